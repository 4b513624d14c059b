/*
 * Turns a WorldObjectMessage back into a codec object. The kind picks the class (CAR, GROUND or
 * ROPE), a new instance reads the payload, and any other kind throws IllegalArgumentException.
 */
package app.core.tween;

import app.car.CarParams;
import app.messages.CarProto.Filter2;
import app.messages.CarProto.WorldObjectMessage;
import game.track.rope.RopeTimestamps;
import terrain.SkySettings;

public class WorldMessageDecoder {
    public static WorldMessageCodec decode(WorldObjectMessage objectMessage) {
        Filter2 kind = objectMessage.getKind();
        WorldMessageCodec codec;

        switch (kind) {
            case CAR:
                codec = new CarParams();
                break;
            case GROUND:
                codec = new SkySettings();
                break;
            case ROPE:
                codec = new RopeTimestamps();
                break;
            default:
                throw new IllegalArgumentException("Not supported type: " + kind);
        }

        // If the payload fails to parse, the codec is still returned, with its state as the
        // constructor left it.
        codec.readMessage(objectMessage);
        return codec;
    }
}
