/*
 * Purchase confirmation for a stage shop car, with a headline naming the car by its level above a
 * row where the car's value amounts sit between two fixed labels. create returns the small-size
 * dialog with yes and no buttons and the purchase click sound. setItem should be called before
 * display to replace the raw template text and fill the amounts.
 */
package app.shop.confirm;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.GameApp;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.window.BaseWindow;
import car.Car;

public class StageShopConfirmDialog extends ConfirmDialog {

    private Car item;

    private AutoSizeLabel message1;
    private AutoSizeLabel message2;
    private AutoSizeLabel message3;
    private StatBarTable amount;

    private StageShopConfirmDialog(String label, String positive, String negative) {
        super(label, positive, negative);
        getPositiveButton().setClickSound("sounds/buy.mp3");

        AutoSizeLabel.AutoSizeLabelStyle labelStyle = BaseWindow.defaultLabelStyle();
        message1 = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString("L_SHOP_STAGE_CONFIRM_MSG_1"), labelStyle);
        message2 = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString("L_SHOP_STAGE_CONFIRM_MSG_2"), labelStyle);
        message3 = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString("L_SHOP_STAGE_CONFIRM_MSG_3"), labelStyle);
        amount = StatBarTable.createRawDefault(RewardStyle.createDarkStyle());
        amount.setAlign(Align.right);
        amount.setGrid(5, 1, true);

        Table content = new Table();
        content.defaults().space(10);
        // Row one spans the three cells of row two, where the expanding side labels push toward
        // the centre so the amount bar stays between them.
        content.add(message1).colspan(3).row();
        content.add(message2).right().expandX();
        content.add(amount);
        content.add(message3).left().expandX();
        setContent(content);
    }

    public static StageShopConfirmDialog create() {
        return (StageShopConfirmDialog) new StageShopConfirmDialog("L_SHOP_STAGE_CONFIRM_TITLE",
                BaseWindow.DialogButton.YES.getLabelKey(), BaseWindow.DialogButton.NO.getLabelKey()).useSmallSize();
    }

    public void setItem(Car item) {
        this.item = item;

        if(item != null) {
            // Reformatting from the template on every call lets one dialog instance be reused for
            // different cars.
            message1.setFormattedText(GameAssets.getInstance().getString("L_SHOP_STAGE_CONFIRM_MSG_1"), GameApp.getInstance().getCarName(item.getLevel()));
            amount.setStats(item.getValues());
        } else {
            // A null item shows the literal word null in the headline and clears the amounts with
            // an empty wallet.
            message1.setFormattedText(GameAssets.getInstance().getString("L_SHOP_STAGE_CONFIRM_MSG_1"), "null");
            amount.setStats(Wallet.empty());
        }
    }

}
