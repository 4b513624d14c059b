#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_maskCoords;
uniform sampler2D u_texture;
uniform sampler2D u_mask;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(c.rgb, c.a * texture2D(u_mask, v_maskCoords).a);
}
