precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float intensity;

// Colour lookup through the 512x512 table in inputImageTexture2 (8x8 tiles of 64x64), mixed by intensity.
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float blue = color.b * 63.0;
    vec2 q1 = vec2(floor(floor(blue) - floor(floor(blue) / 8.0) * 8.0), floor(floor(blue) / 8.0));
    vec2 q2 = vec2(floor(ceil(blue) - floor(ceil(blue) / 8.0) * 8.0), floor(ceil(blue) / 8.0));
    vec2 t1 = q1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;
    vec2 t2 = q2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;
    vec4 mapped = mix(texture2D(inputImageTexture2, t1), texture2D(inputImageTexture2, t2), fract(blue));
    gl_FragColor = mix(color, vec4(mapped.rgb, color.a), intensity);
}
