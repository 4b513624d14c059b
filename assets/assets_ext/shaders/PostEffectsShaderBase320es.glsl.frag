// Post effects pass: the scene's colour buffer, darkened towards the corners when VignetteFlag is
// defined.
#ifdef GL_ES
precision mediump float;
#endif

in vec2 v_texCoords;

uniform sampler2D u_texture;
uniform vec2 u_canvasSize;

out vec4 fragColor;

void main() {
    vec4 c = texture(u_texture, v_texCoords);
#ifdef VignetteFlag
    float d = distance(v_texCoords, vec2(0.5));
    c.rgb *= 1.0 - smoothstep(0.45, 0.8, d) * 0.5;
#endif
    fragColor = vec4(c.rgb, 1.0);
}
