/*
 * Extends the libGDX Environment so that lights added through addLight are also kept in a local
 * list, and so that ExtendedLight instances go into a PointLightsRichAttribute instead of the
 * standard light attributes. Adding goes through the overridden add, which sends ExtendedLight to
 * addCustomLight and every other light to the superclass. Removal goes through removeLight or
 * remove, which choose a remover by the light's type; each remover drops its attribute once that
 * attribute's light list is empty. The constructor sets the fog and ambient colors, and dispose
 * releases the cubemap when it is non-null.
 */
package lighting;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DirectionalLightsAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.PointLightsAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.SpotLightsAttribute;
import com.badlogic.gdx.graphics.g3d.environment.BaseLight;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.graphics.g3d.environment.SpotLight;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import game.light.types.ShadowCamera;
import render.world.viewer.WorldViewer;
import app.render.material.attributes.PointLightsRichAttribute;
import game.lighting.ExtendedLight;

public class LightingEnvironment extends Environment implements Disposable{

    private Cubemap cubemap;
    private ShadowCamera sky;

    /**
     * Holds only lights registered through addLight; a light passed straight to add is not
     * recorded here, so hasLight and getLights do not see it.
     */
    private Array<BaseLight> lights = new Array<BaseLight>();

    public LightingEnvironment() {
        // setColorAttribute copies the Color's components through setColorValues, so the fog
        // attribute holds its own values rather than a reference to the constant.
        this.setColorAttribute(ColorAttribute.Fog, WorldViewer.DEFAULT_CLEAR_COLOR);

        this.setColorValues(ColorAttribute.AmbientLight, 0.6f, 0.65f, 0.7f, 1f);
    }

    /**
     * Ativa a iluminação extendida.
     */

    public Environment addCustomLight(ExtendedLight custom){

        // Reuses the rich point-light attribute if one is already set, otherwise creates and sets
        // one, so repeated calls append to one shared list.
        PointLightsRichAttribute l = (PointLightsRichAttribute)get(PointLightsRichAttribute.pointLightsType);

        if(l == null)
            set(l = new PointLightsRichAttribute());

        l.lights.add(custom);

        return this;
    }

    /**
     * Records the light first, then calls the overridden add, so an ExtendedLight lands in the
     * rich attribute and other lights in the standard ones.
     */
    public void addLight(BaseLight light){
        lights.add(light);
        add(light);
    }

    public Array<BaseLight> getLights() {
        return lights;
    }

    public ShadowCamera getSky() {
        return sky;
    }

    /**
     * t is passed to Array.contains as its identity flag: true compares with ==, false with
     * equals.
     */
    public boolean hasLight(BaseLight light, boolean t){
        return lights.contains(light, t);
    }

    /*
     * Remove qualquer tipo de luz.
     */

public Environment removeLight(BaseLight light, boolean t){
    // ExtendedLight is checked before the standard types so that it reaches the rich attribute
    // even if it also extends one of them; an unknown type throws before the tracked list is
    // touched.
    if(light instanceof ExtendedLight){
        removeCustomLight((ExtendedLight)light, t);
    }else if(light instanceof DirectionalLight){
        removeDirectionalLight((DirectionalLight)light, t);
    }else if(light instanceof PointLight){
        removePointLight((PointLight)light, t);
    }else if(light instanceof SpotLight){
        removeSpotLight((SpotLight)light, t);
    }else throw new GdxRuntimeException("Unknown light type");

    // Reached only after a type-specific removal succeeded without throwing; t again chooses
    // between identity and equals.
    lights.removeValue(light, t);
    return this;
}
    public Environment removeDirectionalLight(DirectionalLight light, boolean t) {
        final long mask = DirectionalLightsAttribute.Type;

        if (has(mask)){
         DirectionalLightsAttribute set = ((DirectionalLightsAttribute)get(mask));

            set.lights.removeValue(light, t);
            // Dropping the attribute when its list empties keeps has(mask) false for an
            // environment with no lights of that kind; the point, spot and rich removers follow
            // the same pattern.
            if (set.lights.size == 0) remove(mask);
    }
        return this;
    }

        /** Removes a {@link PointLight} from this environment. */
        public Environment removePointLight(PointLight light, boolean t) {
            final long mask = PointLightsAttribute.Type;

            if (has(mask)){
                PointLightsAttribute set = ((PointLightsAttribute)get(mask));

                set.lights.removeValue(light, t);
                if (set.lights.size == 0) remove(mask);
            }
            return this;
    }

        public Environment removeSpotLight(SpotLight light, boolean t){

        final long mask = SpotLightsAttribute.Type;

        if (has(mask)){
            SpotLightsAttribute set = ((SpotLightsAttribute)get(mask));

            set.lights.removeValue(light, t);
            if (set.lights.size == 0) remove(mask);
        }
        return this;
    }

    @Override
    public Environment add(BaseLight light) {
        // An ExtendedLight never reaches super.add, so it is kept out of the standard point, spot
        // and directional attributes.
        if(light instanceof ExtendedLight)
            return addCustomLight((ExtendedLight)light);

        return super.add(light);
    }

    public Environment removeCustomLight(ExtendedLight custom, boolean t){

        final long mask = PointLightsRichAttribute.pointLightsType;

        if (has(mask)){
            PointLightsRichAttribute set = ((PointLightsRichAttribute)get(mask));

            set.lights.removeValue(custom, t);
            if (set.lights.size == 0) remove(mask);
        }


        return this;
    }

    public void setSky(ShadowCamera sky) {
        this.sky = sky;
    }

    @Override
    public void dispose(){
        if(cubemap != null)
            cubemap.dispose();
    }

    public void setColorValues(long type, float r, float g, float b, float sx){
        try {
            // If no attribute of this type exists, a new one is created; in both cases the color
            // is overwritten and the attribute set, so the call works as an insert or an update.
            ColorAttribute l = (ColorAttribute) get(type);

            if (l == null)
                l = new ColorAttribute(type, r, g, b, sx);

            l.color.set(r, g, b, sx);

            set(l);
        }catch(Exception e){
            // Any exception from the lookup, the cast or the construction is printed and
            // swallowed, leaving the attribute as it was.
            e.printStackTrace();
        }
    }

    public void setColorAttribute(long type, Color color){
        setColorValues(type, color.r, color.g, color.b, color.a);
    }


    @Override
    public Environment remove(BaseLight light) {
        // Untracks the light by equals before delegating, so unlike removeLight an ExtendedLight
        // is always matched by equality here.
        lights.removeValue(light, false);
        if(light instanceof ExtendedLight)
            return removeCustomLight((ExtendedLight)light, false);

        return super.remove(light);
    }
}
