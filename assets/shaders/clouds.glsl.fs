#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_time;

void main() {
    vec2 p = v_texCoords * 4.0 + vec2(u_time * 0.05, 0.0);
    float n = 0.5 + 0.25 * sin(p.x * 3.1 + sin(p.y * 2.3)) + 0.25 * sin(p.y * 4.7 + p.x);
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(mix(c.rgb, vec3(1.0), 0.3 * n), c.a * n);
}
