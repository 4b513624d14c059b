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
    float h = u_vertical == 1 ? 1.0 - uv.y : uv.x;
    vec3 rgb = clamp(abs(mod(h * 6.0 + vec3(0.0, 4.0, 2.0), 6.0) - 3.0) - 1.0, 0.0, 1.0);
    gl_FragColor = vec4(rgb, v_color.a * texture2D(u_texture, v_texCoords).a);
}
