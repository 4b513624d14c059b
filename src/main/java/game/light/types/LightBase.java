/*
 * Base for editable lights: pairs a libGDX light with a separately kept colour and reads that
 * colour from JSON under the "colors" key. setLight must run before any colour setter, because
 * setColorRgba also writes the light's colour.
 */
package game.light.types;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.environment.BaseLight;
import com.badlogic.gdx.utils.JsonValue;

import app.json.ChildHandler;
import app.json.JsonGdxParsers;

public abstract class LightBase<T extends BaseLight> implements ChildHandler {

    protected T light;
    protected Color color = new Color(Color.WHITE);

    @Override
    public void handleChild(JsonValue valueJson) {
        // reset does nothing here. The JSON colour goes only into the colour field, not into the
        // light, until a subclass applies it.
        reset();
        JsonGdxParsers.readColor(valueJson, "colors", this.color);
    }

    public T getLight() {
        return light;
    }

    public Color getColor() {
        return color;
    }

    public LightBase setLight(T light) {
        this.light = light;
        // Adopts the light's current colour, so the stored colour and the light start out equal.
        setColor(light.color);
        return this;
    }

    public LightBase setColorRgba(float r, float g, float b, float a) {
        this.color.set(r, g, b, a);
        this.light.setColor(r, g, b, a);
        return this;
    }

    public LightBase setColor(Color c) {
        return this.setColorRgba(c.r, c.g, c.b, c.a);
    }

    public abstract void apply();

    public void reset() {
    }

}
