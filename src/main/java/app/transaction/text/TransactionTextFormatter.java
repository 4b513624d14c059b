/*
 * Turns a Transaction record into localized, human-readable text that can span several lines.
 * describe is the public entry point: it switches on the transaction type, often then on its
 * category, and passes the description string to a parser for the format that kind of transaction
 * uses. These formats are underscore-separated item fields, newline-separated item lists,
 * "#M"/"#D" mail markers, space-separated bank fields, or a Base64-encoded SessionState. Labels
 * come from GameAssets string keys, and item, car and lootbox names from ItemFactory, GameApp,
 * LootBoxCache and DerivedViewIndex. The parsers differ on bad input: some return the raw
 * description, some an empty string, some the text built so far, and some let the parse exception
 * reach the caller of describe.
 */
package app.transaction.text;

import com.badlogic.gdx.utils.Base64Coder;

import app.util.StringUtils;
import app.kart.AdminPermission;
import app.rpc.RpcCommand;
import app.messages.Common;
import app.messages.ItemTypes;
import app.GameAssets;
import app.GameApp;
import app.game.logic.car.Car;
import app.chat.counter.Transaction;
import game.race2.RaceType;
import app.registry.LootBoxCache;
import app.registry.DerivedViewIndex;
import app.race.state.SessionState;
import app.inventory.ItemStack;
import app.inventory.ItemFactory;

/**
 * Holds no state; every member is static and reads the GameAssets and GameApp singletons at call
 * time, so the text follows the current strings and the user who is logged in.
 */
public class TransactionTextFormatter {

    /**
     * Parses "userId_itemType_itemId[_count]" into an item name. The first field must still parse
     * as an int, or the catch returns the raw text. Example: "7_3_15_2" gives the description of
     * type 3, id 15, plus " x2"; "7_3_15" gives the name with no count.
     */
    private static String formatSingleItem(final String description) {
        if (StringUtils.isNullOrEmpty(description)) return "";
        final String[] parts = description.split("_");

        // Fewer than three fields cannot name an item, so the input is shown unchanged.
        if (parts.length < 3) {
            return description;
        }

        try {
            int _userId = Integer.parseInt(parts[0]);
            int _itemType = Integer.parseInt(parts[1]);
            int _itemId = Integer.parseInt(parts[2]);
            int _count = 0;

            if (parts.length > 3) {
                _count = Integer.parseInt(parts[3]);
            }

            final ItemTypes.ItemType type = ItemTypes.ItemType.forNumber(_itemType);
            // An unknown type or id falls back to the raw description instead of a made-up name.
            if (!ItemFactory.exists(type, _itemId)) {
                return description;
            }

            return ItemFactory.describe(
                    GameAssets.getInstance(),
                    type,
                    _itemId
            ) + (parts.length > 3 ? " x" + _count : "");
        } catch (Throwable ignored) {

        }
        return description;
    }

    /**
     * Parses one "itemType_itemId[_count]" line. Unlike formatSingleItem, a parse failure returns
     * "" rather than the input. Example: "3_15_4" gives the item name plus " x4", "3_15" gives the
     * name alone, and "a_15" gives "".
     */
    private static String formatItemLine(final String line) {
        if (StringUtils.isNullOrEmpty(line)) return "";
        final String[] parts = line.split("_");

        // A single field is returned unchanged; an empty line was already turned into "" above.
        if (parts.length < 2) {
            return line;
        }

        try {
            int _itemType = Integer.parseInt(parts[0]);
            int _itemId = Integer.parseInt(parts[1]);
            int _count = 0;

            if (parts.length > 2) {
                _count = Integer.parseInt(parts[2]);
            }

            final ItemTypes.ItemType type = ItemTypes.ItemType.forNumber(_itemType);
            if (!ItemFactory.exists(type, _itemId)) return line;

            return ItemFactory.describe(
                    GameAssets.getInstance(),
                    type,
                    _itemId
            ) + (parts.length > 2 ? " x" + _count : "");
        } catch (Throwable ignored) {

        }
        return "";
    }

