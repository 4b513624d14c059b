#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec4 u_uv;

vec2 localCoords() {
    return (v_texCoords - u_uv.xy) / (u_uv.zw - u_uv.xy);
}

void main() {
    // mirrored left to right, fading out downwards
    vec2 uv = vec2(u_uv.x + u_uv.z - v_texCoords.x, v_texCoords.y);
    if (u_uv.z <= u_uv.x) {
        uv.x = 1.0 - v_texCoords.x;
    }
    vec4 c = v_color * texture2D(u_texture, uv);
    gl_FragColor = vec4(c.rgb, c.a * 0.4 * (1.0 - localCoords().y));
}
