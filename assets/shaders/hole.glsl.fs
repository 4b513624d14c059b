#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_center;
uniform float u_radius;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    // a clear round hole at u_center (texture coordinates) of radius u_radius
    float inside = 1.0 - smoothstep(u_radius * 0.9, u_radius, distance(v_texCoords, u_center));
    gl_FragColor = vec4(c.rgb, c.a * (1.0 - inside));
}
