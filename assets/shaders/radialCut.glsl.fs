#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_vecUV;
uniform vec2 u_vecUV2;
uniform float u_start_angle;
uniform float u_end_angle;

// the angle of this fragment around the region's centre, in [pi/2, 5pi/2)
float angleHere() {
    vec2 uv = (v_texCoords - u_vecUV) / (u_vecUV2 - u_vecUV);
    vec2 p = vec2(uv.x - 0.5, 0.5 - uv.y);
    float a = atan(p.y, p.x);
    if (a < 1.5707964) {
        a += 6.2831853;
    }
    return a;
}

void main() {
    float a = angleHere();
    if (a < u_start_angle || a > u_end_angle) {
        discard;
    }
    gl_FragColor = v_color * texture2D(u_texture, v_texCoords);
}
