// The uber shader for the 3D scenes, in its plain form: diffuse colour and texture, lit by the
// first directional light (or a light from above when the scene has none), with the material's
// opacity and alpha test.
#ifdef GL_ES
precision mediump float;
#endif

varying vec2 v_diffuseUV;
varying vec3 v_normal;

uniform vec4 u_diffuseColor;
uniform sampler2D u_diffuseTexture;
uniform float u_opacity;
uniform float u_alphaTest;

#if defined(lightingFlag) && defined(numDirectionalLights)
#if numDirectionalLights > 0
struct DirectionalLight {
    vec3 color;
    vec3 direction;
};
uniform DirectionalLight u_dirLights[numDirectionalLights];
#define hasDirLight
#endif
#endif

void main() {
    vec4 diffuse = vec4(1.0);
#ifdef diffuseColorFlag
    diffuse *= u_diffuseColor;
#endif
#ifdef diffuseTextureFlag
    diffuse *= texture2D(u_diffuseTexture, v_diffuseUV);
#endif
#ifdef hasDirLight
    vec3 light = u_dirLights[0].color * max(dot(normalize(v_normal), -u_dirLights[0].direction), 0.0);
#else
    vec3 light = vec3(max(dot(normalize(v_normal), vec3(0.3, 0.9, 0.3)), 0.0));
#endif
    vec3 rgb = diffuse.rgb * (vec3(0.35) + 0.65 * light);
    float alpha = diffuse.a;
#ifdef blendedFlag
    alpha *= u_opacity;
#endif
#ifdef alphaTestFlag
    if (alpha <= u_alphaTest) {
        discard;
    }
#endif
    gl_FragColor = vec4(rgb, alpha);
}
