#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec4 u_color1;
uniform vec4 u_color2;
uniform vec2 u_direction;
uniform float u_alpha;
uniform vec4 u_uv;

vec2 localCoords() {
    return (v_texCoords - u_uv.xy) / (u_uv.zw - u_uv.xy);
}

void main() {
    vec2 uv = localCoords();
    // from u_color1 to u_color2 along u_direction
    vec2 dir = length(u_direction) > 0.0 ? normalize(u_direction) : vec2(1.0, 0.0);
    float t = clamp(dot(uv - vec2(0.5), dir) + 0.5, 0.0, 1.0);
    vec4 c = mix(u_color1, u_color2, t);
    gl_FragColor = vec4(c.rgb, c.a * u_alpha * texture2D(u_texture, v_texCoords).a);
}
