/*
 * Wraps a libGDX Sound so each play and loop volume is multiplied by the game's master sound
 * volume, read from GameApp, and nothing plays while sound is disabled. Looped playbacks are
 * recorded as pooled SoundInstance entries, keyed by sound id. Each entry holds the caller's own
 * volume, so updateVolumes can reapply it against a new master volume. One-shot play calls are not
 * recorded. stop and stop(long) return entries to the shared pool, and setVolume and setPan keep a
 * recorded volume current.
 */
package app.audio2;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.LongMap;
import com.badlogic.gdx.utils.Pool;

import app.GameApp;

/**
 * Wrapper for a [Sound] that manages volume changes.
 * <p>
 * This class handles volume updates for all looping sound instances when the
 * master volume changes.
 */
public class ManagedSound implements Sound {

  /**
   * One pool is shared by every ManagedSound, so freed SoundInstance objects are reused across
   * sounds.
   */
  private static final Pool<SoundInstance> POOL = new Pool<SoundInstance>() {
    @Override
    protected SoundInstance newObject() {
      return new SoundInstance();
    }
  };
  private final Sound sound;
  private final String name;
  /**
   * Holds looped playbacks only, keyed by the id the wrapped sound returned; each value holds the
   * volume before master scaling.
   */
  private final LongMap<SoundInstance> instances;

  /**
   * Creates a new [ManagedSound].
   *
   * @param sound the sound to wrap.
   */
  public ManagedSound(Sound sound, String name) {
    if (sound == null) {
      throw new IllegalArgumentException("sound cannot be null");
    }
    this.sound = sound;
    this.name = name;
    instances = new LongMap<>();
  }

  @Override
  public void dispose() {
    logCall("dispose");
    sound.stop();
    sound.dispose();
  }

  /**
   * Updates the volume of all tracked sound instances.
   *
   * <p>Scales each instance's individual volume by the current master
   * sound volume. Call this when the master sound settings change.</p>
   */
  public void updateVolumes() {
    // While sound is disabled the stored volumes are left as they are, and setVolume would return
    // early anyway.
    if (!GameApp.getInstance().isSoundEnabled()) {
      return;
    }

    for (SoundInstance instance : instances.values()) {
      // setVolume multiplies by the current master volume, so a stored 0.5 with master 0.8 sets
      // 0.4, and it writes the same stored value back.
      setVolume(instance.soundId, instance.volume);
    }
  }

  @Override
  public long loop() {
    logCall("loop");
    if (!GameApp.getInstance().isSoundEnabled()) {
      return -1;
    }

    float masterSoundVolume = GameApp.getInstance().getSoundVolume();
    long soundId = sound.loop(masterSoundVolume);
    // -1 means the wrapped sound could not start, so nothing is recorded and that id is passed on.
    if (soundId == -1) {
      return soundId;
    }

    SoundInstance info = POOL.obtain();
    info.soundId = soundId;
    // This overload plays at the master volume alone, so the caller's own volume is recorded as
    // full.
    info.volume = 1.0f;
    instances.put(soundId, info);
    return soundId;
  }

  @Override
  public void pause() {
    logCall("pause");
    sound.pause();
  }

  @Override
  public long play() {
    logCall("play");
    if (!GameApp.getInstance().isSoundEnabled()) {
      return -1;
    }

    float masterSoundVolume = GameApp.getInstance().getSoundVolume();
    // play calls are not recorded, so updateVolumes never changes one-shot sounds after they
    // start.
    return sound.play(masterSoundVolume);
  }

  @Override
  public void resume() {
    logCall("resume");
    sound.resume();
  }

  @Override
  public void setLooping(long soundId, boolean looping) {
    if (!GameApp.getInstance().isSoundEnabled()) {
      return;
    }

    try {
      sound.setLooping(soundId, looping);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setPan(long soundId, float pan, float volume) {
    if (!GameApp.getInstance().isSoundEnabled()) {
      return;
    }

    float masterSoundVolume = GameApp.getInstance().getSoundVolume();
    // Ids from play, or ids already stopped, have no entry, but the pan is still applied to the
    // native sound.
    SoundInstance info = instances.get(soundId);
    if (info != null) {
      info.volume = volume;
    }

    try {
      sound.setPan(soundId, pan, masterSoundVolume * volume);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setPitch(long soundId, float pitch) {
    if (!GameApp.getInstance().isSoundEnabled()) {
      return;
    }

    try {
      sound.setPitch(soundId, pitch);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setVolume(long soundId, float volume) {
    if (!GameApp.getInstance().isSoundEnabled()) {
      return;
    }

    float masterSoundVolume = GameApp.getInstance().getSoundVolume();
    SoundInstance info = instances.get(soundId);
    if (info != null) {
      info.volume = volume;
    }

    try {
      sound.setVolume(soundId, masterSoundVolume * volume);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void stop() {
    logCall("stop");
    sound.stop();
    // Every looped entry goes back to the pool because the stop above ends all playbacks of this
    // sound.
    for (SoundInstance instance : instances.values()) {
      POOL.free(instance);
    }
    instances.clear();
  }

  @Override
  public void pause(long soundId) {
    logCall("pause");
    sound.pause(soundId);
  }

  @Override
  public void resume(long soundId) {
    logCall("resume");
    sound.resume(soundId);
  }

  @Override
  public long play(float volume) {
    logCall("play");
    if (!GameApp.getInstance().isSoundEnabled()) {
      return -1;
    }

    float masterSoundVolume = GameApp.getInstance().getSoundVolume();
    return sound.play(masterSoundVolume * volume);
  }

  @Override
  public void stop(long soundId) {
    logCall("stop");
    sound.stop(soundId);

    // remove returns null for ids that were never looped, which is why the free is guarded.
    SoundInstance info = instances.remove(soundId);
    if (info != null) {
      POOL.free(info);
    }
  }

  @Override
  public long loop(float volume) {
    logCall("loop");
    if (!GameApp.getInstance().isSoundEnabled()) {
      return -1;
    }

    float masterSoundVolume = GameApp.getInstance().getSoundVolume();
    // The volume here is relative: 0.5 at master 0.6 starts at 0.3, while 0.5 is recorded.
    long soundId = sound.loop(masterSoundVolume * volume);
    if (soundId == -1) {
      return soundId;
    }

    SoundInstance info = POOL.obtain();
    info.soundId = soundId;
    info.volume = volume;
    instances.put(soundId, info);
    return soundId;
  }

  @Override
  public long play(float volume, float pitch, float pan) {
    logCall("play");
    if (!GameApp.getInstance().isSoundEnabled()) {
      return -1;
    }

    float masterSoundVolume = GameApp.getInstance().getSoundVolume();
    return sound.play(masterSoundVolume * volume, pitch, pan);
  }

  @Override
  public long loop(float volume, float pitch, float pan) {
    logCall("loop");
    if (!GameApp.getInstance().isSoundEnabled()) {
      return -1;
    }

    float masterSoundVolume = GameApp.getInstance().getSoundVolume();
    long soundId = sound.loop(masterSoundVolume * volume, pitch, pan);
    if (soundId == -1) {
      return soundId;
    }

    SoundInstance info = POOL.obtain();
    info.soundId = soundId;
    info.volume = volume;
    instances.put(soundId, info);
    return soundId;
  }

  private void logCall(String method) {
  }

  private static class SoundInstance {
    public long soundId;
    public float volume;
  }
}
