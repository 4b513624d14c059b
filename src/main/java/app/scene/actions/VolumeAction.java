/*
 * Fades the actor's volume linearly in percent, from the level it had at the first act to a set
 * end volume.
 */
package app.scene.actions;

import app.sound.music.VolumeMusic;

public class VolumeAction extends TemporalAction {
    private float startVolume, endVolume;

    protected void begin () {
        super.begin();
        startVolume = getActor().getVolume();
    }

    /** Sets the volume the actor will animate to. */
    public void setEndVolume (float volume) {
        endVolume = volume;
    }

    public void reset () {
        super.reset();
        endVolume = 0;
    }

    protected void update (float percent) {
        VolumeMusic actor=  getActor();

        // With start 1.0, end 0.2 and percent 0.5 this gives 0.6.
        actor.setVolume(startVolume + (endVolume - startVolume) * percent);
    }
}
