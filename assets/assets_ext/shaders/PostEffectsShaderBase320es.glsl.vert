// Post effects pass: a full-screen quad in clip space; the Java side puts the version line and
// one define per enabled effect in front of this source.
#ifdef GL_ES
precision highp float;
#endif

in vec4 a_position;

out vec2 v_texCoords;

void main() {
    v_texCoords = a_position.xy * 0.5 + 0.5;
    gl_Position = vec4(a_position.xy, 0.0, 1.0);
}
