/*
 * Holds an amount for each of nine game currencies and provides arithmetic, affordability checks,
 * protobuf and text conversion, and localized display for them. Each wallet keeps one MoneyStack
 * per Currency in amounts, created by the constructor, and every read goes through getAmount on
 * those stacks. Currency carries each kind's id, short code, protobuf getter and setter, and an
 * upper bound. toProto and readFrom walk Currency.values() with those accessors, and copyOf
 * round-trips through them. Adding and subtracting go through adjust, which clamps to the
 * currency's bounds, while setAmount only rejects negatives. The static factories and the Builder
 * create instances through FACTORY, so replacing it changes the concrete type they return.
 */
package app.chat.counter;

import com.badlogic.gdx.math.MathUtils;

import app.messages.WalletProto;
import app.error.GameException;
import app.locale.LocaleUtil;
import app.codec.MessageCodec;
import app.util.CurrencyNames;
import app.core.base.util.Functions;
import app.function.ResultSupplier;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Wallet implements MessageCodec<WalletProto.WalletMessage> {
    /**
     * Display names keyed by language code. Each map is filled by the static block below and has
     * an entry for all nine currencies. formatWithLocale reads it and falls back to the default
     * language for codes it lacks.
     */
    private static Map<String, Map<Currency, CurrencyNames>> NAMES = new HashMap<>();

    /**
     * Supplier used by empty, fromProto, copyOf, the of... methods, scale, multiply and Builder to
     * create new instances, so assigning another supplier makes those return its type. Because
     * equals compares getClass(), wallets from different suppliers never compare equal.
     */
    public static ResultSupplier<? extends Wallet> FACTORY = Wallet::new;

    static {
        // Builds one map per language, and map is reassigned to a fresh HashMap before each
        // language so the maps stay separate. Simple entries take two forms and Forms entries
        // four; appendAmount chooses among them by calling pick with the amount.
        Map<Currency, CurrencyNames> map = new HashMap<>();
        map.put(Currency.MONEY, new CurrencyNames.Simple("coin", "coins"));
        map.put(Currency.GOLD, new CurrencyNames.Simple("gold", "gold"));
        map.put(Currency.UPGRADE_POINTS, new CurrencyNames.Simple("nut", "nuts"));
        map.put(Currency.TOURNAMENT_POINTS, new CurrencyNames.Simple("point", "points"));
        map.put(Currency.TOP_POINTS, new CurrencyNames.Simple("crown", "crowns"));
        map.put(Currency.FUEL_POINTS, new CurrencyNames.Simple("fuel", "fuel"));
        map.put(Currency.EXP_POINTS, new CurrencyNames.Simple("exp", "exp"));
        map.put(Currency.LAUREL_POINTS, new CurrencyNames.Simple("laurel", "laurels"));
        map.put(Currency.NITRO_POINTS, new CurrencyNames.Simple("nitro", "nitrous"));
        NAMES.put("en", map);

        map = new HashMap<>();
        map.put(Currency.MONEY, new CurrencyNames.Forms("монета", "монеты", "монет", "монет"));
        map.put(Currency.GOLD, new CurrencyNames.Forms("золото", "золота", "золота", "золота"));
        map.put(Currency.UPGRADE_POINTS, new CurrencyNames.Forms("гайка", "гайки", "гаек", "гаек"));
        map.put(Currency.TOURNAMENT_POINTS, new CurrencyNames.Forms("турнирка", "турнирки", "турнирок", "турнирок"));
        map.put(Currency.TOP_POINTS, new CurrencyNames.Forms("коронка", "коронки", "коронок", "коронок"));
        map.put(Currency.FUEL_POINTS, new CurrencyNames.Forms("топливо", "топлива", "топлива", "топлива"));
        map.put(Currency.EXP_POINTS, new CurrencyNames.Forms("опыта", "опыта", "опыта", "опыта"));
        map.put(Currency.LAUREL_POINTS, new CurrencyNames.Forms("лавр", "лавра", "лавров", "лавров"));
        map.put(Currency.NITRO_POINTS, new CurrencyNames.Forms("нитро", "нитро", "нитро", "нитро"));
        NAMES.put("ru", map);

        map = new HashMap<>();
        map.put(Currency.MONEY, new CurrencyNames.Forms("монета", "монети", "монет", "монет"));
        map.put(Currency.GOLD, new CurrencyNames.Forms("золото", "золота", "золота", "золота"));
        map.put(Currency.UPGRADE_POINTS, new CurrencyNames.Forms("гайка", "гайки", "гайок", "гайок"));
        map.put(Currency.TOURNAMENT_POINTS, new CurrencyNames.Forms("турнiрка", "турнiрки", "турнiрок", "турнiрок"));
        map.put(Currency.TOP_POINTS, new CurrencyNames.Forms("коронка", "коронки", "коронок", "коронок"));
        map.put(Currency.FUEL_POINTS, new CurrencyNames.Forms("паливо", "палива", "палива", "палива"));
        map.put(Currency.EXP_POINTS, new CurrencyNames.Forms("досвіду", "досвіду", "досвіду", "досвіду"));
        map.put(Currency.LAUREL_POINTS, new CurrencyNames.Forms("лавр", "лавра", "лавров", "лавров"));
        map.put(Currency.NITRO_POINTS, new CurrencyNames.Forms("нитро", "нитро", "нитро", "нитро"));
        NAMES.put("uk", map);

        map = new HashMap<>();
        map.put(Currency.MONEY, new CurrencyNames.Simple("moeda", "moedas"));
        map.put(Currency.GOLD, new CurrencyNames.Simple("ouro", "ouro"));
        map.put(Currency.UPGRADE_POINTS, new CurrencyNames.Simple("porca", "porcas"));
        map.put(Currency.TOURNAMENT_POINTS, new CurrencyNames.Simple("ponto", "pontos"));
        map.put(Currency.TOP_POINTS, new CurrencyNames.Simple("coroa", "coroas"));
        map.put(Currency.FUEL_POINTS, new CurrencyNames.Simple("combustível", "combustível"));
        map.put(Currency.EXP_POINTS, new CurrencyNames.Simple("exp", "exp"));
        map.put(Currency.LAUREL_POINTS, new CurrencyNames.Simple("louro", "louros"));
        map.put(Currency.NITRO_POINTS, new CurrencyNames.Simple("nitro", "nitrous"));
        NAMES.put("pt", map);

        map = new HashMap<>();
        map.put(Currency.MONEY, new CurrencyNames.Simple("Münze", "Münzen"));
        map.put(Currency.GOLD, new CurrencyNames.Simple("Gold", "Gold"));
        map.put(Currency.UPGRADE_POINTS, new CurrencyNames.Simple("Mutter", "Mütter"));
        map.put(Currency.TOURNAMENT_POINTS, new CurrencyNames.Simple("Punkt", "Punkte"));
        map.put(Currency.TOP_POINTS, new CurrencyNames.Simple("Krone", "Kronen"));
        map.put(Currency.FUEL_POINTS, new CurrencyNames.Simple("Sprit", "Sprit"));
        map.put(Currency.EXP_POINTS, new CurrencyNames.Simple("Erfahrung", "Erfahrung"));
        map.put(Currency.LAUREL_POINTS, new CurrencyNames.Simple("Lorbeer", "Lorbeeren"));
        map.put(Currency.NITRO_POINTS, new CurrencyNames.Simple("Nitro", "Nitrous"));
        NAMES.put("de", map);

        map = new HashMap<>();
        map.put(Currency.MONEY, new CurrencyNames.Simple("moneda", "monedas"));
        map.put(Currency.GOLD, new CurrencyNames.Simple("oro", "oro"));
        map.put(Currency.UPGRADE_POINTS, new CurrencyNames.Simple("tuerca", "tuercas"));
        map.put(Currency.TOURNAMENT_POINTS, new CurrencyNames.Simple("punto", "puntos"));
        map.put(Currency.TOP_POINTS, new CurrencyNames.Simple("corona", "coronas"));
        map.put(Currency.FUEL_POINTS, new CurrencyNames.Simple("combustible", "combustible"));
        map.put(Currency.EXP_POINTS, new CurrencyNames.Simple("exp", "exp"));
        map.put(Currency.LAUREL_POINTS, new CurrencyNames.Simple("laurel", "laureles"));
        map.put(Currency.NITRO_POINTS, new CurrencyNames.Simple("nitro", "nitrous"));
        NAMES.put("es", map);

        map = new HashMap<>();
        map.put(Currency.MONEY, new CurrencyNames.Simple("pièce", "pièces"));
        map.put(Currency.GOLD, new CurrencyNames.Simple("or", "or"));
        map.put(Currency.UPGRADE_POINTS, new CurrencyNames.Simple("écrou", "écrous"));
        map.put(Currency.TOURNAMENT_POINTS, new CurrencyNames.Simple("point", "points"));
        map.put(Currency.TOP_POINTS, new CurrencyNames.Simple("couronne", "couronnes"));
        map.put(Currency.FUEL_POINTS, new CurrencyNames.Simple("carburant", "carburant"));
        map.put(Currency.EXP_POINTS, new CurrencyNames.Simple("exp", "exp"));
        map.put(Currency.LAUREL_POINTS, new CurrencyNames.Simple("laurier", "lauriers"));
        map.put(Currency.NITRO_POINTS, new CurrencyNames.Simple("nitro", "nitrous"));
        NAMES.put("fr", map);
    }

    /**
     * Each constant holds a numeric id, the short code returned by toString, a longer name, the
     * WalletMessage getter and builder setter for its field, and bounds min (always 0) and max.
     * TOURNAMENT_POINTS is the only one capped below Integer.MAX_VALUE, at 4000. The declaration
     * order of values() fixes the order of formatted output and of every per-currency loop.
     */
    public enum Currency {
        MONEY(1, "m", "money", WalletProto.WalletMessage::getMoney, WalletProto.WalletMessage.Builder::setMoney, Integer.MAX_VALUE),
        GOLD(2, "b", "gold", WalletProto.WalletMessage::getGold, WalletProto.WalletMessage.Builder::setGold, Integer.MAX_VALUE),
        TOURNAMENT_POINTS(3, "tp", "tournament", WalletProto.WalletMessage::getTournamentPoints, WalletProto.WalletMessage.Builder::setTournamentPoints, 4000),
        TOP_POINTS(4, "swp", "toppoints", WalletProto.WalletMessage::getTopPoints, WalletProto.WalletMessage.Builder::setTopPoints, Integer.MAX_VALUE),
        UPGRADE_POINTS(5, "up", "blueprintpoints", WalletProto.WalletMessage::getUpgradePoints, WalletProto.WalletMessage.Builder::setUpgradePoints, Integer.MAX_VALUE),
        EXP_POINTS(6, "exp", "exppoints", WalletProto.WalletMessage::getExpPoints, WalletProto.WalletMessage.Builder::setExpPoints, Integer.MAX_VALUE),
        FUEL_POINTS(7, "fp", "fuelpoints", WalletProto.WalletMessage::getFuelPoints, WalletProto.WalletMessage.Builder::setFuelPoints, Integer.MAX_VALUE),
        LAUREL_POINTS(8, "lp", "laurel", WalletProto.WalletMessage::getLaurelPoints, WalletProto.WalletMessage.Builder::setLaurelPoints, Integer.MAX_VALUE),
        NITRO_POINTS(9, "np", "nitropoints", WalletProto.WalletMessage::getNitroPoints, WalletProto.WalletMessage.Builder::setNitroPoints, Integer.MAX_VALUE);

        int id;
        String code, name;
        Functions.Mapper<WalletProto.WalletMessage, Integer> protoGetter;
        Functions.Combiner<WalletProto.WalletMessage.Builder, Integer, WalletProto.WalletMessage.Builder>  protoSetter;
        int min = 0, max;

        Currency(int id, String code, String name,
                 Functions.Mapper<WalletProto.WalletMessage, Integer> protoGetter,
                 Functions.Combiner<WalletProto.WalletMessage.Builder, Integer, WalletProto.WalletMessage.Builder> protoSetter,
                 int max) {
            this.id = id;
            this.code = code;
            this.name = name;
            this.protoGetter = protoGetter;
            this.protoSetter = protoSetter;
            this.max = max;
        }

        @Override
        public String toString() {
            return code;
        }

        /**
         * Inverse of getId for ids 1 to 9. Any other id, including 0, throws RuntimeException
         * rather than returning null.
         */
        public static Currency fromId(int id) {
            switch (id) {
                case 1: return MONEY;
                case 2: return GOLD;
                case 3: return TOURNAMENT_POINTS;
                case 4: return TOP_POINTS;
                case 5: return UPGRADE_POINTS;
                case 6: return EXP_POINTS;
                case 7: return FUEL_POINTS;
                case 8: return LAUREL_POINTS;
                case 9: return NITRO_POINTS;
                default:
                    throw new RuntimeException("Not supported " + id);
            }
        }

        public String getCode() {
            return code;
        }

        public int getId() {
            return id;
        }

        public Functions.Mapper<WalletProto.WalletMessage, Integer> getProtoGetter() {
            return protoGetter;
        }

        public int getMax() {
            return max;
        }

        public int getMin() {
            return min;
        }

        public String getName() {
            return name;
        }

        public Functions.Combiner<WalletProto.WalletMessage.Builder, Integer, WalletProto.WalletMessage.Builder> getProtoSetter() {
            return protoSetter;
        }
    }

    public static Wallet empty() {
        return FACTORY.get();
    }

    /**
     * Null input gives null. Bytes that fail protobuf parsing print the stack trace and also give
     * null, so callers cannot tell the two cases apart by the result.
     */
    public static Wallet fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            return fromProto(WalletProto.WalletMessage.parseFrom(bytes));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Wallet fromProto(WalletProto.WalletMessage msg) {
        Wallet w = Wallet.FACTORY.get();
        w.readFrom(msg);

        return w;
    }

    public static Wallet fromString(String s) {
        return parse(s);
    }

    /**
     * Delegates to MoneyStrings.ReadableMoney, the counterpart of encode. A ReadableMoneyException
     * is printed and turned into null.
     */
    public static Wallet parse(String s) {
        try {
            return MoneyStrings.ReadableMoney.parse(s);
        } catch (MoneyStrings.ReadableMoneyException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies by serialising src to a WalletMessage and reading it into a fresh FACTORY instance,
     * so the copy has its own stacks. A null src throws NullPointerException at toProto.
     */
    public static Wallet copyOf(Wallet src) {
        Wallet m = FACTORY.get();
        m.readFrom(src.toProto());
        return m;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Wraps one wallet from FACTORY and writes into it directly. build returns that same instance,
     * so setters called after build still change the returned wallet.
     */
    public static class Builder {
        private Wallet wallet = null;

        private Builder() {
            this.wallet = FACTORY.get();
        }

        /**
         * Goes through addAll, which overwrites every amount with the one in money. It therefore
         * replaces, rather than sums, any values set earlier on this builder.
         */
        public Builder copyFrom(Wallet money) {
            if (money == null)
                throw new IllegalArgumentException("money cannot be null");

            wallet.addAll(money);
            return this;
        }

        public Builder setMoney(int money) {
            // Each setter rejects negatives itself before setAmount, which would reject them as
            // well. No setter compares the value with the currency max.
            if (money < 0) throw new IllegalArgumentException("Значение не может быть < 0");
            wallet.setAmount(Currency.MONEY, money);
            return this;
        }

        public Builder setGold(int gold) {
            if (gold < 0) throw new IllegalArgumentException("Значение не может быть < 0");
            wallet.setAmount(Currency.GOLD, gold);
            return this;
        }

        public Builder setTournamentPoints(int points) {
            if (points < 0) throw new IllegalArgumentException("Значение не может быть < 0");
            wallet.setAmount(Currency.TOURNAMENT_POINTS, points);
            return this;
        }

        public Builder setTopPoints(int points) {
            if (points < 0) throw new IllegalArgumentException("Значение не может быть < 0");
            wallet.setAmount(Currency.TOP_POINTS, points);
            return this;
        }

        public Builder setUpgradePoints(int points) {
            if (points < 0) throw new IllegalArgumentException("Значение не может быть < 0");
            wallet.setAmount(Currency.UPGRADE_POINTS, points);
            return this;
        }

        public Builder setFuelPoints(int points) {
            if (points < 0) throw new IllegalArgumentException("Значение не может быть < 0");
            wallet.setAmount(Currency.FUEL_POINTS, points);
            return this;
        }

        public Builder setExpPoints(int points) {
            if (points < 0) throw new IllegalArgumentException("Значение не может быть < 0");
            wallet.setAmount(Currency.EXP_POINTS, points);
            return this;
        }

        public Builder setNitroPoints(int points) {
            if (points < 0) throw new IllegalArgumentException("Значение не может быть < 0");
            wallet.setAmount(Currency.NITRO_POINTS, points);
            return this;
        }

        public Builder setLaurelPoints(int points) {
            if (points < 0) throw new IllegalArgumentException("Значение не может быть < 0");
            wallet.setAmount(Currency.LAUREL_POINTS, points);
            return this;
        }

        public Wallet build() {
            return wallet;
        }
    }

    public interface WalletListener {
        void onGained(Wallet wallet);
        void onSpent(Wallet wallet);
    }

    /**
     * Кошелек для хранения денег и т.п. элементов
     */
    protected Map<Currency, MoneyStack> amounts = new HashMap<>();

    /**
     * Fills amounts with an empty stack for every currency. getAmount, setAmount and addAll look
     * stacks up without a null check, so each currency must have an entry here.
     */
    protected Wallet() {
        for (Currency currency : Currency.values()) {
            amounts.put(currency, MoneyStack.createEmpty(currency));
        }
    }

    /**
     * Validates all three arguments before writing any, so a negative argument throws before a
     * wallet is created. ofMoney and ofGold skip this check and rely on setAmount to throw.
     */
    public static Wallet ofMoneyGoldTournament(int money, int gold, int tournamentPoints) {
        if (money < 0 || gold < 0 || tournamentPoints < 0) {
            throw new IllegalArgumentException("Параметры должны быть положительные");
        }

        Wallet w = FACTORY.get();
        w.setAmount(Currency.MONEY, money);
        w.setAmount(Currency.GOLD, gold);
        w.setAmount(Currency.TOURNAMENT_POINTS, tournamentPoints);
        return w;
    }

    public static Wallet ofMoney(int money) {
        Wallet w = FACTORY.get();
        w.setAmount(Currency.MONEY, money);
        return w;
    }

    public static Wallet ofGold(int gold) {
        Wallet w = FACTORY.get();
        w.setAmount(Currency.GOLD, gold);
        return w;
    }

    public static Wallet of(int money, int gold) {
        if (money < 0 || gold < 0) {
            throw new IllegalArgumentException("Параметры должны быть положительные");
        }

        Wallet w = FACTORY.get();
        w.setAmount(Currency.MONEY, money);
        w.setAmount(Currency.GOLD, gold);
        return w;
    }

    public void reset() {
        resetAll();
    }

    /**
     * Возвращает кол-во денег в кошельке
     */
    public int getMoney() {
        return getAmount(Currency.MONEY);
    }

    public int getLaurelPoints() {
        return getAmount(Currency.LAUREL_POINTS);
    }

    public int getNitroPoints() {
        return getAmount(Currency.NITRO_POINTS);
    }

    public int getTopPoints() {
        return getAmount(Currency.TOP_POINTS);
    }

    public int getTournamentPoints() {
        return getAmount(Currency.TOURNAMENT_POINTS);
    }

    public int getUpgradePoints() {
        return getAmount(Currency.UPGRADE_POINTS);
    }

    public int getExpPoints() {
        return getAmount(Currency.EXP_POINTS);
    }

    public int getFuelPoints() {
        return getAmount(Currency.FUEL_POINTS);
    }

    public int getGold() {
        return getAmount(Currency.GOLD);
    }

    public boolean isEmpty() {
        return isZero();
    }

    /**
     * Returns how many whole times price fits into this wallet. For each currency with a non-zero
     * price it takes have / need with integer division and keeps the smallest. For example, 250
     * money and 7 gold against a price of 100 money and 3 gold gives min(2, 2) = 2. A price of all
     * zeros skips every currency and returns Integer.MAX_VALUE.
     */
    public int affordableCount(Wallet price) {
        Currency[] currencies = Currency.values();
        int max = Integer.MAX_VALUE;
        for (Currency money : currencies) {
            int myHave = getAmount(money);
            int needHave = price.getAmount(money);
            if (needHave != 0) {
                int result = myHave / needHave;
                if (result < max) {
                    max = result;
                }
            }
        }

        return max;
    }

    /**
     * The second argument sets GOLD.
     */
    public void setMoneyAndGold(int money, int cash) {
        setAmount(Currency.MONEY, money);
        setAmount(Currency.GOLD, cash);
    }

    /**
     * Only negatives are rejected here. The message joins the currency code and the amount, so
     * setting MONEY to -5 reports "m-5". Unlike adjust, this method does not compare the value
     * with the currency max.
     */
    public void setAmount(Currency currency, int amount) {
        if (amount < 0) {
            throw new IllegalArgumentException("Параметры должны быть положительные: " + currency + amount);
        }

        amounts.get(currency).setAmount(amount);
    }

    public int getAmount(Currency currency) {
        return amounts.get(currency).getAmount();
    }

    /**
     * After zeroing every currency it checks isZero, and throws if any stack still reports a
     * non-zero amount.
     */
    public void resetAll() {
        for (Currency m : Currency.values()) {
            setAmount(m, 0);
        }

        if (!isZero()) {
            throw new RuntimeException("Not all members are set to 0");
        }
    }

    /**
     * Writes every currency through its proto setter into one builder. The setter's return value
     * is ignored because the protobuf builder is changed in place.
     */
    public WalletProto.WalletMessage toProto() {
        WalletProto.WalletMessage.Builder building = WalletProto.WalletMessage.newBuilder();

        for (Currency currency : Currency.values()) {
            currency.getProtoSetter().combine(building, getAmount(currency));
        }

        return building.build();
    }

    public boolean isZero() {
        Currency[] currencies = Currency.values();
        for (Currency cur : currencies) {
            if (getAmount(cur) != 0) {
                return false;
            }
        }

        return true;
    }

    public String format(String locale) {
        return formatWithLocale(locale, new HashMap<>());
    }

    @Override
    public WalletProto.WalletMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return WalletProto.WalletMessage.parseFrom(bytes);
    }

    /**
     * Writes an optional prefix, the amount, a space and the locale's name for that amount, then
     * appends "[]" only when a prefix was written. With prefix "P", 5 gold and locale "en", it
     * appends "P5 gold[]". Relies on names having an entry for cur.
     */
    private void appendAmount(Map<Currency, CurrencyNames> names,
                              StringBuilder sb, int amount, Currency cur, Map<Currency, String> prefixes) {

        String prefix = prefixes.get(cur);
        if (prefix != null) {
            sb.append(prefixes.get(cur));
        }

        sb.append(amount);
        sb.append(" ");
        sb.append(names.get(cur).pick(amount));

        if (prefix != null) {
            sb.append("[]");
        }
    }

    /**
     * A null or unknown locale falls back to LocaleUtil.getDefaultLanguage(). Zero amounts are
     * skipped, and the rest are joined with ", " in Currency declaration order; sep is empty only
     * before the first written item. A wallet with 3 gold and 10 fuel in "en" gives "3 gold, 10
     * fuel", and an all-zero wallet gives an empty string.
     */
    public String formatWithLocale(String locale, Map<Currency, String> prefixes) {
        if (locale == null || !NAMES.containsKey(locale)) {
            locale = LocaleUtil.getDefaultLanguage();
        }
        Map<Currency, CurrencyNames> names = NAMES.get(locale);

        StringBuilder sb = new StringBuilder();
        String sep = "";
        for (Currency currency : Currency.values()) {
            int amount = getAmount(currency);
            if (amount == 0) {
                continue;
            }
            sb.append(sep);
            appendAmount(names, sb, amount, currency, prefixes);
            sep = ", ";
        }

        return sb.toString();
    }

    /**
     * Checks the whole price first, so either every currency is reduced or none is; the failure is
     * a GameException marked as expected. Because canAfford has passed, no subtraction in adjust
     * reaches the lower clamp.
     */
    public void spend(Wallet price) throws GameException {
        if (!canAfford(price)) {
            throw new GameException("NOT_ENOUGHT_MONEY").markExpected();
        }

        for (Currency currency : Currency.values()) {
            adjust(currency, -price.getAmount(currency));
        }
    }

    /**
     * Positive deltas pass through limitIncrease before adding, so current + delta cannot overflow
     * int. Zero and negative deltas are added directly, which cannot overflow while current and
     * the subtracted amount are non-negative. Either way the result is clamped to [min, max]. For
     * example, TOURNAMENT_POINTS at 3900 with delta 500: limitIncrease returns 100, giving 4000.
     */
    protected void adjust(Currency currency, int delta) {
        int current = getAmount(currency);
        if (delta > 0) {
            setAmount(currency,
                    MathUtils.clamp(current + limitIncrease(current, delta, currency.getMax()),
                            currency.getMin(),
                            currency.getMax()));
        } else {
            setAmount(currency,
                    MathUtils.clamp(current + delta,
                            currency.getMin(),
                            currency.getMax()));
        }
    }

    // Ограничивает прибавку так, чтобы current + результат не превысил limit
    static int limitIncrease(int current, int right, int limit) {
        // limit - right cannot overflow when both are non-negative. For example, with current
        // Integer.MAX_VALUE - 10, right 50 and limit Integer.MAX_VALUE, current exceeds limit -
        // 50, so it returns 10 and the sum lands exactly on the limit.
        if (right < 0) throw new IllegalArgumentException("right < 0");
        return current > (limit - right) ? limit - current : right;
    }

    /**
     * True only when each currency of price is at most the amount held, so a price of all zeros is
     * always affordable.
     */
    public boolean canAfford(Wallet price) {
        for (Currency currency : Currency.values()) {
            if (price.getAmount(currency) > getAmount(currency)) return false;
        }
        return true;
    }

    /**
     * Builds a new wallet and leaves this one unchanged. Each product is computed in float and
     * truncated toward zero by the int cast, so 7 scaled by 1.5 gives 10. Results are not clamped
     * to the currency max.
     */
    public Wallet scale(float factor) {
        if (factor <= 0) throw new IllegalArgumentException("Count <= 0");

        Wallet w = empty();
        for (Currency currency : Currency.values()) {
            w.setAmount(currency, (int)(getAmount(currency) * factor));
        }

        return w;
    }

    /**
     * Each currency goes through adjust, so sums saturate at the currency max: adding 500
     * tournament points to 3900 stores 4000.
     */
    public void add(Wallet add) {
        for (Currency currency : Currency.values()) {
            adjust(currency, add.getAmount(currency));
        }
    }

    /**
     * Goes through adjust like add, so each currency stops at its min instead of going negative.
     */
    public void subtract(Wallet sub) {
        for (Currency currency : Currency.values()) {
            adjust(currency, -sub.getAmount(currency));
        }
    }

    /**
     * Returns a new wallet and leaves this one unchanged. Each product is written with setAmount,
     * without the clamp to the currency max that adjust applies.
     */
    public Wallet multiply(int count) {
        if (count <= 0) throw new IllegalArgumentException("Count <= 0");

        Wallet w = empty();
        for (Currency currency : Currency.values()) {
            w.setAmount(currency, getAmount(currency) * count);
        }

        return w;
    }

    /**
     * Replaces each amount with the one from wallet rather than summing them. It writes straight
     * to the stacks, skipping setAmount's negative check.
     */
    public void addAll(Wallet wallet) {
        for (Currency currency : Currency.values()) {
            amounts.get(currency).setAmount(wallet.getAmount(currency));
        }
    }

    /**
     * Produces the text form that parse and fromString read back.
     */
    public String encode() {
        return MoneyStrings.ReadableMoney.format(this);
    }

    public Wallet copy() {
        return copyOf(this);
    }

    /**
     * Compares all nine amounts and requires the exact same runtime class, so a subclass instance
     * never equals a plain Wallet with the same amounts.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Wallet money = (Wallet) o;

        Currency[] currencies = Currency.values();
        for (Currency cur : currencies) {
            if (getAmount(cur) != money.getAmount(cur)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine amounts that equals compares, which keeps the two consistent.
        return Objects.hash(getMoney(), getGold(), getTournamentPoints(), getTopPoints(), getUpgradePoints(), getFuelPoints(), getExpPoints(), getLaurelPoints(), getNitroPoints());
    }

    @Override
    public String toString() {
        return String.format("[money=%d, gold=%d, tournamentPoints=%d, topPoints=%d, upgradePoints=%d, fuelPoints=%d, expPoints=%d, laurelPoints=%d, nitroPoints=%d]",
                getMoney(), getGold(), getTournamentPoints(), getTopPoints(), getUpgradePoints(), getFuelPoints(), getExpPoints(), getLaurelPoints(), getNitroPoints());
    }

    /**
     * Starts a new builder, whose wallet comes from FACTORY, and copies every amount through the
     * builder setters, so the result shares no stacks with this wallet.
     */
    public Builder toBuilder() {
        return new Builder()
                .setFuelPoints(getFuelPoints())
                .setExpPoints(getExpPoints())
                .setUpgradePoints(getUpgradePoints())
                .setGold(getGold())
                .setLaurelPoints(getLaurelPoints())
                .setMoney(getMoney())
                .setTopPoints(getTopPoints())
                .setTournamentPoints(getTournamentPoints())
                .setNitroPoints(getNitroPoints());
    }

    /**
     * Resets first so no earlier value survives, then sets each currency from its proto getter. A
     * negative field makes setAmount throw partway, leaving the currencies read so far set and the
     * later ones at zero.
     */
    @Override
    public void readFrom(WalletProto.WalletMessage m) {
        reset();
        for (Currency cur : Currency.values()) {
            setAmount(cur, cur.getProtoGetter().apply(m));
        }
    }
}