    /**
     * Formats each newline-separated line with formatItemLine and adds "\n" after every line, so a
     * non-empty result always ends with a newline and blank lines stay as empty lines.
     */
    private static String formatItemLines(final String itemsDescription) {
        if (StringUtils.isNullOrEmpty(itemsDescription)) return "";
        String entries = "";
        final String[] lines = itemsDescription.split("\n");
        for (int i = 0; i < lines.length; i++) {
            entries += formatItemLine(lines[i]) + "\n";
        }
        return entries;
    }

    /**
     * Builds a list from "itemType_itemId_count" lines, used for mail entry attachments. Lines
     * that are empty or have fewer than three fields are skipped. There is no catch here, so a
     * non-numeric field throws NumberFormatException to the caller.
     */
    private static String formatItemList(final String description) {
        final StringBuilder list = new StringBuilder();
        final String[] lines = description.split("\n");
        for (int i = 0; i < lines.length; i++) {
            final String line = lines[i];
            final String[] s = line.split("_");
            if (line.isEmpty() || s.length < 3) {
                continue;
            }

            final int itemType = Integer.parseInt(s[0]);
            final int itemId = Integer.parseInt(s[1]);
            final int count = Integer.parseInt(s[2]);

           // Type -1 marks a car. Its id goes to getCarName and the line always shows " x1",
           // whatever count it carries.
           if (itemType != -1) {
                final ItemTypes.ItemType type = ItemTypes.ItemType.forNumber(itemType);
                // Items that ItemFactory does not know are left out of the list without any
                // placeholder.
                if (ItemFactory.exists(type, itemId)) {
                    list.append(ItemFactory.describe(GameAssets.getInstance(), type, itemId));
                    list.append(" x");
                    list.append(count);
                    list.append("\n");
                }
            } else {
                list.append(GameApp.getInstance().getCarName(itemId));
                list.append(" x1\n");
            }
        }
        return list.toString();
    }

    /**
     * Each reward line from rewardsText starts with "\n", so the label comes first and each item
     * follows on its own line. A description that cannot be decoded leaves only the label.
     */
    private static String autoRewardText(final Transaction transaction) {
        return (new StringBuilder(GameAssets.getInstance().getString("L_AUTO_REWARD_TRANSACTION_TYPE"))).append(rewardsText(transaction.getDescription())).toString();
    }

    /**
     * The description, when present, must be the exact name of a RaceType constant. Enum.valueOf
     * throws IllegalArgumentException for any other string, and nothing in this method catches it.
     */
    private static String raceAwardText(final Transaction transaction) {
        if (transaction.getDescription() == null) {
            return GameAssets.getInstance().getString("L_RACE_AWARD_TRANSACTION_TYPE");
        }

        // The changeQualification category takes precedence over the race type and is checked
        // before valueOf, so a description that is not a race type name does not matter in that
        // case.
        if (transaction.getCategory() == RpcCommand.changeQualification)
            return GameAssets.getInstance().getString("L_CHANGE_QUALIFICATION_TYPE");

        switch (RaceType.valueOf(transaction.getDescription())) {
            case FAST:
            case RACE:
                return GameAssets.getInstance().getString("L_RACE_AWARD_TRANSACTION_TYPE");
            case TIME:
                return GameAssets.getInstance().getString("L_RACE_TIME_TRANSACTION_TYPE");
            case TOURNAMENT:
                return GameAssets.getInstance().getString("L_RACE_TOURNAMENT_TRANSACTION_TYPE");
            default:
                return GameAssets.getInstance().getString("L_RACE_AWARD_TRANSACTION_TYPE");
        }
    }

