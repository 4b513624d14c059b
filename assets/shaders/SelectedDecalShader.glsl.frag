#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec3 u_color;
uniform int u_highlight;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    // a selected decal is tinted towards u_color
    if (u_highlight == 1) {
        c.rgb = mix(c.rgb, u_color, 0.4);
    }
    gl_FragColor = c;
}
