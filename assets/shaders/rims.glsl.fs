#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    // metal: a little brighter towards the top
    gl_FragColor = vec4(c.rgb * (0.85 + 0.3 * (1.0 - v_texCoords.y)), c.a);
}
