/*
 * Lays out a full-screen background, a grade panel and a parts panel, and keeps the grade panel's
 * open state in step with what the parts panel reports. Pressing or releasing a card in the parts
 * panel binds that slot and card to the grade panel. Releasing on a filled slot slides the grade
 * panel in from the left and moves the parts panel right so the two share the width. When the
 * grade panel has nothing selectable, the parts panel is recentred and the grade panel hidden;
 * setCategory resets this state and show reapplies it.
 */
package app.configurator;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.GameAssets;
import app.core.game.screen.CardWidget;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import game.car.parts.TuningSlot;
import app.tuning.TuningSetup;

public class Configurator extends ClearableWidgetGroup {

    private GradePanel gradePanel;
    private PartsPanel slotPanel;
    private CarCategory category;

    /**
     * Shared vertical position for the parts panel, whether it is centred alone or placed beside
     * the grade panel.
     */
    private final int panelY = 100;

    /**
     * Makes openGradePanel run once per opening, so repeated releases do not restart the slide; it
     * is cleared wherever the grade panel is hidden.
     */
    private boolean gradeOpen = false;

    public Configurator() {
        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

        Widget background = new SafeImage(new TextureRegion(atlas.findRegion("bg")));
        background.setFillParent(true);
        gradePanel = new GradePanel();
        gradePanel.setSize(307, 610);
        gradePanel.setVisible(false);

        slotPanel = new PartsPanel();
        slotPanel.setSize(1476, 695);

        addActor(background);
        addActor(gradePanel);
        addActor(slotPanel);

        bindListeners();
    }

    private void openGradePanel() {
        if (gradeOpen) {
            return;
        }
        gradePanel.setVisible(true);
        gradeOpen = true;
        // Centres the parts panel in the space right of the grade panel, overlapping it by 7. For
        // a group 1920 wide: 307 - 7 + (1920 - 307 - 7 - 1476) / 2 = 300 + 65 = 365.
        slotPanel.setPosition(gradePanel.getWidth() - 7 + (getWidth() - gradePanel.getWidth() - 7 - slotPanel.getWidth()) / 2f, panelY);
        gradePanel.setPosition(-gradePanel.getWidth(), 147);
        // Dropping pending actions keeps an unfinished earlier slide from overriding the new start
        // position just set.
        gradePanel.clearAllActions();
        // Slides the panel from fully off the left edge to x = -7 over 0.3 s, and reveals the
        // grade frame only once the move ends.
        gradePanel.addAction(Actions.sequence(Actions.show(),
                Actions.moveTo(-7, gradePanel.getY(), 0.3f),
                Actions.run(() -> showGradeFrame())));
    }

    private void bindListeners() {
        slotPanel.setListener(new PartsPanel.Listener() {
            @Override
            public void onAction() {
                // With no bound, filled slot, this returns to the single-panel layout, matching
                // the first branch of show.
                if (!gradePanel.isSelectable()) {
                    slotPanel.setPosition((getWidth() - slotPanel.getWidth()) / 2f, panelY);
                    slotPanel.hideHighlight();
                    gradePanel.setVisible(false);
                    gradeOpen = false;
                }
            }

            @Override
            public void onRelease(TuningSlot slot, CardWidget card) {
                // Binding on release as well as press keeps the panel on the slot last touched. If
                // the panel is already open, openGradePanel returns early, so this direct
                // showFrame call is what moves the frame to the new slot's tier.
                gradePanel.bind(slot, card);
                if (!slot.isEmpty()) {
                    openGradePanel();
                    gradePanel.showFrame();
                }
            }

            @Override
            public void onPress(TuningSlot slot, CardWidget card) {
                gradePanel.bind(slot, card);
            }
        });
    }

    private void showGradeFrame() {
        gradePanel.showFrame();
    }


    /**
     * Unbinding here makes isSelectable false until a slot is bound again, so a later show uses
     * the centred layout.
     */
    public void setCategory(CarCategory category, TuningSetup setup) {
        this.category = category;
        slotPanel.showCategory(category, setup);
        gradePanel.setVisible(false);
        gradePanel.unbind();
        gradeOpen = false;
    }


    public void dispose() {
        slotPanel.dispose();
    }

    public void hide() {
        setVisible(false);
    }


    /**
     * Reapplies the layout that matches the grade panel's binding. With a selectable binding in
     * the clan-bonus or swap category, neither branch runs and the layout is left as it was.
     */
    public void show() {
        setVisible(true);
        if (!gradePanel.isSelectable()) {
            slotPanel.setPosition((getWidth() - slotPanel.getWidth()) / 2f, panelY);
            slotPanel.hideHighlight();
            gradePanel.setVisible(false);
            gradeOpen = false;
        } else if (category != CarCategory.CATEGORY_CLAN_BONUSES && category != CarCategory.CATEGORY_SWAP){
            openGradePanel();
            gradePanel.showFrame();
            slotPanel.showSelected();
        }
    }
}
