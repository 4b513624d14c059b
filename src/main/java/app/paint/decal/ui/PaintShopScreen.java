/*
 * Screen that previews decal types: choosing a type in the side panel commits state 1 with that
 * type's id and name key to the preview holder. When the screen attaches to the stage, the first
 * type is selected and pushed the same way, so the preview never starts empty. Color selections
 * from the preview go to whichever listener setOptions installs.
 */
package app.paint.decal.ui;

import app.stage.PaintStage;
import app.core.game.screen.menu.BaseScreen;
import app.ui.layers.LayerStateHolder;
import app.ui.layers.DecalType;
import app.ui.layers.DecalTypePanel;
import app.ui.picker.ColorGridPanel;

public class PaintShopScreen extends BaseScreen<PaintStage> {

    private final LayerStateHolder preview = new LayerStateHolder();
    private final DecalTypePanel hueSlider = new DecalTypePanel();

    public PaintShopScreen(PaintStage stage) {
        super(stage);
        // The y position works out to 730 - 240 - 137 = 353, the same 353 that layout subtracts
        // from the height.
        hueSlider.setPosition(20, 730 - 240 - 137);
        hueSlider.setWidth(100);
        addActor(preview);
        addActor(hueSlider);
        bindEvents();
    }

    private void bindEvents(){
        // Only slider changes reach onSlide; the initial state is pushed in attachToStage.
        hueSlider.setListener(this::onSlide);
    }

    private void onSlide(DecalType type){
        preview.applyStateAndCommit(1, type.getId(), type.getNameKey());
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        // The first entry must be selected before getSelectedType is read.
        hueSlider.selectFirst();
        var type = hueSlider.getSelectedType();
        preview.applyStateAndCommit(1,
                type.getId(), type.getNameKey());
    }

    public void setOptions(ColorGridPanel.ColorSelectListener<Integer> options){
        preview.setListener(options);
    }

    @Override
    public void layout() {
        super.layout();
        var w = getWidth();
        var h = getHeight();
        preview.setBounds(0,0, w , 250);
        // The panel sits at y = 353, so a height of h - 493 puts its top edge 140 below the
        // screen's top. For example, h = 1280 gives a height of 787 and a top at 1140.
        hueSlider.setHeight(h - 353 - 140);
    }

    @Override
    public boolean shouldPauseAudio(){
        return false;
    }
}
