#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_blur;

void main() {
    // u_blur: the sampling step in texture coordinates
    vec2 d = vec2(u_blur > 0.0 ? u_blur : 0.002);
    vec4 sum = vec4(0.0);
    for (int x = -1; x <= 1; x++) {
        for (int y = -1; y <= 1; y++) {
            sum += texture2D(u_texture, v_texCoords + vec2(float(x), float(y)) * d);
        }
    }
    gl_FragColor = v_color * (sum / 9.0);
}
