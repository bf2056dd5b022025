precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec3 iResolution;
uniform float intensity;

// Averages the picture into square cells whose side grows with the intensity.
void main() {
    vec2 cell = vec2(max(1.0, intensity * 40.0)) / iResolution.xy;
    vec2 uv = cell * (floor(textureCoordinate / cell) + 0.5);
    gl_FragColor = texture2D(inputImageTexture, uv);
}
