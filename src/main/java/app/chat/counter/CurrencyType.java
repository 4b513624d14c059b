/*
 * Maps the two currency codes to enum constants. Each constant holds a base Wallet parsed from its
 * own code, and toMoney scales that wallet by an amount.
 */
package app.chat.counter;

public enum CurrencyType {
    GOLD("b1"), SILVER("m1");

    private String code;
    private Wallet baseMoney;

    private CurrencyType(String code) {
        this.code = code;
        this.baseMoney = Wallet.fromString(code);
    }

    public static CurrencyType fromCode(String code) {
        switch (code) {
            case "b1":
                return GOLD;
            case "m1":
                return SILVER;
            default:
                break;
        }
        // An unmatched code falls back to SILVER instead of failing.
        return SILVER;
    }

    public Wallet toMoney(int amount) {
        return baseMoney.multiply(amount);
    }

    public String getCode() {
        return code;
    }
}
