/*
 * A single row of paint actions: a square remove button, a middle cell that holds either the
 * publish or the unpublish button, and a wide apply button pinned to the right. Clicks go to one
 * PaintMenuListener. setPaint decides which buttons are enabled, and which publish button fills
 * the middle cell, from ownership, purchase state and whether the paint matches the active car's
 * paint. The constructor ends with setPaint(null), so every button starts disabled until a paint
 * is set.
 */
package app.ui.paint.detail;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.paint.scene.PaintItem;
import app.paint.scene.PaintSettings;
import app.player.Player;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.factory.ButtonStyles;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;

/**
 * Paint menu row.
 */
public class PaintMenu extends Table {
    private BaseButton removeButton;
    private BaseButton publishButton;
    private BaseButton unpublishButton;
    private BaseButton applyButton;
    private PaintMenuListener listener;
    /**
     * Middle cell whose actor is swapped between publishButton, unpublishButton and nothing; its
     * width of 430 stays fixed while the content changes.
     */
    private Cell buttonCell;

    public PaintMenu() {
        removeButton = buildRemoveButton();
        publishButton = buildPublishButton();
        unpublishButton = buildUnpublishButton();
        applyButton = buildApplyButton();

        // getHeight is overridden to return 100, so every cell defaults to a height of 100
        // whatever bounds the table actually has.
        defaults().space(20).height(getHeight());
        add(removeButton).size(100f);
        buttonCell = add().width(430);
        add(applyButton).expand().right().width(600);

        bindButtons();
        setPaint(null);
    }

    private BaseButton buildApplyButton() {
        final GameAssets assets = GameAssets.getInstance();
        return ButtonFactory.createYellowTextButtonWithFont(
            assets.getString("L_PAINT_MENU_APPLY"),
            37, assets.getRubikSemiboldItalicFont()
        );
    }

