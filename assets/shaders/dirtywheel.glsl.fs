#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_dirt;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    // the outer part of the wheel gets the mud first
    float edge = smoothstep(0.3, 0.5, length(v_texCoords - vec2(0.5)));
    gl_FragColor = vec4(mix(c.rgb, vec3(0.35, 0.27, 0.18), clamp(u_dirt, 0.0, 1.0) * edge), c.a);
}
