package app.util;

import core.text.plural.PluralFormatter;

/**
 * A currency's name in one language, in the form that goes with an amount.
 */
public abstract class CurrencyNames {

    public abstract String pick(int amount);

    /**
     * Singular and plural, as in English.
     */
    public static class Simple extends CurrencyNames {
        private final String one;
        private final String many;

        public Simple(String one, String many) {
            this.one = one;
            this.many = many;
        }

        @Override
        public String pick(int amount) {
            return PluralFormatter.formIndex(amount, 2) == 0 ? one : many;
        }
    }

    /**
     * The forms for one, few and many (as in Russian), and the form for fractions, which whole
     * amounts never take.
     */
    public static class Forms extends CurrencyNames {
        private final String one;
        private final String few;
        private final String many;
        private final String fraction;

        public Forms(String one, String few, String many, String fraction) {
            this.one = one;
            this.few = few;
            this.many = many;
            this.fraction = fraction;
        }

        @Override
        public String pick(int amount) {
            switch (PluralFormatter.formIndex(amount, 3)) {
                case 0:
                    return one;
                case 1:
                    return few;
                default:
                    return many;
            }
        }
    }
}
