/*
 * Converts wallets to and from a text form: comma-separated parts, each a currency code directly
 * followed by its amount. NO_MONEY stands for a wallet with nothing positive in it. format writes
 * only positive amounts, in Currency.values() order. parse checks that every value is a whole
 * number before it builds the wallet.
 */
package app.chat.counter;

import app.chat.counter.Wallet.Currency;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MoneyStrings {
    private static String READABLE_PREFIX = "ReadableString";
    private static String SEPARATOR = ",";

    public static class ReadableMoneyException extends Exception {
        public ReadableMoneyException(String msg) {
            super(msg);
        }
    }

    /**
     * Returns null for null or empty input. For each comma part, every currency whose code the
     * trimmed part starts with is mapped to that part with all occurrences of the code removed.
     * Parts that match no code are silently skipped.
     */
    private static TreeMap<Currency, String> parseParts(Currency[] values, String moneyStr) {
        if ((moneyStr == null) || (moneyStr.isEmpty()))
            return null;

        String[] parts = moneyStr.split(SEPARATOR);
        TreeMap<Currency, String> result = new TreeMap<Currency, String>();

        for (String part : parts) {
            for (Currency c : values) {
                if (part.trim().startsWith(c.getCode())) {
                    String value = part.trim().replace(c.getCode(), "");

                    // Repeating a currency makes the whole string invalid.
                    if (result.put(c, value) != null)
                        return null;
                }
            }
        }
        return result;
    }

    /**
     * For an empty list this returns the NO_MONEY marker; otherwise items are joined with a
     * separator after each one, and the trailing separator is then cut off, e.g. a and b give
     * "a,b".
     */
    private static String join(List<String> items) {
        if (items.size() == 0)
            return "NO_MONEY";

        String res = "";
        for (String item : items)
            res += item + SEPARATOR;

        return res.substring(0, res.length() - 1);
    }

    public static class ReadableMoney {
        private static String prefix = READABLE_PREFIX + "SMONEY";

        /**
         * Zero and negative amounts are left out, so a wallet holding only such amounts formats as
         * NO_MONEY.
         */
        public static String format(Wallet money) {
            List<String> parts = new ArrayList<>();

            for (Currency c : Currency.values()) {
                int amount = money.getAmount(c);
                if (amount > 0)
                    parts.add(c.getCode() + amount);
            }

            return join(parts);
        }

        /**
         * s must not be null, since equals is called on it first.
         */
        public static Wallet parse(String s) throws ReadableMoneyException {
            if (s.equals("NO_MONEY")) {
                return Wallet.empty();
            }

            TreeMap<Currency, String> items = parseParts(Currency.values(), s);
            // An empty map means no part began with any currency code.
            if ((items == null) || (items.size() == 0)) {
                throw new ReadableMoneyException(prefix + ": Readable String has invalid format:\n" + s);
            }

            // check value, throw exception if NumberFormatException occurred
            try {
                // All values are checked before any is applied, so a bad value never leaves a
                // partly filled wallet. A code with no digits after it leaves an empty value,
                // which fails here.
                for (Map.Entry<Currency, String> item : items.entrySet()) {
                    Integer.valueOf(item.getValue());
                }
            } catch (NumberFormatException e) {
                throw new ReadableMoneyException(prefix + ": Readable String contains invalid value:\n" + s);
            }

            Wallet result = Wallet.empty();
            for (Map.Entry<Currency, String> item : items.entrySet()) {
                // Integer.valueOf accepts a leading sign, so a part whose digits carry a minus
                // sign parses to a negative amount.
                result.setAmount(item.getKey(), Integer.valueOf(item.getValue()));
            }

            return result;
        }
    }
}
