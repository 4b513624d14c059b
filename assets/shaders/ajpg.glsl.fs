#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

void main() {
    vec4 c = texture2D(u_texture, v_texCoords);
    // an alpha-less jpg: its brightness is the alpha
    float a = max(c.r, max(c.g, c.b));
    gl_FragColor = v_color * vec4(c.rgb, a);
}
