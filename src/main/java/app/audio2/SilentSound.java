/*
 * Gives code a ManagedSound that plays nothing. One static no-op Sound is wrapped by every
 * SilentSound, while the master-volume checks and loop tracking of ManagedSound still run.
 */
package app.audio2;

import com.badlogic.gdx.audio.Sound;

/**
 * Sound implementation that produces no audio output.
 */
public class SilentSound extends ManagedSound {
  /**
   * Shared by all instances; its dispose does nothing, so disposing one SilentSound leaves it
   * usable for the others.
   */
  private static final NoOpSound SILENT = new NoOpSound();

  public SilentSound(String name) {
    super(SILENT, name);
  }

  /**
   * Returns 0 from each play and loop call instead of -1, so ManagedSound treats a loop as started
   * and records it under id 0; every other call does nothing.
   */
  private static final class NoOpSound implements Sound {
    @Override
    public void dispose() {
      // No-op.
    }

    @Override
    public long loop() {
      return 0;
    }

    @Override
    public long loop(float volume) {
      return 0;
    }

    @Override
    public long loop(float volume, float pitch, float pan) {
      return 0;
    }

    @Override
    public void pause() {
      // No-op.
    }

    @Override
    public void pause(long soundId) {
      // No-op.
    }

    @Override
    public long play() {
      return 0;
    }

    @Override
    public long play(float volume) {
      return 0;
    }

    @Override
    public long play(float volume, float pitch, float pan) {
      return 0;
    }

    @Override
    public void resume() {
      // No-op.
    }

    @Override
    public void resume(long soundId) {
      // No-op.
    }

    @Override
    public void setLooping(long soundId, boolean looping) {
      // No-op.
    }

    @Override
    public void setPan(long soundId, float pan, float volume) {
      // No-op.
    }

    @Override
    public void setPitch(long soundId, float pitch) {
      // No-op.
    }

    @Override
    public void setVolume(long soundId, float volume) {
      // No-op.
    }

    @Override
    public void stop() {
      // No-op.
    }

    @Override
    public void stop(long soundId) {
      // No-op.
    }
  }
}
