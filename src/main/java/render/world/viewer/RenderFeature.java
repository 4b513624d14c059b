/*
 * Enumerates the rendering features, from shadows and particles through reflections, post-process
 * filters, SSAO and FXAA to motion blur.
 */
package render.world.viewer;

public enum RenderFeature {
  DYNAMIC_SHADOWS,
  PARTICLES,

  REFLECTIONS,
  DYNAMIC_REFLECTIONS,
  FLOOR_REFLECTION,
  POST_EFFECTS,

  //filters
  COLOR_FILTER_EFFECT,
  GLOW_EFFECT,
  VIGNETTE_EFFECT,

  SSAO,
  FXAA,

  MOTION_BLUR;
}
