// The uber shader for the 3D scenes, in its plain form: the Java side puts the version line and the
// feature defines (diffuseTextureFlag, normalFlag, lightingFlag, ...) in front of this source.
#ifdef GL_ES
precision highp float;
#endif

in vec3 a_position;
in vec3 a_normal;
in vec2 a_texCoord0;

uniform mat4 u_projViewTrans;
uniform mat4 u_worldTrans;
uniform mat3 u_normalMatrix;
uniform vec4 u_diffuseUVTransform;

out vec2 v_diffuseUV;
out vec3 v_normal;

void main() {
#ifdef diffuseTextureFlag
    v_diffuseUV = u_diffuseUVTransform.xy + a_texCoord0 * u_diffuseUVTransform.zw;
#else
    v_diffuseUV = a_texCoord0;
#endif
#ifdef normalFlag
    v_normal = normalize(u_normalMatrix * a_normal);
#else
    v_normal = vec3(0.0, 1.0, 0.0);
#endif
    gl_Position = u_projViewTrans * (u_worldTrans * vec4(a_position, 1.0));
}
