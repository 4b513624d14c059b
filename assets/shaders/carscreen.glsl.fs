#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    // a car on a screen: faint scan lines
    float line = 0.9 + 0.1 * step(0.5, fract(gl_FragCoord.y * 0.5));
    gl_FragColor = vec4(c.rgb * line, c.a);
}
