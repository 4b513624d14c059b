#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    // premultiplied, for the screen blend function (ONE_MINUS_DST_COLOR, ONE)
    gl_FragColor = vec4(c.rgb * c.a, c.a);
}
