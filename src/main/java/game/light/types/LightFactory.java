/*
 * Maps a light type to the matching LightBase subclass, built either from a JSON subtree or from
 * the bytes of its type-specific message. Any type not listed here returns null.
 */
package game.light.types;

import com.google.protobuf.ByteString;

import com.badlogic.gdx.utils.JsonValue;

import app.messages.MaterialProto.LightType;

public class LightFactory {

    public static LightBase 
    createFromJson(LightType type, JsonValue valueJson) {
        LightBase newLight;
        switch (type)
        {
        case SCENE_LIGHT_DIRECTIONAL_SHADOW:
            newLight = new ShadowedDirectionalLight(valueJson);
            break;
        case SCENE_LIGHT_DIRECTIONAL:
            newLight = new DirectionalLightEntry(valueJson);
            break;
        case SCENE_LIGHT_SPOT:
            newLight = new SpotLightEntry(valueJson);
            break;
        default:
            newLight = null;
            break;
        }
        return newLight;
    }
    public static LightBase 
    createFromProto(LightType type, ByteString data) {
        LightBase newLight;
        switch (type)
        {
        case SCENE_LIGHT_DIRECTIONAL_SHADOW:
            // The shadowed and plain directional types build different classes, so the bytes must
            // hold the message that belongs to that class.
            newLight = new ShadowedDirectionalLight(data);
            break;
        case SCENE_LIGHT_DIRECTIONAL:
            newLight = new DirectionalLightEntry(data);
            break;
        case SCENE_LIGHT_SPOT:
            newLight = new SpotLightEntry(data);
            break;
        default:
            newLight = null;
            break;
        }
        return newLight;
    }
}
