#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_time;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    float glow = 0.5 + 0.5 * sin(u_time * 6.2832);
    gl_FragColor = vec4(c.rgb + glow * 0.35 * c.a, c.a);
}
