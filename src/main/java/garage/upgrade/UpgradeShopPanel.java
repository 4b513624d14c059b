/*
 * Builds a vertical column of six category buttons, one for each upgrade category, over a
 * nine-patch background. The buttons share a ButtonGroup, so checking one unchecks the others. A
 * click on a button reports that button's fixed category to the PartSelectListener. select lets
 * the screen check the button for a category it chose. createSlot gives each button its state
 * drawables and icon colours.
 */
package garage.upgrade;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.tuning.card.SlotCategory;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;

public class UpgradeShopPanel extends Table {

    public interface PartSelectListener {
        void onSelect(SlotCategory cat);
    }

    private PartSelectListener listener;

    private GameAssets game = GameAssets.getInstance();

    private BaseButton engineSlot;
    private BaseButton turboSlot;
    private BaseButton suspensionSlot;
    private BaseButton bodySlot;
    private BaseButton exhaustSlot;
    private BaseButton stylingSlot;

    /**
     * With ButtonGroup's defaults at most one button stays checked, so checking a button unchecks
     * the one checked before.
     */
    private ButtonGroup slotGroup;

    public UpgradeShopPanel() {
        // The background patch comes from the common atlas, while createSlot takes the icons from
        // the garage atlas.
        TextureAtlas atlas = game.loadAtlas("atlas/Common.pack");

        Widget background = new SafeImage(atlas.createPatch("profile_button_up"));
        background.setFillParent(true);
        addActor(background);

        engineSlot = createSlot("icon_upgrade_shop_engine");
        turboSlot = createSlot("icon_upgrade_shop_turbo");
        suspensionSlot = createSlot("icon_upgrade_shop_suspension");
        bodySlot = createSlot("icon_upgrade_shop_body");
        exhaustSlot = createSlot("icon_upgrade_shop_exhaust");
        stylingSlot = createSlot("icon_upgrade_shop_styling");

        slotGroup = new ButtonGroup();
        slotGroup.add(engineSlot, turboSlot, suspensionSlot, bodySlot, exhaustSlot, stylingSlot);

        pad(3.0f);
        // Every cell is spaced by 5, stretched across the width and centred, and each add ends its
        // row, so the buttons stack top to bottom in this order.
        defaults().space(5.0f).expandX().center();
        add(engineSlot).row();
        add(turboSlot).row();
        add(suspensionSlot).row();
        add(bodySlot).row();
        add(exhaustSlot).row();
        add(stylingSlot).row();

        bindListeners();
    }

    private void bindListeners() {
        // Each cast selects the ClickEventListener form of register for the lambda.
        engineSlot.register((ClickEventListener) (event) -> onEngineClicked(event));
        turboSlot.register((ClickEventListener) (event) -> onTurboClicked(event));
        suspensionSlot.register((ClickEventListener) (event) -> onSuspensionClicked(event));
        bodySlot.register((ClickEventListener) (event) -> onBodyClicked(event));
        exhaustSlot.register((ClickEventListener) (event) -> onExhaustClicked(event));
        stylingSlot.register((ClickEventListener) (event) -> onStylingClicked(event));
    }

    /**
     * Builds one category button with a shader-drawn up state, atlas regions for the down,
     * disabled and checked states, and the named icon centred as its content.
     */
    private BaseButton createSlot(String name) {
        TextureAtlas atlas = game.loadAtlas("atlas/Garage.pack");

        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new ShaderDrawable(ColorPalette.buttonBackground);
        style.down = new TextureRegionDrawable(atlas.findRegion("upgrade_shop_category_down"));
        style.disabled = new TextureRegionDrawable(atlas.findRegion("upgrade_shop_category_disabled"));
        style.checked = new TextureRegionDrawable(atlas.findRegion("upgrade_shop_category_checked"));

        BaseButton slot = BaseButton.create(style);
        slot.setContent(new SafeImage(atlas.findRegion(name))).expand().center();

        // цвета иконки для разных состояний кнопки
        ColorStateStyle colorStyle = new ColorStateStyle();
        // Icons take the active colour while pressed or checked and the normal colour otherwise,
        // including when disabled.
        slot.applyFeature(colorStyle.setDefaultColor(ColorPalette.iconNormal)
            .setDownColor(ColorPalette.iconActive)
            .setDisabledColor(ColorPalette.iconNormal)
            .setCheckedColor(ColorPalette.iconActive));

        return slot;
    }

    /**
     * Maps a category to its button, and any category outside these six gives null. The argument
     * must not be null, because a switch on a null enum throws NullPointerException.
     */
    private BaseButton slotFor(SlotCategory category) {
        switch (category) {
            case BODY:
                return bodySlot;
            case STYLING:
                return stylingSlot;
            case ENGINE:
                return engineSlot;
            case EXHAUST:
                return exhaustSlot;
            case SUSPENSION:
                return suspensionSlot;
            case TURBO:
                return turboSlot;
        }

        return null;
    }

    /**
     * Each click handler ignores the event and reports its own fixed category; with no listener
     * set, nothing is reported.
     */
    private void onEngineClicked(Object event) {
        if (listener != null) {
            listener.onSelect(SlotCategory.ENGINE);
        }
    }

    private void onTurboClicked(Object event) {
        if (listener != null) {
            listener.onSelect(SlotCategory.TURBO);
        }
    }

    private void onSuspensionClicked(Object event) {
        if (listener != null) {
            listener.onSelect(SlotCategory.SUSPENSION);
        }
    }

    private void onBodyClicked(Object event) {
        if (listener != null) {
            listener.onSelect(SlotCategory.BODY);
        }
    }

    private void onExhaustClicked(Object event) {
        if (listener != null) {
            listener.onSelect(SlotCategory.EXHAUST);
        }
    }

    private void onStylingClicked(Object event) {
        if (listener != null) {
            listener.onSelect(SlotCategory.STYLING);
        }
    }

    /**
     * Returns this so the call can be chained.
     */
    public UpgradeShopPanel setListener(PartSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does nothing for a category that has no button; otherwise it checks that button, and the
     * group unchecks the rest.
     */
    public void select(SlotCategory category) {
        Button button = slotFor(category);
        if (button == null) {
            return;
        }

        button.setChecked(true);
    }
}
