/*
 * Two-sided stats table for an online match. Each side shows a rank icon, a player tooltip and a
 * power-to-weight label, and a hidden cancel button sits centered over the table. The first row
 * has five columns: rank cell, tooltip, an expanding spacer, rank cell, tooltip. The second row
 * puts each label under its side across two columns, and a last expanding row fills the rest.
 * setLeftStats and setRightStats both go through fillStatRow, and clicks on the cancel button
 * reach the CancelListener when one is set.
 */
package app.ui.online;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.game.logic.car.Car;
import app.champ.Champ;
import app.core.game.screen.ItemTooltip;
import app.game.core.GameUtils;
import app.player.UserInfo;
import app.ui.button.BaseButton;
import ui.champion.LeagueIcons;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.window.BaseWindow;

public class ResultTable extends Table {
    private CancelListener cancelListener;
    private ItemTooltip leftStat;
    private ItemTooltip rightStat;
    private AutoSizeLabel leftStatLabel;
    private AutoSizeLabel rightStatLabel;
    private BaseButton cancelButton;

    private Cell leftCell;
    private Cell rightCell;

    public ResultTable() {
        // One style object is shared by both tooltips.
        ItemTooltip.Style tooltipStyle = ItemTooltip.Style.createDefault();

        tooltipStyle.font = GameAssets.getInstance().getUbuntuMediumFont();
        tooltipStyle.fontColor = ColorPalette.paletteColor147;
        tooltipStyle.altColor = ColorPalette.paletteColor079;
        tooltipStyle.textSize = 34f;

        leftStat = ItemTooltip.create(tooltipStyle, false);
        leftStat.setIdVisible(false);

        rightStat = ItemTooltip.create(tooltipStyle, false);
        rightStat.setIdVisible(false);

        AutoSizeLabel.AutoSizeLabelStyle statStyle = new AutoSizeLabel.AutoSizeLabelStyle(
                GameAssets.getInstance().getUbuntuMediumFont(),
                ColorPalette.paletteColor057,
                28f
        );

        leftStatLabel = AutoSizeLabel.createEmpty(statStyle);
        rightStatLabel = AutoSizeLabel.createEmpty(statStyle);

        cancelButton = ButtonFactory.createTabButton(
                AutoSizeLabel.createWithColor(
                        BaseWindow.DialogButton.CANCEL.getLabel(),
                        GameAssets.getInstance().getUbuntuRegularFont(),
                        Color.WHITE,
                        30f
                )
        );
        // Added as a loose actor rather than a cell, so layout places it by hand.
        cancelButton.setSize(410, 90);
        cancelButton.setVisible(false);

        padLeft(80).padRight(90);

        // Both rank cells stay empty until fillStatRow puts an icon in them.
        leftCell = add();
        add(leftStat);
        add().expandX();
        rightCell = add();
        add(rightStat);

        row().padTop(10f);

        add(leftStatLabel).left().colspan(2);
        add().expandX();
        add(rightStatLabel).right().colspan(2);

        row();
        // The spacer spans all five columns and takes the remaining height.
        add().colspan(5).expand();

        addActor(cancelButton);
        bindCancelButton();
    }

    private void bindCancelButton() {
        cancelButton.register(event -> onCancelClicked(event));
    }

    private void onCancelClicked(Object event) {
        if (cancelListener != null) {
            cancelListener.cancel();
        }
    }

    private void fillStatRow(Cell cell, ItemTooltip tooltip, AutoSizeLabel label, UserInfo player, Car car) {
        // A null player leaves the cell and tooltip as they were, and a null car leaves the label
        // unchanged, so passing nulls does not clear earlier data.
        if (player != null) {
            Champ details = player.getDetails();

            cell.setActor(LeagueIcons.createRankActor(
                    details.getBaseColor(),
                    details.getCurrentIndex()
            ));
            cell.size(46, 52);
            cell.padRight(20);

            tooltip.setItem(player);
        }

        if (car != null) {
            // Power-to-weight is rounded before formatting, e.g. 312.6 becomes 313, followed by
            // the localized HP string.
            label.setText(
                    GameUtils.getSpaceFormat().formatTwoObjects(
                            Integer.valueOf(Math.round(car.getPowerToWeight())),
                            GameAssets.getInstance().getString("L_HEADER_HP")
                    )
            );
        }
    }

    public BaseButton getCancelButton() {
        return cancelButton;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getHeight() {
        // A fixed height of 170 is reported whatever size was set.
        return 170f;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setLeftStats(UserInfo player, Car car) {
        fillStatRow(leftCell, leftStat, leftStatLabel, player, car);
    }

    public void setRightStats(UserInfo player, Car car) {
        fillStatRow(rightCell, rightStat, rightStatLabel, player, car);
    }

    @Override
    public void layout() {
        super.layout();

        // Centers the button, e.g. width 1000 with the 410 by 90 button gives x = 500 - 205 = 295
        // and y = 85 - 45 = 40.
        cancelButton.setPosition(getWidth() * .5f - cancelButton.getWidth() * .5f, getHeight() * .5f - cancelButton.getHeight() * .5f);
    }

    public interface CancelListener {
        void cancel();
    }
}
