#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_time;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    // a light band sweeps across while loading
    float band = 1.0 - clamp(abs(v_texCoords.x - fract(u_time * 0.5)) * 8.0, 0.0, 1.0);
    gl_FragColor = vec4(c.rgb + band * 0.15 * c.a, c.a);
}
