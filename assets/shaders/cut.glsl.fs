#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_cut;

void main() {
    // u_cut: the part of the width cut away from the left (0 keeps all)
    if (v_texCoords.x < u_cut) {
        discard;
    }
    gl_FragColor = v_color * texture2D(u_texture, v_texCoords);
}
