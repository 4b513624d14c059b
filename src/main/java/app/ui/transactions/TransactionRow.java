/*
 * Builds one row of the transaction list. The row holds an icon chosen from the transaction type
 * and amounts, the date and a history-transaction id, a wrapped description, and an amount bar
 * with credit, change and debit. All values are read inside one try block, so a GameException
 * stops the row from being filled in. The exception is reported to the stage when that stage is a
 * HubScreen, and printed. The caller's dark flag chooses between two backgrounds for alternating
 * rows.
 */
package app.ui.transactions;

import app.ColorPalette;
import app.GameAssets;
import app.chat.counter.MoneyBalance;
import app.chat.counter.Transaction;
import app.chat.counter.TransactionType;
import app.chat.counter.Wallet;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.transaction.text.TransactionTextFormatter;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.stage.HubScreen;
import app.error.GameException;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TransactionRow extends Table {

    public TransactionRow(long historyId, Transaction transaction, boolean dark) {

        TextureAtlas atlas = GameAssets.getInstance().getBankAtlas();

        setBackground(new NinePatchDrawable(atlas.createPatch(dark ? "wallet_list_even_item_bg" : "wallet_list_odd_item_bg")));

        TransactionType transactionType = transaction.getType();
        // A GameException from these getters or from later layout leaves the row with its
        // background and whichever cells were already added.
        try {
            Wallet credit = transaction.getCredit();
            Wallet debit = transaction.getDebit();
            MoneyBalance change = transaction.getBalance();

            String iconName = pickIconName(transactionType, credit, debit, change);
            add(new SafeImage(atlas.findRegion(iconName))).size(80).expandY().center().padLeft(30).padRight(30);

            Table leftTable = new Table();
            // The date format uses the default locale and time zone for month names and hours.
            String formatDate = "dd MMM yyyy HH:mm";
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatDate);
            String dateText = dateFormat.format(new Date(transaction.getTimestamp()));

            Color textColor = ColorPalette.paletteColor007;
            AutoSizeLabel dateLabel = AutoSizeLabel.createWithColor(dateText, GameAssets.getInstance().getUbuntuMediumFont(), textColor, 28f);
            leftTable.add(new ScaledWidget(dateLabel)).expandX().left().row();

            // Joins the history id and the transaction id with a dash, for example 42 and 1007
            // give 42-1007.
            String dateIdText = historyId + "-" + transaction.getId();
            AutoSizeLabel dateIdLabel = AutoSizeLabel.createWithColor(dateIdText, GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor101, 23f);
            leftTable.add(dateIdLabel).expandX().left();
            add(leftTable).expandY().center().width(300).padRight(40);

            SafeImage separatorLeft = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor038));
            separatorLeft.setAlpha(0.22f);
            add(separatorLeft).width(3).growY().padTop(26).padBottom(26);

            // Each newline followed by a space becomes a blank line, so those breaks in the
            // formatted description get extra spacing.
            String infoText = TransactionTextFormatter.describe(transaction).replace("\n ", "\n\n");
            AutoSizeLabel infoLabel = AutoSizeLabel.createWithColor(infoText, GameAssets.getInstance().getRubikMediumFont(), textColor, 28f);
            infoLabel.setAlignment(Align.center);
            infoLabel.setWrap(true);

            Table centerTable = new Table();
            centerTable.add(infoLabel).grow().center().pad(10);
            add(centerTable).growY().top().width(512);

            SafeImage separatorRight = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor038));
            separatorRight.setAlpha(0.22f);
            add(separatorRight).width(3).growY().padRight(40).padTop(26).padBottom(26);

            // The amount bar gets credit as the starting amount, the change in the middle and
            // debit as the result.
            add(new AmountBar(credit, debit, change));
        } catch (GameException e) {
            if (getStage() instanceof HubScreen) {
                ((HubScreen) getStage()).reportError(e);
            }
            e.printStackTrace();
        }
    }

    private String pickIconName(TransactionType transactionType, Wallet credit, Wallet debit, Wallet change) {
        // Bank and exchange transactions use a fixed icon whatever their amounts.
        switch (transactionType) {
            case BANK:
                return "wallet_bank_icon";
            case EXCHANGE:
                return "wallet_exchange_icon";
            default:
                // For other types, no change gives the unknown icon. Otherwise the direction comes
                // from which wallet can cover the other, checking debit first, with the unknown
                // icon when neither can.
                if (change.isZero()) {
                    return "wallet_unknown_icon";
                } else {
                    if (debit.canAfford(credit))
                        return "wallet_increase_icon";
                    else if (credit.canAfford(debit))
                        return "wallet_decrease_icon";
                    else
                        return "wallet_unknown_icon";
                }
        }
    }

    /**
     * Three-part amount display: credit on the left followed by an arrow, the change in a shaded
     * middle box, and debit on the right after a second arrow.
     */
    private static class AmountBar extends Table {

        private final StatBarTable baseAmount;
        private final StatBarTable resultAmount;
        private StatBarTable differenceAmount;

        public AmountBar(Wallet credit, Wallet debit, Wallet change) {

            TextureAtlas atlas = GameAssets.getInstance().getBankAtlas();

            // left amount

            Table leftTable = new Table();
            {
                baseAmount = createAmountLabel();
                ScaledWidget widget = new ScaledWidget(baseAmount);
                leftTable.add(widget).expand().left();
            }
            {
                SafeImage arrow = new SafeImage(atlas.findRegion("bank_arrow_right"));
                leftTable.add(arrow).size(68).expand().right().pad(30);
            }
            add(leftTable).width(376).padTop(20).padBottom(20);
            baseAmount.setStats(credit);

            // center amount

            Table centerTable = new Table();
            centerTable.setBackground(new NinePatchDrawable(atlas.createPatch("bank_transaction_difference_bg")));
            // A zero change shows a dash instead of an amount and leaves differenceAmount null.
            if (!change.isZero()) {
                differenceAmount = createAmountLabel();
                ScaledWidget widget = new ScaledWidget(differenceAmount);
                centerTable.add(widget);
                differenceAmount.setStats(change);

            } else {
                AutoSizeLabel dash = AutoSizeLabel.createWithStyle("-", new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, 28f));
                centerTable.add(dash);
            }
            add(centerTable).width(322).grow();

            // right amount

            Table rightTable = new Table();
            {
                SafeImage arrow = new SafeImage(atlas.findRegion("bank_arrow_right"));
                rightTable.add(arrow).size(68).expandY().left().pad(30);
            }
            {
                resultAmount = createAmountLabel();
                ScaledWidget widget = new ScaledWidget(resultAmount);
                rightTable.add(widget).expand().left();
            }
            add(rightTable).width(376).padTop(20).padBottom(20);
            resultAmount.setStats(debit);

            // pack sizes the bar to its cells once all three parts are built.
            pack();
        }

        private StatBarTable createAmountLabel() {
            // Each amount table is non-compact and allows negative values, so a change below zero
            // can be displayed.
            StatBarTable amount = StatBarTable.createRaw(
                    RewardStyle.createOutlinedStyle(30f, 22f), true);
            amount.setCompact(false);
            amount.setAllowNegative(true);
            amount.setGrid(1, 10, false);
            amount.setAlign(Align.left);
            return amount;
        }

        @Override
        public float getMinHeight() {
            // Always reports 206 as the minimum height, whatever the bar contains.
            return 206;
        }
    }
}
