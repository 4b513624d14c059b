#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform int u_vertical;
uniform vec4 u_uv;

vec2 localCoords() {
    return (v_texCoords - u_uv.xy) / (u_uv.zw - u_uv.xy);
}

void main() {
    vec2 uv = localCoords();
    float t = u_vertical == 1 ? 1.0 - uv.y : uv.x;
    // matte (dark) to glossy (bright)
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(c.rgb * mix(0.3, 1.0, t) + vec3(0.25 * t * t), c.a);
}
