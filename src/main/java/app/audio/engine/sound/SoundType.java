/*
 * Kinds of engine sound, each marked as looping or played once.
 */
package app.audio.engine.sound;

public enum SoundType {
    START(false),
    IDLE(true),
    WORK(true);

    private final boolean looping;

    SoundType(boolean looping) {
        this.looping = looping;
    }
}
