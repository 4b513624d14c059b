#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float radius;
uniform vec4 startColor;
uniform vec4 endColor;
uniform float width;
uniform float height;
uniform float isTextureFromAtlas;
uniform vec4 u_uv;

vec2 localCoords() {
    if (isTextureFromAtlas > 0.5) {
        return (v_texCoords - u_uv.xy) / (u_uv.zw - u_uv.xy);
    }
    return v_texCoords;
}

// r: corner radii in pixels: top left, top right, bottom right, bottom left
float roundedMask(vec2 uv, vec4 r) {
    vec2 size = vec2(max(width, 1.0), max(height, 1.0));
    vec2 p = uv * size;
    float radius = p.x < size.x * 0.5 ? (p.y < size.y * 0.5 ? r.x : r.w) : (p.y < size.y * 0.5 ? r.y : r.z);
    radius = min(radius, min(size.x, size.y) * 0.5);
    vec2 corner = clamp(p, vec2(radius), size - vec2(radius));
    float d = length(p - corner) - radius;
    return clamp(0.5 - d, 0.0, 1.0);
}

void main() {
    vec2 uv = localCoords();
    vec4 c = mix(startColor, endColor, uv.x) * texture2D(u_texture, v_texCoords).a;
    gl_FragColor = vec4(c.rgb, c.a * roundedMask(uv, vec4(radius)));
}
