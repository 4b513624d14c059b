/*
 * Builds a post effect for an EffectType, picking the gl20 class when ShaderConfig.glVersion is
 * GL20 and a gl30 class otherwise. It then gives the effect the factory's texture binder. Every
 * effect from one factory receives that same binder object, so texture units for all of them come
 * from one pool.
 */
package effect.factory;

import app.ShaderConfig;
import render.GameRenderContext;
import effect.PostEffect;
import effect.gl20.BasicProcessingEffect;
import effect.gl20.ColorFilterEffect;
import effect.gl20.FxaaEffect;
import effect.gl20.GlowEffect;
import effect.gl20.MotionBlurEffect;
import effect.gl20.SsaoEffect;
import effect.gl20.VignetteEffect;
import effect.gl30.ColorBufferEffect;
import effect.gl30.ColorEffect;
import effect.gl30.ColorUniformEffect;
import effect.gl30.DepthEffect;
import effect.gl30.NormalEffect;
import effect.gl30.VelocityEffect;

public class DefaultEffectFactory extends AbstractEffectFactory {

    // GL20 gets the gl20 implementation, every other GL version the gl30 one
    @Override
    public PostEffect createEffect(EffectType type, GameRenderContext context) {
        PostEffect effect = null;

        // Each of the seven EffectType values has a case, so effect is set for every value. For
        // example, SSAO gives effect.gl20.SsaoEffect on GL20 and effect.gl30.SsaoEffect on any
        // other version; the gl30 class is written in full because both classes share a simple
        // name.
        switch (type) {
            case BASIC: {
                // The version is read on each call, so a change to ShaderConfig.glVersion only
                // affects effects created afterwards.
                if (ShaderConfig.glVersion == ShaderConfig.GlVersion2.GL20) {
                    effect = new BasicProcessingEffect(context);
                } else {
                    effect = new ColorEffect(context);
                }
            }
            break;
            case COLOR_FILTER: {
                if (ShaderConfig.glVersion == ShaderConfig.GlVersion2.GL20) {
                    effect = new ColorFilterEffect(context);
                } else {
                    effect = new DepthEffect(context);
                }
            }
            break;
            case FXAA: {
                if (ShaderConfig.glVersion == ShaderConfig.GlVersion2.GL20) {
                    effect = new FxaaEffect(context);
                } else {
                    effect = new NormalEffect(context);
                }
            }
            break;
            case EMISSIVE: {
                if (ShaderConfig.glVersion == ShaderConfig.GlVersion2.GL20) {
                    effect = new GlowEffect(context);
                } else {
                    effect = new ColorUniformEffect(context);
                }
            }
            break;
            case PER_OBJECT_MOTION_BLUR: {
                if (ShaderConfig.glVersion == ShaderConfig.GlVersion2.GL20) {
                    effect = new MotionBlurEffect(context);
                } else {
                    effect = new VelocityEffect(context);
                }
            }
            break;
            case SSAO: {
                if (ShaderConfig.glVersion == ShaderConfig.GlVersion2.GL20) {
                    effect = new SsaoEffect(context);
                } else {
                    effect = new effect.gl30.SsaoEffect(context);
                }
            }
            break;
            case VIGNETTE: {
                if (ShaderConfig.glVersion == ShaderConfig.GlVersion2.GL20) {
                    effect = new VignetteEffect(context);
                } else {
                    effect = new ColorBufferEffect(context);
                }
            }
            break;
        }

        // The binder handed over is the very object held in AbstractEffectFactory.textureBinder,
        // returned by getTextureBinder as is.
        if (effect != null) {

            effect.setTextureBinder(getTextureBinder());
        }

        return effect;
    }
}
