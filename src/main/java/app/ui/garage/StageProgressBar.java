/*
 * A horizontal track of stage buttons 0 through maxStageIndex, joined by separator bars, with a
 * fixed width of 1000. The constructor places the buttons at even steps and puts one separator
 * between each pair. setProgress then enables and checks the buttons and separators so that
 * finished stages, the current stage and later stages each look different. All the buttons share
 * one ButtonGroup, which allows at most one checked stage.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import i.b.d.b.upgrade.SwapStage;
import app.ui.button.BaseButton;
import app.ui.drawable.MultiDrawable;
import app.ui.drawable.PaddedDrawable;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SoundButton;

public class StageProgressBar extends ClearableWidgetGroup {

    private static final int maxStageIndex = SwapStage.maxStageNumber();

    private Array<StageButton> stageButtons = new Array<>();
    private Array<BaseButton> separators = new Array<>();

    public StageProgressBar() {

        // getWidth is overridden to 1000, so the spacing is fixed; if maxStageIndex were 4, each
        // separator would be 250 wide and the stage centres would fall at 0, 250 and so on up to
        // 1000.
        float separatorWidth = getWidth() / maxStageIndex;

        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

        SoundButton.SoundButtonStyle progressStyle = createProgressStyle(atlas);

        ButtonGroup group = new ButtonGroup();
        group.setMaxCheckCount(1);
        group.setMinCheckCount(0);

        // The loop is inclusive, giving maxStageIndex + 1 buttons and maxStageIndex separators;
        // the separator at index i joins stage i to stage i + 1.
        for(int i = 0; i <= maxStageIndex; i++) {

            StageButton stage = StageButton.createStage(i, atlas);
            stage.setPosition(i * separatorWidth - stage.getWidth() / 2f, 0);
            stageButtons.add(stage);
            group.add(stage);
            addActor(stage);

            // a separator links each stage to the next one; the last stage has none
            if(i != maxStageIndex) {

                BaseButton separator = BaseButton.create(progressStyle);
                separator.setTouchable(Touchable.disabled);
                separator.setWidth(separatorWidth);
                separator.setPosition(i * separatorWidth, stage.getHeight() / 2f - separator.getHeight() / 2f);
                separators.add(separator);
                // Inserted at index 0 so that the separators draw beneath the stage buttons.
                addActorAt(0, separator);

            }

        }


    }



    private SoundButton.SoundButtonStyle createProgressStyle(TextureAtlas atlas) {
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.checked = new NinePatchDrawable(atlas.createPatch("stage_progress_checked"));
        style.disabled = new NinePatchDrawable(atlas.createPatch("stage_progress_disabled"));

        Drawable background = new NinePatchDrawable(atlas.createPatch("stage_progress_disabled"));
        Drawable arrow = new TiledDrawable(atlas.findRegion("progress_arrow"));
        // The tiled arrow is inset by 12 on the left and right, then drawn over the disabled
        // background to form the unchecked look.
        arrow = new PaddedDrawable(arrow).setPaddings(12, 0, 12, 0);

        style.up = new MultiDrawable(background, arrow);

        return style;
    }

    @Override
    public float getWidth() {
        return 1000f;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public void setProgress(int progress) {

        for(int i = 0; i <= maxStageIndex; i++) {

            // For progress 2: stages 0 and 1 are enabled with separators 0 and 1 checked, stage 2
            // is checked with separator 2 enabled but unchecked, and stages 3 and up are disabled.
            if(i < progress) {
                stageButtons.get(i).setDisabled(false);
                separators.get(i).setDisabled(false);
                separators.get(i).setChecked(true);
            } else if(i == progress) {
                stageButtons.get(i).setDisabled(false);
                // Because the group allows one checked button, checking this stage unchecks any
                // stage that was checked before.
                stageButtons.get(i).setChecked(true);
                if(i < maxStageIndex) {
                    separators.get(i).setDisabled(false);
                    separators.get(i).setChecked(false);
                }
            } else {
                stageButtons.get(i).setDisabled(true);
                // The last stage has no separator, so the loop stops here instead of indexing past
                // the end of separators.
                if(i == maxStageIndex) break;
                separators.get(i).setDisabled(true);
            }

        }

    }

}
