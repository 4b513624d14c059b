/*
 * Sale confirmation dialog with a headline naming the car, then a row where a stat bar of the
 * car's bonus totals sits between two fixed text labels. create gives the small-size variant with
 * yes and no buttons. setSale fills the headline and the amounts, so it should run before display;
 * until then the headline shows the raw template text.
 */
package app.shop.confirm;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.GameApp;
import app.GameAssets;
import app.game.logic.car.Car;
import app.chat.counter.Wallet;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.window.BaseWindow;

public class SaleConfirmDialog extends ConfirmDialog {

    private Car sale;

    private AutoSizeLabel message1;
    private AutoSizeLabel message2;
    private AutoSizeLabel message3;
    private StatBarTable amount;

    private SaleConfirmDialog(String label, String positive, String negative) {
        super(label, positive, negative);
        getPositiveButton().setClickSound("sounds/buy.mp3");

        AutoSizeLabel.AutoSizeLabelStyle labelStyle = BaseWindow.defaultLabelStyle();
        message1 = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString("L_SALE_MENU_CONFIRM_MSG_1"), labelStyle);
        message2 = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString("L_SALE_MENU_CONFIRM_MSG_2"), labelStyle);
        message3 = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString("L_SALE_MENU_CONFIRM_MSG_3"), labelStyle);
        amount = StatBarTable.createRawDefault(RewardStyle.createDarkStyle());
        amount.setAutoWidth(false);
        amount.setAlign(Align.right);
        amount.setGrid(5, 1, true);

        Table content = new Table();
        content.defaults().space(10);
        // The headline spans all three cells of the next row, where message2 right-aligns and
        // message3 left-aligns in expanding cells so the amount bar stays centred between them.
        content.add(message1).colspan(3).row();
        content.add(message2).right().expandX();
        content.add(amount);
        content.add(message3).left().expandX();
        setContent(content);
    }

    public static SaleConfirmDialog create() {
        return (SaleConfirmDialog) new SaleConfirmDialog("L_SALE_MENU_CONFIRM_TITLE",
                BaseWindow.DialogButton.YES.getLabelKey(), BaseWindow.DialogButton.NO.getLabelKey()).useSmallSize();
    }

    public void setSale(Car sale) {
        this.sale = sale;
        if(sale != null) {
            // Each call formats from a freshly fetched template, so switching to another car
            // replaces the name instead of building on the previous result.
            message1.setFormattedText(GameAssets.getInstance().getString("L_SALE_MENU_CONFIRM_MSG_1"), GameApp.getInstance().getCarName(sale.getLevel()));
            amount.setStats(sale.buildBonusTotals());
        } else {
            // With no car the literal word null is substituted and the bar is reset to an empty
            // wallet, so no earlier totals remain visible.
            message1.setFormattedText(GameAssets.getInstance().getString("L_SALE_MENU_CONFIRM_MSG_1"), "null");
            amount.setStats(Wallet.empty());
        }
    }

}
