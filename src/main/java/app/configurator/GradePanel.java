/*
 * A panel that shows one button per UpgradeTier in a two-column grid under a title, and changes
 * the tier of the tuning slot it is bound to. bind stores the slot and its card and updates which
 * buttons are visible. showFrame puts a highlight frame over the button for the slot's current
 * tier. Clicking a different tier writes that tier to the slot, its upgrade and the card's source,
 * resets the card, posts a RefreshEvent and moves the frame to the clicked button.
 */
package app.configurator;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.CardWidget;
import app.ui.button.BaseButton;
import tuning.panel.signal.RefreshEvent;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import game.car.parts.TunablePart;
import game.car.parts.TuningSlot;
import game.car.parts.UpgradeTier;
import app.registry.KeyValueCache;
import app.util.PatternFormatter;

public class GradePanel extends ClearableWidgetGroup {

    private SafeImage frame;
    /**
     * Both are null until bind and again after unbind; button clicks do nothing while either is
     * null.
     */
    private TuningSlot<? extends TunablePart> source;
    private CardWidget owner;

    private final int columns = 2;
    private final int rows = 6;

    /**
     * Builds each button's atlas region name by putting the tier's label in place of {0}.
     */
    private PatternFormatter nameFormat = new PatternFormatter("{0}_grade_slot");

    private ButtonGroup<GradeButton> gradeGroup;

    private Table content;


    public GradePanel() {
        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

        SafeImage dimmer = new SafeImage(ShaderDrawable.createRoundedColor(ColorPalette.panelBackground, 7f));
        dimmer.setFillParent(true);
        addActor(dimmer);

        gradeGroup = new ButtonGroup<>();

        content = new Table();
        content.setFillParent(true);
        content.pad(35, 57, 60, 50);

        addActor(content);

        content.add(AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CONFIG_GRADE_PANEL_TITLE"),
                GameAssets.getInstance().getUbuntuBoldFont(), ColorPalette.titleText, 22f)).padLeft(13f).padRight(13f).padBottom(40f).expandY().colspan(2).row();

        // The frame is added as a plain child of the table rather than as a cell, so it is
        // positioned by hand over a button and kept on top with toFront.
        frame = new SafeImage(new TextureRegion(atlas.findRegion("grade_frame")));
        frame.setVisible(false);
        content.addActor(frame);

        // A row break follows every odd index, so tiers go two per row: indices 0 and 1 on the
        // first row, 2 and 3 on the next.
        int index = 0;
        for (UpgradeTier tier : UpgradeTier.values()) {
            GradeButton button = new GradeButton(tier, atlas);
            gradeGroup.add(button);

            content.add(button).spaceBottom(15f);

            if (index % 2 != 0) {
                content.row();
            }

            index++;
        }

        content.pack();
    }

    /**
     * Requires a bound slot. It acts only when the slot holds an upgrade: WHITE and GREEN are
     * hidden if the part has a set id, and BLACK is shown only when KeyValueCache maps the slot to
     * BLACK. Other tiers keep their visibility, and on an empty slot every button keeps what the
     * previous binding set.
     */
    private void refreshButtons() {
        if (!source.isEmpty()) {
            boolean hasSetId = ((TunablePart) source.getUpgrade().getItem()).hasSetId();
            boolean blackAvailable = KeyValueCache.getMapping(source.getSlot()) == UpgradeTier.BLACK;
            for (GradeButton button : gradeGroup.getButtons()) {
                if ((button.grade == UpgradeTier.WHITE || button.grade == UpgradeTier.GREEN)) {
                    button.setVisible(!hasSetId);
                } else if (button.grade == UpgradeTier.BLACK) {
                    button.setVisible(blackAvailable);
                }
            }
        }
    }


    /**
     * Requires a bound slot. Places the frame 6 left of and 2 below the button whose tier matches
     * the slot. If no visible button matches, the frame is still made visible and stays where it
     * was.
     */
    public void showFrame() {
        frame.setVisible(true);
        frame.toFront();
        UpgradeTier level = source.getTier();

        refreshButtons();

        for (GradeButton button : gradeGroup.getButtons()) {
            if (button.grade == level) {
                frame.setPosition(button.getX() - 6, button.getY() - 2);
                break;
            }
        }
    }


    public void bind(TuningSlot slot, CardWidget card) {
        source = slot;
        owner = card;
        refreshButtons();
    }


    /**
     * True only when both a slot and a card are bound and the slot holds an upgrade.
     */
    public boolean isSelectable() {
        return !(source == null || owner == null) && !source.isEmpty();
    }

    private class GradeButton extends BaseButton {

        private final UpgradeTier grade;

        public GradeButton(final UpgradeTier grade, TextureAtlas atlas) {
            this.grade = grade;

            Button.ButtonStyle style = new SoundButton.SoundButtonStyle();
            style.up = new TextureRegionDrawable(atlas.findRegion(nameFormat.formatObject(grade.getLabel()).toString()));
            setStyle(style);

            register((ClickEventListener) event -> onClick(grade, event));
        }

        /**
         * A click on the tier already set does nothing. Otherwise the tier is written to the slot,
         * then to its upgrade's level, then applied to that upgrade and to the card's source.
         * After that the card is reset and the refresh event is posted at once. getX and getY here
         * are the clicked button's, so the frame fades out over 0.05 s, jumps to that button with
         * the same 6 and 2 offsets as showFrame, and fades back in.
         */
        private void onClick(UpgradeTier grade, Object event) {
            if (source != null && owner != null) {
                UpgradeTier level = source.getTier();
                if (level != grade) {
                    source.setTier(grade);
                    source.getUpgrade().setLevel(grade);
                    source.getUpgrade().applyLevelTo(grade, true);
                    owner.getSource().applyLevelTo(grade, true);
                    owner.reset2();

                    GameApp.getInstance().getEventBus().post(new RefreshEvent()).now();

                    frame.toFront();
                    frame.clearActions();
                    frame.addAction(Actions.sequence(Actions.alpha(0, 0.05f, Interpolation.pow2Out),
                            Actions.moveTo(getX() - 6, getY() - 2), Actions.alpha(1f, 0.05f, Interpolation.pow2Out)));
                }
            }
        }
    }


    public void unbind() {
        source = null;
        owner = null;
    }
}
