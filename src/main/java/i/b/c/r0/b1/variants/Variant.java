package i.b.c.r0.b1.variants;

/**
 * Base type for twelve empty subclasses; none adds fields or behaviour, so they differ only by
 * class.
 */
public class Variant {
    public static class Alpha extends Variant {}
    public static class Beta extends Variant {}
    public static class Gamma extends Variant {}
    public static class Delta extends Variant {}
    public static class Epsilon extends Variant {}
    public static class Zeta extends Variant {}
    public static class Eta extends Variant {}
    public static class Theta extends Variant {}
    public static class Iota extends Variant {}
    public static class Kappa extends Variant {}
    public static class Lambda extends Variant {}
    public static class Mu extends Variant {}
}