    /**
     * Icon and wrapped, centered label in a padded table that grows to fill the button; the color
     * feature tints it for default, pressed and disabled states.
     */
    private BaseButton buildPublishButton() {
        final GameAssets assets = GameAssets.getInstance();
        final TextureAtlas atlas = assets.loadAtlas("atlas/UIElements.pack");

        BaseButton button = BaseButton.create(ButtonStyles.createWhiteActionButtonStyle());
        SafeImage image = new SafeImage(atlas.findRegion("icon_share"));
        AutoSizeLabel textLabel = AutoSizeLabel.createWithColor(
            assets.getString("L_PAINTING_MENU_PUBLISH"), assets.getRubikSemiboldItalicFont(), ColorPalette.paletteColor092, 22
        );
        textLabel.setWrap(true);
        textLabel.setAlignment(Align.center);

        Table content = new Table();
        content.pad(30, 35, 30, 35);
        content.defaults().space(20);
        content.add(image);
        content.add(textLabel).fillX().expand().center();

        button.setContent(content).grow();
        button.applyFeature(
            new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor092)
                .setDownColor(ColorPalette.paletteColor009)
                .setDisabledColor(ColorPalette.paletteColor035)
        );
        return button;
    }

    private BaseButton buildRemoveButton() {
        GameAssets assets = GameAssets.getInstance();
        TextureAtlas atlas = assets.loadAtlas("atlas/Common.pack");

        // Red action style with an icon-only content, tinted per state like the other buttons.
        BaseButton button = BaseButton.create(ButtonStyles.createRedActionButtonStyle());
        SafeImage icon = new SafeImage(atlas.findRegion("icon_remove"));
        button.setContent(icon);
        button.applyFeature(
            new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor002)
                .setDownColor(ColorPalette.paletteColor149)
                .setDisabledColor(ColorPalette.paletteColor047)
        );
        return button;
    }

    /**
     * Built like the publish button with the same share icon; only the label key differs.
     */
    private BaseButton buildUnpublishButton() {
        final GameAssets assets = GameAssets.getInstance();
        final TextureAtlas atlas = assets.loadAtlas("atlas/UIElements.pack");

        BaseButton button = BaseButton.create(ButtonStyles.createWhiteActionButtonStyle());
        SafeImage image = new SafeImage(atlas.findRegion("icon_share"));
        AutoSizeLabel textLabel = AutoSizeLabel.createWithColor(
            assets.getString("L_PAINTING_MENU_UNPUBLISH"), assets.getRubikSemiboldItalicFont(), ColorPalette.paletteColor092, 22
        );
        textLabel.setWrap(true);
        textLabel.setAlignment(Align.center);

        Table content = new Table();
        content.pad(30, 35, 30, 35);
        content.defaults().space(20);

        content.add(image);
        content.add(textLabel).fillX().expand().center();

        button.setContent(content).grow();
        button.applyFeature(
            new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor092)
                .setDownColor(ColorPalette.paletteColor009)
                .setDisabledColor(ColorPalette.paletteColor035)
        );
        return button;
    }

    private void fireRemove(Object sender) {
        // The listener is read into a local once and then null-checked, so a click with no
        // listener does nothing.
        PaintMenuListener l = listener;
        if (l != null) {
            l.onRemove();
        }
    }

    private void firePublish(Object sender) {
        PaintMenuListener l = listener;
        if (l != null) {
            l.onPublish();
        }
    }

    private void fireUnpublish(Object sender) {
        PaintMenuListener l = listener;
        if (l != null) {
            l.onUnpublish();
        }
    }

    private void fireApply(Object sender) {
        PaintMenuListener l = listener;
        if (l != null) {
            l.onApply();
        }
    }

    private void bindButtons() {
        removeButton.register((ClickEventListener) (sender) ->
            fireRemove(sender)
        );

        publishButton.register((ClickEventListener) (sender) ->
            firePublish(sender)
        );

        unpublishButton.register((ClickEventListener) (sender) ->
            fireUnpublish(sender)
        );

        applyButton.register((ClickEventListener) (sender) ->
            fireApply(sender)
        );
    }

    /**
     * Null disables everything and empties the middle cell. Example: a paint the player owns, not
     * purchased, selected, and different from the active car's paint leaves remove and apply
     * enabled and puts unpublish in the middle cell. Another player's unpurchased paint disables
     * remove, publish and unpublish and leaves the middle cell empty.
     */
    public void setPaint(PaintItem paint) {
        if (paint == null) {
            disableAll();
            return;
        }
        Player player = GameApp.getInstance().getUser();
        PaintSettings currentPaint =
            player.getSocial().getActiveCar().getPaint();
        PaintSettings selectedPaintItem = paint.getDetails();

        boolean own = selectedPaintItem.getOwnerId() ==
            player.getId();
        boolean loaded = selectedPaintItem.isPurchased();
        // Whether this is the car's current paint is judged by comparing the serialized forms of
        // the two settings, not object identity.
        boolean isCurrent = currentPaint.serialize()
            .equals(selectedPaintItem.serialize());
        // Remove stays enabled if the player owns the paint or has purchased it.
        boolean disable = !own && !loaded;
        boolean selected = paint.isSelected();

        removeButton.setDisabled(disable);
        applyButton.setDisabled(isCurrent);
        unpublishButton.setDisabled(!own);
        publishButton.setDisabled(!own);
        if (!own) {
            buttonCell.setActor(null);
        } else {
            // The selected flag picks unpublish, otherwise publish, and only owners see either
            // one.
            buttonCell.setActor(selected
                ? unpublishButton
                : publishButton);
        }
    }

    /**
     * Fixed at 100 whatever bounds the parent sets; getPrefHeight and the cell defaults both read
     * this value.
     */
    @Override
    public float getHeight() {
        return 100;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    /**
     * Also takes the publish or unpublish button out of the middle cell, not just disabling it.
     */
    public void disableAll() {
        removeButton.setDisabled(true);
        publishButton.setDisabled(true);
        unpublishButton.setDisabled(true);
        applyButton.setDisabled(true);

        buttonCell.setActor(null);
    }

    /**
     * Replaces any earlier listener and returns this for chaining.
     */
    public PaintMenu setListener(PaintMenuListener listener) {
        this.listener = listener;
        return this;
    }

    public interface PaintMenuListener {
        void onApply();

        void onPublish();

        void onUnpublish();

        void onRemove();
    }
}
