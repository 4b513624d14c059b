/*
 * A full-screen overlay that reveals a loot-box reward over the garage backdrop and hides itself
 * when its OK button is pressed. The background stacks a photo under a gradient. A content column
 * holds the loot-box caption above a RewardPanel, and the button sits in the lower right.
 * showLootBox starts the caption, shows the session's items at once and queues a second
 * clear-and-show through an action.
 */
package app.garage.autoreward;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.loot.widgets.LootBoxText;
import app.race.state.SessionState;
import app.ui.factory.ButtonFactory;
import app.ui.selector.RewardPanel;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import ui.garage.inventory.widget.InventoryItemButton;
import app.util.StringUtils;

class AutoRewardPopup extends Table implements Disposable {

    // ================== Fields ==================

    private final InventoryItemButton okButton;
    private final LootBoxText lootBoxView;
    private final RewardPanel itemList;

    AutoRewardPopup() {
        Widget bgPhoto = new SafeImage(GameApp.getInstance().loadTexture("images/garage_bg.jpg"));
        bgPhoto.setFillParent(true);
        Widget gradient = new SafeImage(GameAssets.getInstance()
                .loadAtlas("atlas/Common.pack")
                .createPatch("grad_bg"));
        gradient.setFillParent(true);
        WidgetGroup background = new WidgetGroup();
        // The explicit indices 0 and 1 keep the gradient drawn over the photo.
        background.addActorAt(0, bgPhoto);
        background.addActorAt(1, gradient);
        background.setFillParent(true);
        background.setPosition(0, 0);
        // background is added here and again below. scene2d moves a re-added actor to the end, so
        // the final order is background, content, then the button on top.
        addActor(background);

        String okLabel = GameAssets.getInstance().getString("L_FLAT_WINDOW_OK");
        okButton = createOkButton(okLabel);
        okButton.setSize(420, 100);
        okButton.register((ClickEventListener) this::onOkClicked);

        Table content = new Table();
        content.setFillParent(true);
        content.align(Align.top);
        // fillParent only sizes the table, so this offset keeps the whole column shifted 259 down.
        content.setPosition(0, -259);
        lootBoxView = new LootBoxText();
        itemList = new RewardPanel();
        content.add(lootBoxView).center().padBottom(56).row();
        // The panel's cell height is fixed at whatever the panel's height is at construction time.
        content.add(itemList).growX().height(itemList.getHeight()).top();

        addActor(background);
        addActor(content);
        addActor(okButton);
    }

    private InventoryItemButton createOkButton(String label) {
        AutoSizeLabel text = AutoSizeLabel.createWithColor(StringUtils.toUpperCase(label),
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor140,
                34);

        return (InventoryItemButton) ButtonFactory.buildButton(
                new ButtonFactory.ButtonOptions(ButtonFactory.ButtonVariant.YELLOW)
                        .withActor(text)
                        .withFactory(InventoryItemButton.FACTORY)
        );
    }

    private void onOkClicked(Object obj) {
        // Only hides the popup; the panel keeps its items until the next showLootBox.
        setVisible(false);
    }

    private void showItem(SessionState state) {
        // Clears the panel, then shows the state again with an empty completion callback in
        // loot-box reveal mode.
        itemList.clear();
        itemList.show(state, 0, () -> {
        }, RewardPanel.RevealMode.LOOT_BOX);
    }

    @Override
    public void dispose() {
        itemList.dispose();
    }

    public void showLootBox(SessionState state) {
        lootBoxView.playText(0);
        itemList.show(state, 0, () -> {
        }, RewardPanel.RevealMode.LOOT_BOX);
        // Cancels any earlier reveal sequence and forces the panel visible and fully opaque before
        // the new sequence is queued. The queued run calls showItem when the panel next acts, so
        // the panel is filled twice. Alpha is then animated to 1 over one second.
        itemList.clearActions();
        itemList.setVisible(true);
        itemList.getColor().a = 1;
        itemList.addAction(Actions.sequence(
                Actions.run(() -> showItem(state)),
                Actions.alpha(1, 1)
        ));
    }

    @Override
    public void layout() {
        super.layout();
        itemList.setSize(getWidth(), getHeight());
        // Right-aligned with a 20 margin and 30 above the bottom, using the fixed 420 by 100 size.
        okButton.setPosition(getWidth() - okButton.getWidth() - 20, 30);
    }
}
