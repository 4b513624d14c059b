/*
 * Fills a 512-entry lookup table from a seeded shuffle, then sums noise() calls in sample() to
 * build fractal noise at any 3D point. noise() hashes the eight corners of the point's unit
 * lattice cell through that table to pick gradients. It takes their dot products with the point's
 * offsets and blends them with a smoothed weight along each axis. The constructor seeds with 0, so
 * the table is filled before any sample, and setters take effect on the next sample call.
 */
package app.noise;

import java.util.Random;

/**
 * Fractal gradient noise for track profiles. Each octave samples Perlin noise at lacunarity times
 * the frequency and persistence times the amplitude of the octave before it; a fractional octave
 * count adds that part of the next octave.
 */
public class ProfileNoise {
    private static final int[][] GRADIENTS = {
            {1, 1, 0}, {-1, 1, 0}, {1, -1, 0}, {-1, -1, 0},
            {1, 0, 1}, {-1, 0, 1}, {1, 0, -1}, {-1, 0, -1},
            {0, 1, 1}, {0, -1, 1}, {0, 1, -1}, {0, -1, -1},
            {1, 1, 0}, {0, -1, 1}, {-1, 1, 0}, {0, -1, -1}
    };

    /**
     * The 256 shuffled values are stored twice, so lookups up to index 511 need no wrap: a = 255 +
     * 255 = 510, and a + 1 = 511.
     */
    private final int[] permutation = new int[512];
    private float amplitude = 1f;
    private float octaves = 1f;
    private float lacunarity = 2f;
    private float persistence = 0.5f;

    public ProfileNoise() {
        setSeed(0);
    }

    public void setSeed(long seed) {
        int[] p = new int[256];
        for (int i = 0; i < p.length; i++) {
            p[i] = i;
        }
        Random random = new Random(seed);
        // Fisher–Yates shuffle of 0..255; the same seed always gives the same table and so the
        // same noise.
        for (int i = p.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = p[i];
            p[i] = p[j];
            p[j] = t;
        }
        for (int i = 0; i < permutation.length; i++) {
            permutation[i] = p[i & 255];
        }
    }

    public void setAmplitude(float amplitude) {
        this.amplitude = amplitude;
    }

    public void setOctaves(float octaves) {
        this.octaves = octaves;
    }

    public void setLacunarity(float lacunarity) {
        this.lacunarity = lacunarity;
    }

    public void setPersistence(float persistence) {
        this.persistence = persistence;
    }

    public double sample(double x, double y, double z) {
        double sum = 0;
        double frequency = 1;
        double weight = amplitude;
        // Example: octaves 2.5, amplitude 1, lacunarity 2, persistence 0.5 gives weight 1 at
        // frequency 1, 0.5 at frequency 2, then 0.25 × 0.5 at frequency 4.
        int whole = (int) octaves;

        for (int i = 0; i < whole; i++) {
            sum += noise(x * frequency, y * frequency, z * frequency) * weight;
            frequency *= lacunarity;
            weight *= persistence;
        }

        double fraction = octaves - whole;
        if (fraction > 0) {
            sum += noise(x * frequency, y * frequency, z * frequency) * weight * fraction;
        }

        return sum;
    }

    private double noise(double x, double y, double z) {
        // Floor rather than a cast keeps negatives in the lower cell: -0.3 gives xi -1 and xf 0.7.
        int xi = (int) Math.floor(x);
        int yi = (int) Math.floor(y);
        int zi = (int) Math.floor(z);
        double xf = x - xi;
        double yf = y - yi;
        double zf = z - zi;
        // Masking comes after the fractional parts are taken, so -1 becomes 255 and the lattice
        // repeats every 256 units.
        xi &= 255;
        yi &= 255;
        zi &= 255;

        double u = fade(xf);
        double v = fade(yf);
        double w = fade(zf);

        int a = permutation[xi] + yi;
        int aa = permutation[a] + zi;
        int ab = permutation[a + 1] + zi;
        int b = permutation[xi + 1] + yi;
        int ba = permutation[b] + zi;
        int bb = permutation[b + 1] + zi;

        double x1 = lerp(u, grad(permutation[aa], xf, yf, zf), grad(permutation[ba], xf - 1, yf, zf));
        double x2 = lerp(u, grad(permutation[ab], xf, yf - 1, zf), grad(permutation[bb], xf - 1, yf - 1, zf));
        double y1 = lerp(v, x1, x2);

        x1 = lerp(u, grad(permutation[aa + 1], xf, yf, zf - 1), grad(permutation[ba + 1], xf - 1, yf, zf - 1));
        x2 = lerp(u, grad(permutation[ab + 1], xf, yf - 1, zf - 1), grad(permutation[bb + 1], xf - 1, yf - 1, zf - 1));
        double y2 = lerp(v, x1, x2);

        return lerp(w, y1, y2);
    }

    private static double fade(double t) {
        // 6t⁵ − 15t⁴ + 10t³ maps 0 to 0, 0.5 to 0.5 and 1 to 1.
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    private static double grad(int hash, double x, double y, double z) {
        int[] g = GRADIENTS[hash & 15];
        return g[0] * x + g[1] * y + g[2] * z;
    }
}
