package car.render;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.messages.PaintProto;
import app.paint.scene.PaintSettings;
import app.render.material.attributes.DecalsTextureAttribute;
import game.car.materials.MaterialPresets;
import game.car.materials.MaterialPresets.MaterialModifier;

/**
 * Turns a car's paint settings into material modifiers for one part at a time: the body (part
 * null) gets the chassis paint, the decal texture and the window tint, each bumper its own paint,
 * the wheels their disk paint, and every other body part the chassis paint.
 */
public class MaterialConfigurator implements Disposable {
    private static final MaterialModifier[] NONE = new MaterialModifier[0];

    private PaintSettings source;
    private Texture texture;
    private PartIds.PartType part;
    private final Array<MaterialModifier> modifiers = new Array<>(MaterialModifier.class);

    public MaterialConfigurator(PaintSettings source) {
        this.source = source;
    }

    public void setSource(PaintSettings source) {
        this.source = source;
    }

    /**
     * The rendered decal stack; it belongs to the renderer that drew it.
     */
    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    public void setPart(PartIds.PartType part) {
        this.part = part;
    }

    public MaterialModifier[] getMaterials() {
        if (source == null) return NONE;
        modifiers.clear();
        if (part == null) {
            modifiers.add(new PaintModifier("carpaint", source.getColorA(), source.getBodyFinish(), source.getBodyValue(), texture));
            modifiers.add(new TintModifier(source.getColorG()));
            return modifiers.toArray();
        }
        switch (part) {
            case BUMPER_FRONT:
                modifiers.add(new PaintModifier("carpaint", source.getColorB(), source.getFrontBumperFinish(), source.getFrontBumperValue(), null));
                break;
            case BUMPER_MIDDLE:
                modifiers.add(new PaintModifier("carpaint", source.getColorC(), source.getCenterBumperFinish(), source.getCenterBumperValue(), null));
                break;
            case BUMPER_REAR:
                modifiers.add(new PaintModifier("carpaint", source.getColorD(), source.getRearBumperFinish(), source.getRearBumperValue(), null));
                break;
            case WHEEL_FL:
            case WHEEL_FR:
                modifiers.add(new PaintModifier("rims", source.getColorF(), null, source.getDiskFrontValue(), null));
                break;
            case WHEEL_RL:
            case WHEEL_RR:
                modifiers.add(new PaintModifier("rims", source.getColorE(), null, source.getDisksValue(), null));
                break;
            default:
                modifiers.add(new PaintModifier("carpaint", source.getColorA(), source.getBodyFinish(), source.getBodyValue(), null));
                break;
        }
        return modifiers.toArray();
    }

    @Override
    public void dispose() {
        source = null;
        texture = null;
        modifiers.clear();
    }

    /**
     * Paints materials with a colour (RGBA8888) and a finish: metallic paint gets its flakes, matte
     * paint loses its reflection, and the roughness sets the gloss. A decal texture, when given, is
     * laid over the paint.
     */
    private static class PaintModifier implements MaterialModifier {
        private final String prefix;
        private final Color color;
        private final PaintProto.ColorProto finish;
        private final float roughness;
        private final Texture decals;

        PaintModifier(String prefix, int color, PaintProto.ColorProto finish, float roughness, Texture decals) {
            this.prefix = prefix;
            this.color = new Color(color);
            this.finish = finish;
            this.roughness = roughness;
            this.decals = decals;
        }

        @Override
        public void apply(Material mat) {
            MaterialPresets.setDiffuse(mat, color.r, color.g, color.b, 1f);
            MaterialPresets.setRimLight(mat, finish == PaintProto.ColorProto.METALLIC ? 1f : 0f, color.r, color.g, color.b, 1f);
            if (finish == PaintProto.ColorProto.MATTE) {
                MaterialPresets.setReflection(mat, 1f, 1f, 1f, 0f);
            }
            MaterialPresets.setShininess(mat, roughness);
            if (decals != null) {
                mat.set(new DecalsTextureAttribute(decals));
            }
        }

        @Override
        public String getIdPrefix() {
            return prefix;
        }
    }

    /**
     * Tints the glass with a colour (RGBA8888); its alpha is how dark the tint is.
     */
    private static class TintModifier implements MaterialModifier {
        private final Color color;

        TintModifier(int color) {
            this.color = new Color(color);
        }

        @Override
        public void apply(Material mat) {
            MaterialPresets.setTint(mat, color.r, color.g, color.b, color.a);
        }

        @Override
        public String getIdPrefix() {
            return "glass";
        }
    }
}
