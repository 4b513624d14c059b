/*
 * Wraps a ManagedSound as a libGDX Sound and remembers the id of its current instance and whether
 * it is active. play and loop start an instance only when inactive; otherwise they return the
 * stored id. pause, stop and their per-id forms clear the active flag, and resume sets it.
 * setVolume(float) and setCurrentPitch act on the stored id, so they reach the last instance
 * started.
 */
package app.audio.engine.sound;

import com.badlogic.gdx.audio.Sound;

import app.audio2.ManagedSound;

public class TrackedSound implements Sound {
    private final SoundType type;
    private final ManagedSound delegate;
    /**
     * -2 marks that no instance has been started; stop restores it.
     */
    private long soundId = -2;
    private boolean active = false;

    public TrackedSound(SoundType desired, ManagedSound resolved) {
        this.delegate = resolved;
        this.type = desired;
    }

    public void setCurrentPitch(float pitch) {
        setPitch(soundId, pitch);
    }

    @Override
    public void dispose() {
        active = false;
        // Disposing the wrapper also disposes the wrapped sound.
        delegate.dispose();
    }

    public boolean isPlaying() {
        return active;
    }

    @Override
    public long loop() {
        // A second call while active returns the existing id instead of starting another instance.
        if (active) return soundId;
        else active = true;
        return soundId = delegate.loop();
    }

    @Override
    public void pause() {
        active = false;
        delegate.pause();
    }

    @Override
    public long play() {
        if (active) return soundId;
        else active = true;
        return soundId = delegate.play();
    }

    @Override
    public void resume() {
        active = true;
        delegate.resume();
    }

    @Override
    public void setLooping(long soundId, boolean looping) {
        delegate.setLooping(soundId, looping);
    }

    @Override
    public void setPan(long soundId, float pan, float volume) {
        delegate.setPan(soundId, pan, volume);
    }

    @Override
    public void setPitch(long soundId, float pitch) {
        delegate.setPitch(soundId, pitch);
    }

    public void setVolume(float volume) {
        setVolume(soundId, volume);
    }

    @Override
    public void stop() {
        active = false;
        // With the id cleared, later setVolume(float) and setCurrentPitch calls pass -2 to the
        // delegate until play or loop runs again.
        soundId = -2;
        delegate.stop();
    }

    @Override
    public void setVolume(long soundId, float volume) {
        delegate.setVolume(soundId, volume);
    }

    @Override
    public void pause(long soundId) {
        active = false;
        delegate.pause(soundId);
    }

    @Override
    public void resume(long soundId) {
        active = true;
        delegate.resume(soundId);
    }

    @Override
    public long loop(float volume) {
        if (active) return soundId;
        else active = true;
        return soundId = delegate.loop(volume);
    }

    @Override
    public long play(float volume) {
        if (active) return soundId;
        else active = true;
        return soundId = delegate.play(volume);
    }

    @Override
    public void stop(long soundId) {
        active = false;
        // Unlike stop(), this leaves the stored id as it is.
        delegate.stop(soundId);
    }

    @Override
    public long loop(float volume, float pitch, float pan) {
        if (active) return soundId;
        else active = true;
        return soundId = delegate.loop(volume, pitch, pan);
    }

    @Override
    public long play(float volume, float pitch, float pan) {
        if (active) return soundId;
        else active = true;
        return soundId = delegate.play(volume, pitch, pan);
    }
}
