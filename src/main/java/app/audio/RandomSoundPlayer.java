/*
 * Plays a looping background track and, while playing, fires one randomly chosen clip after each
 * random wait between a minimum and a maximum interval. play() starts the track and turns on
 * update(), which must be called every frame with the frame time. Each update keeps the track
 * volume matched to the game's sound volume and counts the timer down. When the timer runs out,
 * update plays a clip and draws a new wait. stop() halts both, and dispose() releases the track
 * and every clip, so this player owns them.
 */
package app.audio;

import app.GameApp;
import app.sound.music.VolumeMusic;
import app.audio2.ManagedSound;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class RandomSoundPlayer implements Disposable {

    private Array<ManagedSound> clips;

    private boolean playing;
    private float minInterval;
    private float maxInterval;
    private float timer;
    /**
     * Index of the clip played last, -1 before any, so pickRandomClip can avoid the same clip
     * twice in a row.
     */
    private int lastIndex;
    private Music music;

    public RandomSoundPlayer(VolumeMusic volumeMusic, ManagedSound... clips) {
        this.playing = false;
        this.minInterval = 5;
        this.maxInterval = 8;
        this.timer = 0;
        this.lastIndex = -1;
        this.music = volumeMusic.getMusic();
        
        this.clips = new Array<>();
        for (int i = 0; i < clips.length; i++) {
            this.clips.add(clips[i]);
        }

        // The first clip plays on the first update after play()
        this.timer = 0;
    }

    /**
     * Redraws until the index differs from lastIndex. With one clip the loop breaks at once, so
     * that clip repeats. With no clips it returns null and update plays nothing.
     */
    private ManagedSound pickRandomClip() {
        if (clips.size == 0) {
            return null;
        }

        int index = MathUtils.random(0, clips.size - 1);

        while (index == lastIndex) {
            if (clips.size <= 1) {
                break;
            }
            index = MathUtils.random(0, clips.size - 1);
        }

        lastIndex = index;
        return clips.get(index);
    }

    private void resetTimer() {
        // Draws a wait uniformly between minInterval and maxInterval. With the defaults 5 and 8
        // and a random value of 0.5, the wait is 5 + 0.5 * 3 = 6.5 seconds. Changes from the
        // setters only take effect at the next draw.
        timer = minInterval + MathUtils.random() * (maxInterval - minInterval);
    }

    private boolean tickTimer(float delta) {
        timer -= delta;
        if (timer <= 0f) {
            timer = 0f;
            return true;
        }
        return false;
    }

    public void update(float delta) {
        if (!playing) {
            return;
        }

        // Checked on every update, so a change to the game's sound volume reaches the running
        // track within one frame.
        if (music.getVolume() != GameApp.getInstance().getSoundVolume()) {
            music.setVolume(GameApp.getInstance().getSoundVolume());
        }
        
        if (!tickTimer(delta)) {
            return;
        }

        ManagedSound clip = pickRandomClip();
        if (clip != null) {
            clip.play();
        }

        resetTimer();
    }

    @Override
    public void dispose() {
        music.dispose();
        
        for (int i = 0; i < clips.size; i++) {
            clips.get(i).dispose();
        }
    }

    public RandomSoundPlayer setMaxInterval(float maxInterval) {
        this.maxInterval = maxInterval;
        return this;
    }

    public RandomSoundPlayer setMinInterval(float minInterval) {
        this.minInterval = minInterval;
        return this;
    }

    public void play() {
        playing = true;
        music.play();
        music.setLooping(true);
    }

    public void stop() {
        playing = false;
        music.stop();
    }
}
