/*
 * Shows a full-screen loading image with a progress widget anchored to the bottom; subclasses
 * drive it through the protected title, detail and progress setters. The widget keeps a target
 * value and a displayed value. Lowering the target moves the bar down at once, while raising it
 * takes effect on the widget's next act. setProgress sets both values so the bar jumps without
 * waiting a frame.
 */
package app.stage;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import app.screen.BaseScreen;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.asset.SharedAssets;
import app.ui.loot.ProgressBar;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

public abstract class ProgressStage extends BaseStage {

    private final ProgressWidget progressWidget;
    private final Table rootTable;

    public ProgressStage(BaseScreen game2) {
        super(game2);

        Texture loadingScreenTexture =
                GameApp.getInstance().getLoadedAsset(SharedAssets.loadingScreenTexture());
        SafeImage background = new SafeImage();
        background.setFillParent(true);
        background.setScaling(Scaling.fill); // NOTE: fill covers the whole stage, cropping the image
        background.setTexture(loadingScreenTexture);

        progressWidget = ProgressWidget.create();
        rootTable = new Table();
        rootTable.setFillParent(true);
        // The empty expanding cell takes the free space above, which pushes the progress widget
        // down to the bottom row.
        rootTable.add().expand().row();
        rootTable.add(progressWidget).fillX().row();

        addActor(background);
        addActor(rootTable);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    protected void setTitle(String title) {
        progressWidget.setTitle(title);
    }

    protected void setProgress(float progressPercent) {
        // The target is set before the displayed value so the widget's act does not pull the bar
        // back to an older target.
        progressWidget.setTargetProgress(progressPercent);
        progressWidget.setProgress(progressPercent);
    }

    protected void setDetail(String detail) {
        progressWidget.setDetail(detail);
    }

    protected void setTargetProgress(float targetProgressPercent) {
        progressWidget.setTargetProgress(targetProgressPercent);
    }

    /**
     * Title and detail labels sit side by side on a nine-patch panel above a bar that fills from
     * low to high and cuts its knob rather than stretching it.
     */
    private static class ProgressWidget extends ClearableWidgetGroup {
        private final Table container;
        private final AutoSizeLabel titleLabel;
        private final AutoSizeLabel detailLabel;
        private final ProgressBar progressBar;

        /**
         * The displayed value is always clamped to the range 0 to 1 and is what the bar shows; the
         * target is stored unclamped.
         */
        private float targetProgress;
        private float displayedProgress;
        private boolean detailCleared;

        private ProgressWidget() {
            TextureAtlas atlas = GameAssets.getInstance().getBaseAtlas();

            container = new Table();
            container.setFillParent(true);

            AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
            labelStyle.font = GameAssets.getInstance().getRubikSemiboldItalicFont();
            labelStyle.fontColor = ColorPalette.paletteColor414;
            labelStyle.baseSize = 28f;
            titleLabel = AutoSizeLabel.createWithStyle(
                    GameAssets.getInstance().getUiString("L_LOADING_STAGE_LOADING"), labelStyle
            );
            detailLabel = AutoSizeLabel.createWithStyle("0", labelStyle);
            detailLabel.setAlignment(Align.right);
            detailCleared = false;

            ProgressBar.Style progressBarStyle = new ProgressBar.Style();
            progressBarStyle.resize = ProgressBar.ResizeMode.CUT;
            progressBarStyle.background = new ShaderDrawable(ColorPalette.paletteColor108);
            progressBarStyle.direction = ProgressBar.Direction.LOW_TO_HIGH;
            progressBarStyle.knob = new NinePatchDrawable(atlas.createPatch("loading_bar_filler"));

            progressBar = new ProgressBar(progressBarStyle);
            progressBar.setPadding(3f);

            Table titleTable = new Table();
            titleTable.pad(31f);
            titleTable.setBackground(new NinePatchDrawable(atlas.createPatch("loading_bar_bg")));
            titleTable.add(titleLabel).padRight(6f).right();
            titleTable.add(detailLabel).left();

            container.add(titleTable).growX().row();
            container.add(progressBar).fillX().height(26f).row();
            addActor(container);

            // The -1 is replaced at once by the zero target; the displayed value of 0 is not above
            // 0, so the bar is not redrawn.
            targetProgress = -1f;
            setTargetProgress(0f);
        }

        public static ProgressWidget create() {
            return new ProgressWidget();
        }

        @Override
        public float getPrefHeight() {
            return container.getPrefHeight();
        }

        @Override
        public float getPrefWidth() {
            return container.getPrefWidth();
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // With the display at 0.2 and the target raised to 0.6, the next act sets the bar
            // straight to 0.6, with no easing in between.
            if (Float.compare(displayedProgress, targetProgress) != 0) {
                setProgress(targetProgress);
            }
        }

        public void setTitle(String title) {
            titleLabel.setText(title);
        }

        public void setProgress(float progress) {
            // The check compares against the unclamped input. With a target of 1.4 the display
            // stays at 1.0, so each act passes the check and sets 1.0 again.
            if (Float.compare(displayedProgress, progress) != 0) {
                displayedProgress = MathUtils.clamp(progress, 0f, 1f);
                progressBar.setPercent(displayedProgress);
            }
        }

        public void setDetail(String detail) {
            // Empty or null text is written once and then skipped until non-empty text arrives.
            // Because detailCleared starts false, the first empty call does clear the initial "0".
            if (detail == null || detail.isEmpty()) {
                if (detailCleared) {
                    return;
                }
                detailCleared = true;
            } else {
                detailCleared = false;
            }
            detailLabel.setText(detail);
        }

        public void setTargetProgress(float targetProgress) {
            this.targetProgress = targetProgress;
            // Only a lower target is applied here at once, for example 0.3 while 0.5 is displayed;
            // a higher target waits for act.
            if (displayedProgress > targetProgress) {
                setProgress(targetProgress);
            }
        }
    }
}
