// Post effects pass: the SpriteBatch quad that PostEffectsPass draws the scene's colour buffer with
// (position, texture coordinates, u_projTrans); the Java side puts the version line and one define
// per enabled effect in front of this source.
#ifdef GL_ES
precision highp float;
#endif

in vec4 a_position;
in vec2 a_texCoord0;

uniform mat4 u_projTrans;

out vec2 v_texCoords;

void main() {
    v_texCoords = a_texCoord0;
    gl_Position = u_projTrans * a_position;
}
