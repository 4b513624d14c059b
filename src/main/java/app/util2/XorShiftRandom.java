/*
 * Random subclass driven by a 128-bit xorshift-style generator kept in state0 and state1. Every
 * other output method derives its value from nextLong, and setSeed spreads a single long into both
 * state words via mix64.
 */
package app.util2;

import java.util.Random;

public class XorShiftRandom extends Random {
    private long state0;

    private long state1;

    /**
     * Keeps the low nBits of one nextLong call; for nBits 32 the mask is 2^32-1 and the int cast
     * keeps every bit.
     */
    protected final int next(int nBits) {
        long n = this.nextLong();
        long m = (1L << nBits) - 1L;
        return (int) (n & m);
    }

    public boolean nextBoolean() {
        return (this.nextLong() & 1L) != 0L;
    }

    /**
     * Fills the array from the end, using up to 8 bytes per long, lowest byte first; a 10-byte
     * array takes indices 9 down to 2 from the first long and 1, 0 from the second.
     */
    public void nextBytes(byte[] bytes) {
        int n;
        for (int i = bytes.length; i != 0; ) {
            n = i < 8 ? i : 8;
            long bits = this.nextLong();

            while (n-- != 0) {
                byte b = (byte) ((int) bits);
                bytes[--i] = b;
                bits >>= 8;
            }
        }

    }

    public double nextDouble() {
        // The top 53 bits scaled by 2^-53 give a value in [0, 1).
        return (double) (this.nextLong() >>> 11) * 1.1102230246251565E-16D;
    }

    public float nextFloat() {
        // The top 24 bits scaled by 2^-24 give a value in [0, 1).
        return (float) ((this.nextLong() >>> 40) * 5.960464477539063E-8D);
    }

    public int nextInt() {
        return (int) this.nextLong();
    }

    /**
     * The old state1 becomes state0; the new state1 mixes both words with shifts of 23, 17 and 26,
     * and the output is the new state1 plus the old state1.
     */
    public long nextLong() {
        long s0 = this.state0;
        long s1 = this.state1;
        this.state0 = s1;
        s0 ^= s0 << 23;
        return (this.state1 = s0 ^ s1 ^ s0 >>> 17 ^ s1 >>> 26) + s1;
    }

    public void setSeed(long seed) {
        // Zero is swapped for Long.MIN_VALUE because mix64(0) is 0, which would leave both state
        // words zero and make nextLong return 0 forever.
        seed = mix64(seed == 0L ? Long.MIN_VALUE : seed);
        this.setState(seed, mix64(seed));
    }

    public XorShiftRandom() {
        this.setSeed((new Random()).nextLong());
    }

    public void setState(long state0, long state1) {
        this.state0 = state0;
        this.state1 = state1;
    }

    public int nextInt(int n) {
        // The result is below n, so it always fits in an int.
        return (int) this.nextLongBounded(n);
    }

    public long nextLongBounded(long n) {
        if (n <= 0L) {
            throw new IllegalArgumentException("n must be positive");
        } else {
            long x;
            long value;
            // x is a non-negative 63-bit draw. When x - value + (n - 1) overflows to negative, x
            // lies in the last incomplete block of n values and is redrawn, which keeps x % n
            // unbiased.
            for (x = this.nextLong() >>> 1; x - (value = x % n) + (n - 1L) < 0L; x = this.nextLong() >>> 1) {
            }

            return value;
        }
    }

    /**
     * Three rounds of xor-with-shift-by-33 and multiply, spreading each input bit across the whole
     * result.
     */
    private static final long mix64(long z) {
        z = (z ^ z >>> 33) * -49064778989728563L;
        z = (z ^ z >>> 33) * -4265267296055464877L;
        return z ^ z >>> 33;
    }
}
