#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec3 u_color;
uniform vec4 u_uv;

vec2 localCoords() {
    return (v_texCoords - u_uv.xy) / (u_uv.zw - u_uv.xy);
}

void main() {
    vec2 uv = localCoords();
    // saturation along x, value along y (top is bright)
    vec3 rgb = mix(vec3(1.0), u_color, uv.x) * (1.0 - uv.y);
    gl_FragColor = vec4(rgb, v_color.a * texture2D(u_texture, v_texCoords).a);
}
