#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

void main() {
    float a = texture2D(u_texture, v_texCoords).a;
    gl_FragColor = vec4(1.0, 1.0, 1.0, a * v_color.a);
}
