#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_maskCoords;
uniform sampler2D u_texture;
uniform sampler2D u_mask;
uniform float u_cut;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    // the mask cuts out where it is opaque, and u_cut cuts the left part away
    if (v_texCoords.x < u_cut) {
        discard;
    }
    gl_FragColor = vec4(c.rgb, c.a * texture2D(u_mask, v_maskCoords).a);
}
