package core.text.plural;

/**
 * Picks the word form that goes with a number. The pattern lists the forms separated by '|':
 * two forms ("coin|coins") follow the English rule, three ("монета|монеты|монет") the Russian
 * and Ukrainian one (1, 21, ... / 2-4, 22-24, ... / the rest). A '#' in the chosen form is
 * replaced by the number.
 */
public class PluralFormatter {
    private final String[] forms;

    public PluralFormatter(String pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("pattern cannot be null");
        }
        this.forms = pattern.split("\\|", -1);
    }

    public String format(long number) {
        return forms[formIndex(number, forms.length)].replace("#", String.valueOf(number));
    }

    /**
     * The form for the number out of count forms: 1 form is always used; 2 forms take the first
     * for one and the second otherwise; 3 or more take one, few or many as in Russian.
     */
    public static int formIndex(long number, int count) {
        long n = Math.abs(number);
        if (count <= 1) {
            return 0;
        }
        if (count == 2) {
            return n == 1 ? 0 : 1;
        }
        long mod10 = n % 10;
        long mod100 = n % 100;
        if (mod10 == 1 && mod100 != 11) {
            return 0;
        }
        if (mod10 >= 2 && mod10 <= 4 && (mod100 < 12 || mod100 > 14)) {
            return 1;
        }
        return 2;
    }
}