    /**
     * Expects space-separated fields "season category base64State [level=place]". The output
     * always starts with the bank label. Inside the try, an exception is printed and the text
     * built so far is returned. description.split runs before the try, so a null description
     * throws to the caller.
     */
    private static String bankDescription(final String description) {
        StringBuilder text = new StringBuilder(GameAssets.getInstance().getString("L_BANK_TRANSACTION_DESC"));
        final String[] split = description.split(" ");
        try {
            final String seasonName = split[0];
            final String categoryType = split[1];

            // A category containing "START" is shown verbatim with the season, without decoding
            // any state or needing a third field.
            if (categoryType.contains("START")) {
                text = text.append("\n");
                text = text.append(seasonName);
                text = text.append("\n");
                text = text.append(categoryType);
                return text.toString();
            }

            // The category must match a Common.Category constant name exactly. Otherwise valueOf
            // throws and only the bank label is returned.
            final Common.Category bankCategory = Common.Category.valueOf(categoryType);

            // A missing third field throws ArrayIndexOutOfBoundsException. That lands in the
            // catch, so the output stops after the bank label.
            final String stateData = split[2];
            SessionState sessionState = SessionState.fromBytes(Base64Coder.decode(stateData));

            text.append("\n");
            switch (bankCategory) {
                case PREMIUM: {
                    text.append(GameAssets.getInstance().getString("L_BANK_CATEGORY_TRANSACTION_PREMIUM"));
                    // The optional fourth field is "level=place". For example, "S1 PREMIUM <state>
                    // 3=12" adds the premium level text for level 3, place 12.
                    if (split.length > 3) {
                        text.append("\n" + bankPremiumLevelText(split[3]));
                    }
                }
                break;
                case CURRENCY: {
                    text.append(GameAssets.getInstance().getString("L_BANK_CATEGORY_TRANSACTION_CURRENCY"));
                }
                break;
                case LOOTBOX: {
                    text.append(GameAssets.getInstance().getString("L_BANK_CATEGORY_TRANSACTION_LOOTBOX"));
                }
                break;
                case GAUGE: {
                    text.append(GameAssets.getInstance().getString("L_BANK_CATEGORY_TRANSACTION_GAUGE"));
                }
                break;
                case AUTO: {
                    text.append(GameAssets.getInstance().getString("L_BANK_CATEGORY_TRANSACTION_AUTO"));
                    if (sessionState != null) {
                        // For the AUTO category, each car's getLevel() value is the argument
                        // passed to getCarName.
                        for (final Car car : sessionState.getStats().getCars()) {
                            text.append("\n");
                            text.append(GameApp.getInstance().getCarName(car.getLevel()));
                        }
                    }
                }
                break;
                case KIT: {
                    text.append(GameAssets.getInstance().getString("L_BANK_CATEGORY_TRANSACTION_KIT"));
                }
                break;
            }

            // Result stacks are listed after the category line for every category, one "name xN"
            // per line.
            if (sessionState != null) {
                for (ItemStack stack : sessionState.getResults().getAll()) {
                    text.append("\n");
                    text.append(stack.getItem().translate(GameAssets.getInstance()));
                    text.append(" x");
                    text.append(stack.getCount());
                }
            }

            // The season name is appended last, so it appears only when every earlier step
            // succeeded.
            text = text.append("\n");
            text = text.append(seasonName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    private static String bankText(final Transaction transaction) {
        return bankDescription(transaction.getDescription());
    }

    /**
     * Picks a label by RPC category. Only the four item and car categories add detail from the
     * description. Categories not listed here get the generic buy label.
     */
    private static String buyText(final Transaction transaction) {
        switch (transaction.getCategory()) {

            case buyInMarket:
                if (transaction.getDescription() == null) {
                    return GameAssets.getInstance().getString("L_BUY_IN_MARKET_TRANSACTION_TYPE");
                }
                return GameAssets.getInstance().getString("L_BUY_IN_MARKET_TRANSACTION_TYPE") + "\n" + formatSingleItem(transaction.getDescription());
            case buyCar:
                if (transaction.getDescription() == null) {
                    return GameAssets.getInstance().getString("L_BUY_CAR_TRANSACTION_TYPE");
                }
                // The description must be a decimal car id; parseInt throws NumberFormatException
                // to the caller otherwise.
                return GameAssets.getInstance().getString("L_BUY_CAR_TRANSACTION_TYPE") + "\n" + GameApp.getInstance().getCarName(Integer.parseInt(transaction.getDescription()));
            case buyUpgrade: {
                if (transaction.getDescription() == null) {
                    return GameAssets.getInstance().getString("L_BUY_UPGRADE_TRANSACTION_TYPE");
                }
                return GameAssets.getInstance().getString("L_BUY_UPGRADE_TRANSACTION_TYPE") + "\n" + formatItemLines(transaction.getDescription());
            }
            case buyItem: {
                if (transaction.getDescription() == null) {
                    return GameAssets.getInstance().getString("L_BUY_ITEM_TRANSACTION_TYPE");
                }
                return GameAssets.getInstance().getString("L_BUY_ITEM_TRANSACTION_TYPE") + "\n" + formatItemLines(transaction.getDescription());
            }
            case upgradeEngine:
                return GameAssets.getInstance().getString("L_BUY_UPGRADE_ENGINE_TRANSACTION_TYPE");
            case paintCar:
                return GameAssets.getInstance().getString("L_BUY_PAINT_TRANSACTION_TYPE");
            case washCar:
                return GameAssets.getInstance().getString("L_BUY_WASH_TRANSACTION_TYPE");
            case startDynoTest:
                return GameAssets.getInstance().getString("L_BUY_DYNO_TEST_TRANSACTION_TYPE");
            case buyNumber:
                return GameAssets.getInstance().getString("L_BUY_CAR_NUMBER_TRANSACTION_TYPE");
            case registerCar:
                return GameAssets.getInstance().getString("L_REG_CAR_NUMBER_TRANSACTION_TYPE");
            case createRace:
                return GameAssets.getInstance().getString("L_BUY_RACE_TRANSACTION_TYPE");
            case craftUpgrade:
                return GameAssets.getInstance().getString("L_CRAFT_UPGRADE_TRANSACTION_TYPE");
            case refuel:
                return GameAssets.getInstance().getString("L_REFUEL_TRANSACTION_TYPE");
            case updateUserName:
                return GameAssets.getInstance().getString("L_CHANGE_NAME_TRANSACTION_TYPE");
            case fastRace:
                return GameAssets.getInstance().getString("L_START_FAST_RACE_TYPE");

        }
        return GameAssets.getInstance().getString("L_BUY_TRANSACTION_TYPE");
    }

    /**
     * The description is read only for users holding TRANSACTIONS_SEE_ADDITION_INFO. It must split
     * into exactly two "_" fields, vinyl id then user id; otherwise only the label is shown.
     */
    private static String buyVinylText(Transaction transaction) {

        String description = transaction.getDescription();

        String text = GameAssets.getInstance().getString("L_BUY_VINYL_TRANSACTION_TYPE");

        if (GameApp.getInstance().getUser().getCarState().getUserType().hasPermission(AdminPermission.TRANSACTIONS_SEE_ADDITION_INFO)) {
            String[] parts = description.split("_");
            if (parts.length != 2) {
                return text;
            }

            text += "\n";
            text += "vinylId = " + parts[0] + "\n"
                    + "userId = " + parts[1];

        }
        return text;
    }

    /**
     * Always resolves the car text, but shows it only to users with the extra-info permission.
     * Example: "42" gives "id = 42 " followed by the translated view name. A non-numeric id or a
     * failed lookup is printed, and the raw description is used instead.
     */
    private static String carKeyOpenText(final Transaction transaction) {
        final String text = GameAssets.getInstance().getString("L_CAR_KEY_OPEN");
        final String description = transaction.getDescription();
        String car;
        try {
            final int carId = Integer.parseInt(description);
            car = "id = " + carId + " " + DerivedViewIndex.findView(carId).translate(GameAssets.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            car = transaction.getDescription();
        }
        if (GameApp.getInstance().getUser().getCarState().getUserType().hasPermission(AdminPermission.TRANSACTIONS_SEE_ADDITION_INFO)) {
            return text + "\n" +
                    car;
        }
        return text;
    }


    /**
     * The description holds a Base64 SessionState whose result stacks are listed under the label.
     */
    private static String consumeMarketText(final Transaction transaction) {
        return (new StringBuilder(GameAssets.getInstance().getString("L_MARKET_CONSUME_TRANSACTION"))).append(rewardsText(transaction.getDescription())).toString();
    }

    /**
     * The label is always followed by a newline, even when marketItemText returns "".
     */
    private static String marketAskText(final Transaction transaction) {
        StringBuilder text = new StringBuilder(GameAssets.getInstance().getString("L_MARKET_ASK_TRANSACTION"));
        String itemText = marketItemText(transaction);

        text = text.append("\n")
                .append(itemText);
        return text.toString();
    }

    private static String marketBidText(final Transaction transaction) {
        StringBuilder text = new StringBuilder(GameAssets.getInstance().getString("L_MARKET_BID_TRANSACTION"));
        String itemText = marketItemText(transaction);

        text = text.append("\n")
                .append(itemText);

        return text.toString();
    }

    /**
     * Maps each transaction type to its text; any type not listed gets the "none" label.
     * Exceptions that a helper does not catch, such as RaceType.valueOf in raceAwardText or
     * parseInt in buyText, sellText and lootboxOpenText, reach the caller of this method.
     */
    public static String describe(final Transaction transaction) {
        switch (transaction.getType()) {
            case AWARD:
                return raceAwardText(transaction);
            case EXCHANGE:
                return GameAssets.getInstance().getString("L_EXCHANGE_TRANSACTION_TYPE");
            case BANK:
                return bankText(transaction);
            case BUY:
                return buyText(transaction);
            case SELL:
                return sellText(transaction);
            case QUEST:
                return questText(transaction);
            case LEVEL:
                return GameAssets.getInstance().getString("L_LEVEL_TRANSACTION_TYPE");
            case WIN_BET:
                return winBetText(transaction);
            case LOST_BET:
                return lostBetText(transaction);
            case MAIL:
                return mailTransactionText(transaction);
            case RECALL_MARKET:
                return recallMarketText(transaction);
            case SELL_MARKET:
                return sellMarketText(transaction);
            case CHARGE_PENALTY:
                return GameAssets.getInstance().getString("L_CHARGE_PENALTY");
            case REFUND_PENALTY:
                final String REFUND = GameAssets.getInstance().getString("L_REFUND_PENALTY");
                final String refundPenaltyDescription = transaction.getDescription();
                if (refundPenaltyDescription != null) {
                    try {
                        // Cuts from the first "gpa" up to the next ", ". Example: "x gpa S1
                        // PREMIUM abc, y" gives "gpa S1 PREMIUM abc". If "gpa" is missing, indexOf
                        // returns -1 and substring throws, and the catch below returns the plain
                        // refund label.
                        final String substring = refundPenaltyDescription.substring(refundPenaltyDescription.indexOf("gpa"), refundPenaltyDescription.indexOf(", ", refundPenaltyDescription.indexOf("gpa")));
                        // Drops the leading "gpa" token: split(" ", 2)[1] on "gpa S1 PREMIUM abc"
                        // gives "S1 PREMIUM abc". That string then goes through bankDescription,
                        // which adds its own bank label.
                        return REFUND + " " + bankDescription(substring.split(" ", 2)[1]);
                    } catch (Exception e) {
                        return REFUND;
                    }
                }
                return REFUND;
            case DAILYQ:
                return GameAssets.getInstance().getString("L_DAILYQ_TRANSACTION_TYPE");
            case CLANS:
                return GameAssets.getInstance().getString("L_CLAN_TRANSACTION_TYPE");
            case UPDATE_VERSION:
                return GameAssets.getInstance().getString("L_UPDATE_VERSION_TRANSACTION_TYPE");
            case CRAFT:
                return GameAssets.getInstance().getString("L_ITEM_ASSEMBLING");
            case CONTRACT_REWARD:
                return GameAssets.getInstance().getString("L_CONTRACT_REWARD_TYPE");
            case CHAMPIONSHIP_REWARD:
                return GameAssets.getInstance().getString("L_CHAMPIONSHIP_REWARD_TYPE");
            case LOOTBOX_OPEN:
                return lootboxOpenText(transaction);
            case CAR_KEY_OPEN:
                return carKeyOpenText(transaction);
            case BUY_VINYL:
                return buyVinylText(transaction);
            case SELL_VINYL:
                return sellVinylText(transaction);
            case CONSUME_VINYL_MONEY:
                return GameAssets.getInstance().getString("L_CONSUME_VINYL_MONEY_TRANSACTION_TYPE");
            case CREATE_ASK:
                return marketAskText(transaction);
            case CREATE_BID:
                return marketBidText(transaction);
            case CONSUME_USER_STORE:
                return consumeMarketText(transaction);
            case TASK_REWARD:
                return taskRewardText(transaction);
            case AUTO_REWARD:
                return autoRewardText(transaction);
            default:
                return GameAssets.getInstance().getString("L_NONE_TRANSACTION_TYPE");
        }
    }

    /**
     * Decodes Base64 into a SessionState and writes one "\nname xN" per result stack. A decode
     * failure or null data is printed and gives an empty or partial string, never an exception.
     */
    private static String rewardsText(final String data) {
        final StringBuilder text = new StringBuilder();

        try {
            final SessionState sessionState = SessionState.fromBytes(Base64Coder.decode(data));
            // fromBytes may return null, and then no lines are added.
            if (sessionState != null) {
                for (ItemStack stack : sessionState.getResults().getAll()) {
                    text.append("\n");
                    text.append(stack.getItem().translate(GameAssets.getInstance()));
                    text.append(" x");
                    text.append(stack.getCount());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * Splits on "#M" and formats each piece with mailEntryText, joined with no separator. If there
     * is no marker, the raw text is returned. Example: "#MHi#D3_15_2" splits into "" and
     * "Hi#D3_15_2"; the empty first piece adds "".
     */
    private static String mailsEntriesText(final String description) {
        final StringBuilder builder = new StringBuilder();
        final String[] parts = description.split("#M");
        if (parts.length < 2) {
            return description;
        }

        for (final String part : parts) {
            builder.append(mailEntryText(part));
        }

        return builder.toString();
    }

    /**
     * Expects "text#Ditems". The part before the marker is kept as is, and the part after it goes
     * through formatItemList. Any text after a second "#D" is dropped; with no marker, the input
     * is returned unchanged.
     */
    private static String mailEntryText(final String description) {
        final String[] parts = description.split("#D");
        if (parts.length < 2) {
            return description;
        }

        String mailEntry = "" +
                parts[0];
        mailEntry += formatItemList(parts[1]);
        return mailEntry;
    }

    /**
     * The description is "id count" or just "id". Both fields are parsed outside the try, so a
     * non-numeric value throws to the caller. Example: "12 3" adds " x3" to the label and looks up
     * lootbox 12; "12 1" adds no count.
     */
    private static String lootboxOpenText(final Transaction transaction) {
        String text = GameAssets.getInstance().getString("L_LOOTBOX_OPEN_TYPE");
        final String description = transaction.getDescription();
        final String[] split = description.split(" ");
        int id;
        boolean isAdmin = GameApp.getInstance().getUser().getCarState().getUserType().hasPermission(AdminPermission.TRANSACTIONS_SEE_ADDITION_INFO);
        if (split.length > 1) {
            id = Integer.parseInt(split[0]);
            int count = Integer.parseInt(split[1]);
            if (count > 1)
                text += " x" + count;
        } else {
            id = Integer.parseInt(description);
        }
        try {
            // Users with the extra-info permission also see the numeric id in front of the lootbox
            // name.
            text += "\n" + (isAdmin ? "id = " + id + " " : "") + LootBoxCache.find(id).translate(GameAssets.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            // If the lookup or translation fails, other users see only the label, while permitted
            // users get the raw description as well.
            if (isAdmin) {
                text += "\n" + transaction.getDescription();
            }
        }
        return text;
    }

    private static String lostBetText(final Transaction transaction) {
        return GameAssets.getInstance().getString("L_LOST_BET_TRANSACTION_TYPE");
    }

    /**
     * readAllMails descriptions may hold several "#M"-separated entries; every other mail category
     * is parsed as a single entry. A null description leaves only the label, with no colon.
     */
    private static String mailTransactionText(final Transaction transaction) {
        final StringBuilder text = new StringBuilder();

        switch (transaction.getCategory()) {
            case readAllMails:
                text.append(GameAssets.getInstance().getString("L_MAILS_TRANSACTION_TYPE"));
                text.append(transaction.getDescription() != null ? ":\n" + mailsEntriesText(transaction.getDescription()) : "");
                break;
            default:
                text.append(GameAssets.getInstance().getString("L_MAIL_TRANSACTION_TYPE"));
                text.append(transaction.getDescription() != null ? ":\n" + mailEntryText(transaction.getDescription()) : "");
                break;
        }

        return text.toString();
    }

    /**
     * Expects "x_itemType_itemId[_count]", where the first field is not read and count defaults to
     * 1. Example: "u_3_15" gives the item name plus " x1". Type -1 or an unknown item gives "".
     * Too few fields or a non-numeric field is caught and also gives "".
     */
    private static String marketItemText(final Transaction transaction) {
        final StringBuilder text = new StringBuilder();
        // The split runs outside the try, so a null description throws to the caller.
        final String[] parts = transaction.getDescription().split("_");
        int count = 1;
        try {
            int itemType = Integer.parseInt(parts[1]);
            int itemId = Integer.parseInt(parts[2]);

            if (parts.length > 3) {
                count = Integer.parseInt(parts[3]);
            }

            if (itemType != -1) {
                final ItemTypes.ItemType type = ItemTypes.ItemType.forNumber(itemType);
                if (ItemFactory.exists(type, itemId)) {
                    text.append(ItemFactory.describe(GameAssets.getInstance(), type, itemId));
                    text.append(" x");
                    text.append(count);
                }
            }
        } catch (Exception e) {
            return "";
        }
        return text.toString();
    }

    /**
     * Parses "level=place" for the premium level text, defaulting to level 1 and place 30. Input
     * without exactly one "=" gives the default text. Parsing is in order, so "5=abc" sets level
     * to 5, keeps place at 30, and the text uses level 5 and place 30.
     */
    private static String bankPremiumLevelText(final String levelData) {
        int level = 1;
        int place = 30;

        final String LEVEL_POSTFIX = GameAssets.getInstance().getString("L_BANK_PREMIUM_LEVEL", 1, 30);

        try {
            final String[] split = levelData.split("=");
            if (split.length != 2) {
                return LEVEL_POSTFIX;
            }
            level = Integer.parseInt(split[0]);
            place = Integer.parseInt(split[1]);
        } catch (Throwable ignored) {
        }

        return GameAssets.getInstance().getString("L_BANK_PREMIUM_LEVEL", level, place);
    }

    /**
     * The description is appended as raw text after a colon, with no parsing.
     */
    private static String questText(final Transaction transaction) {
        if (transaction.getDescription() == null) {
            return GameAssets.getInstance().getString("L_QUEST_TRANSACTION_TYPE");
        }
        return GameAssets.getInstance().getString("L_QUEST_TRANSACTION_TYPE") + ": " + transaction.getDescription();
    }

    /**
     * A null description makes formatSingleItem return "", so the output is the label followed by
     * a bare newline.
     */
    private static String recallMarketText(final Transaction transaction) {
        final String description = transaction.getDescription();
        return GameAssets.getInstance().getString("L_RECALL_IN_MARKET_TRANSACTION_TYPE") + "\n" + formatSingleItem(description);
    }

    /**
     * The item and upgrade categories list their lines through formatItemLines. sellCar expects a
     * decimal car id, and a non-numeric value throws NumberFormatException.
     */
    private static String sellText(final Transaction transaction) {
        switch (transaction.getCategory()) {
            case sellItem:
            case sellCoupons:
            case sellItems:
                if (transaction.getDescription() == null) {
                    return GameAssets.getInstance().getString("L_SELL_ITEM_TRANSACTION_TYPE");
                }
                return GameAssets.getInstance().getString("L_SELL_ITEM_TRANSACTION_TYPE") + "\n" + formatItemLines(transaction.getDescription());
            case sellUpgrades:
            case sellUpgrade:
                if (transaction.getDescription() == null) {
                    return GameAssets.getInstance().getString("L_SELL_UPGRADE_TRANSACTION_TYPE");
                }
                return GameAssets.getInstance().getString("L_SELL_UPGRADE_TRANSACTION_TYPE") + "\n" + formatItemLines(transaction.getDescription());
            case sellCar:
                if (transaction.getDescription() == null) {
                    return GameAssets.getInstance().getString("L_SELL_CAR_TRANSACTION_TYPE");
                }
                return GameAssets.getInstance().getString("L_SELL_CAR_TRANSACTION_TYPE") + "\n" + GameApp.getInstance().getCarName(Integer.parseInt(transaction.getDescription()));
            default:
                return GameAssets.getInstance().getString("L_SELL_TRANSACTION_TYPE");
        }
    }

    /**
     * Uses the same "userId_itemType_itemId[_count]" format as market recalls.
     */
    private static String sellMarketText(final Transaction transaction) {
        final String description = transaction.getDescription();
        return GameAssets.getInstance().getString("L_SELL_IN_MARKET_TRANSACTION_TYPE") + "\n" + formatSingleItem(description);
    }

    /**
     * Users with the extra-info permission see the raw description labelled as the vinyl id;
     * everyone else sees only the label.
     */
    private static String sellVinylText(Transaction transaction) {
        final String description = transaction.getDescription();
        String text = GameAssets.getInstance().getString("L_SELL_VINYL_TRANSACTION_TYPE");
        if (GameApp.getInstance().getUser().getCarState().getUserType().hasPermission(AdminPermission.TRANSACTIONS_SEE_ADDITION_INFO)) {
            text += "\n" + "vinylId = " + description;
        }
        return text;
    }

    private static String taskRewardText(final Transaction transaction) {
        StringBuilder text = new StringBuilder(GameAssets.getInstance().getString("L_TASK_REWARD_TRANSACTION_TYPE"));

        // Only giveThingAllCompletedReward carries a decodable reward list. Every other category
        // shows just the label.
        switch (transaction.getCategory()) {
            case giveThingAllCompletedReward:
                text.append(rewardsText(transaction.getDescription()));
                break;
        }

        return text.toString();
    }


    private static String winBetText(final Transaction transaction) {
        return GameAssets.getInstance().getString("L_WIN_BET_TRANSACTION_TYPE");
    }
}
