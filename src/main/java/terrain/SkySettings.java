/*
 * Holds the sky and ground values that LoadedTerrain.load reads, and converts them to and from the
 * GroundProto.Sky message. toProto writes the fields into a builder and readFrom copies them back.
 * parse and parseFrom only decode raw bytes and leave this object unchanged. Setters return this
 * so that calls can be chained.
 */
package terrain;

import app.core.tween.WorldMessageCodec;
import app.messages.CarProto;
import app.core.proto.model.messages.GroundProto;
import app.replay.snapshot.CarSnapshot;
import app.weather.TimeOfDay;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Configurações do céu do mundo.
 */

public class SkySettings implements WorldMessageCodec<GroundProto.Sky> {

    /**
     * A zero in any of the float fields makes LoadedTerrain.load use the generated model's value
     * instead.
     */
    private float fogDensity;
    private float cloudCover;


    /**
     * May be null; toProto then leaves the field unset, and readFrom takes whatever value the
     * message reports for an unset enum.
     */
    private GroundProto.GroundType texture;

    private float sunIntensity;

    /**
     * Optional; it is written and read only when present, and when it is null LoadedTerrain.load
     * uses the surface's last x as the layer height.
     */
    private CarSnapshot sunLight;
    private float windSpeed;
    private float timeScale;

    /**
     * timeOfDay is neither written by toProto nor read by readFrom, so it is lost in a round
     * trip.
     */
    private TimeOfDay timeOfDay = TimeOfDay.DAY;


    public SkySettings setTimeScale(float timeScale) {
        this.timeScale = timeScale;
        return this;
    }

    @Override
    public CarProto.Filter2 getKind() {
        // Reports GROUND, the same Filter2 value that TerrainDataImpl.getType returns.
        return CarProto.Filter2.GROUND;
    }

    public float getWindSpeed() {
        return windSpeed;
    }

    public SkySettings setFogDensity(float fogDensity) {
        this.fogDensity = fogDensity;
        return this;
    }

    public SkySettings setTimeOfDay(TimeOfDay timeOfDay) {
        this.timeOfDay = timeOfDay;
        return this;
    }

    public SkySettings setSunLight(CarSnapshot sunLight) {
        this.sunLight = sunLight;
        return this;
    }


    @Override
    public GroundProto.Sky toProto() {

       GroundProto.Sky.Builder builder = GroundProto.Sky.newBuilder();

       // Skipping a null sun light leaves hasSunLight false on the decoded message.
       if(sunLight != null)
        builder.setSunLight(sunLight.toProto());

        // The texture is written only when set, because protobuf enum setters throw on null.
        if(texture != null)
            builder.setTexture(texture);
        builder.setFogDensity(fogDensity)
                .setCloudCover(cloudCover)
                .setWindSpeed(windSpeed)
                .setTimeScale(timeScale)
                .setSunIntensity(sunIntensity);

        return builder.build();
    }

    @Override
    public void readFrom(GroundProto.Sky v) {
        // A message without a sun light keeps the current sunLight rather than clearing it, so for
        // this field readFrom merges into the existing state.
        if(v.hasSunLight())
        sunLight = CarSnapshot.fromProto(v.getSunLight());

        texture = v.getTexture();
        fogDensity = v.getFogDensity();
        cloudCover = v.getCloudCover();

        windSpeed = v.getWindSpeed();

        timeScale = v.getTimeScale();
        sunIntensity = v.getSunIntensity();
    }

    public float getTimeScale() {
        return timeScale;
    }

    public GroundProto.GroundType getTexture() {
        return texture;
    }

    public float getFogDensity() {
        return fogDensity;
    }

    public CarSnapshot getSunLight() {
        return sunLight;
    }



    public float getSunIntensity() {
        return sunIntensity;
    }

    @Override
    public GroundProto.Sky parseFrom(byte[] b) throws InvalidProtocolBufferException {
        // Delegates to parse; neither call changes this object's fields until the result is passed
        // to readFrom.
        return parse(b);
    }

    @Override
    public GroundProto.Sky parse(byte[] b) throws InvalidProtocolBufferException {
        return GroundProto.Sky.parseFrom(b);
    }

    public SkySettings setTexture(GroundProto.GroundType texture) {
        this.texture = texture;
        return this;
    }

    public float getCloudCover() {
        return cloudCover;
    }

    public SkySettings setWindSpeed(float windSpeed) {
        this.windSpeed = windSpeed;
        return this;
    }

    public SkySettings setSunIntensity(float intensity) {
        this.sunIntensity = intensity;
        return this;
    }

    public SkySettings setCloudCover(float cloudCover) {
        this.cloudCover = cloudCover;
        return this;
    }
}
