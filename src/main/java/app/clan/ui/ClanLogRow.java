/*
 * Builds one horizontal row for a clan log event. The columns are the date, the acting user, a
 * localized cause text, a localized bonus type, and a second user. The row ends with an icon
 * picked by the event's cause, and for money-moving causes also a strip of stat bars showing the
 * amount. Missing users or a missing bonus become empty labels, so any event can be shown.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.chat.counter.Wallet;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.guild.GuildEvent;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class ClanLogRow extends Table {
    public ClanLogRow(GuildEvent event) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");
        TextureAtlas commons = GameAssets.getInstance().getCommonAtlas();

        Widget bg = new SafeImage(atlas.findRegion("hint_bg"));
        bg.setFillParent(true);
        addActor(bg);
        AutoSizeLabel timeString = AutoSizeLabel.createWithColor(
            event.getDateText()
            , GameAssets.getInstance()
                      .getUbuntuRegularFont(),
            Color.valueOf("b1c9eb")
            , 26);
        // The dark fill behind the date sets it apart from the rest of the row, and the same
        // colour is used behind the stat bars.
        timeString.getStyle().background = new ShaderDrawable(Color.valueOf("16202b"));
        timeString.setAlignment(Align.center);
        AutoSizeLabel primary = AutoSizeLabel.createWithColor(
            event.getPrimaryUser() != null ? event.getPrimaryUser().getName() : ""
            , GameAssets.getInstance()
                      .getUbuntuRegularFont(),
            Color.valueOf("b1c9eb")
            , 26);
        AutoSizeLabel secondary = AutoSizeLabel.createWithColor(
            event.getSecondaryUser() != null ? event.getSecondaryUser().getName() : ""
            , GameAssets.getInstance()
                      .getUbuntuRegularFont(),
            Color.valueOf("b1c9eb")
            , 26);
        AutoSizeLabel bonusValue = AutoSizeLabel.createWithColor(
            event.getBonus() != null ? GameAssets.getInstance().getString(event.getBonus().getType().toString()) : ""
            , GameAssets.getInstance()
                      .getUbuntuRegularFont(),
            Color.valueOf("b1c9eb")
            , 26);
        AutoSizeLabel causeLabel = AutoSizeLabel.createWithColor(
            GameAssets.getInstance().getString(event.getCause() + "_DESC")
            , GameAssets.getInstance()
                      .getUbuntuRegularFont(),
            Color.valueOf("b1c9eb")
            , 26);
        SafeImage plus = new SafeImage(atlas.findRegion("log_deposit_icon"));
        SafeImage minus = new SafeImage(atlas.findRegion("log_withdraw_icon"));
        SafeImage info = new SafeImage(atlas.findRegion("log_info_icon"));
        SafeImage alarmIcon = new SafeImage(commons.findRegion("alarm_small_icon"));
        RewardStyle rewardStyle = RewardStyle.createTallStyle();
        rewardStyle.setCellSize(40);
        rewardStyle.height = 40;
        StatBarTable statBars = StatBarTable.createRawDefault(rewardStyle);
        statBars.padLeft(10);
        statBars.padRight(10);
        // Bars sit in a 5-by-1 grid with 40-pixel cells. Primary and secondary stats are forced
        // on.
        statBars.setGrid(5, 1, true);
        statBars.setForcePrimary(true);
        statBars.setForceSecondary(true);
        statBars.setStats(Wallet.empty());
        statBars.setBackground(new ShaderDrawable(Color.valueOf("16202b")));

        // Without an amount, the bars keep the empty wallet set above.
        if(event.getAmount() != null) {
            statBars.setStats(event.getAmount());
        }

        // A slot of -1 means the event has no region. Otherwise the localized name under
        // "L_REGION_NAME_<slot>" is joined to the cause text through the space formatter. For
        // example, slot 3 adds the name stored under L_REGION_NAME_3.
        if (event.getSlot() != -1) {
            String valueOf = GameAssets.getInstance().getName("L_REGION_NAME_" + event.getSlot());
            causeLabel.setText(
                GameUtils.getSpaceFormat().formatTwoObjects(causeLabel.getText(),
                                                                                                             valueOf));
        }

        // The date column has a fixed width of 300. The secondary-user column grows, so it takes
        // up the spare width and pushes the icon and bars to the right edge.
        add(timeString).width(300).padRight(10).fill();
        add(primary).pad(5);
        add(causeLabel).pad(5);
        add(bonusValue).pad(5);
        add(secondary).pad(5).growX();

        // Spending causes get the withdraw icon, PENALTY_CHARGE gets the alarm icon and deposits
        // get the deposit icon, each followed by the 400-wide bars. Any other cause shows only the
        // info icon, and its bars are never added even if the event has an amount.
        switch (event.getCause()) {
            case BUY_UPGRADE:
            case PENALTY_PAYMENT:
            case START_TOURNAMENT:
                add(minus).pad(5);
                add(statBars).fill().width(400);
                break;
            case PENALTY_CHARGE:
                add(alarmIcon).pad(5);
                add(statBars).fill().width(400);
                break;
            case DEPOSIT:
            case BONUS_DEPOSIT:
                add(plus).pad(5);
                add(statBars).fill().width(400);
                break;
            default:
                add(info).pad(5).padLeft(15);
        }
    }
}
