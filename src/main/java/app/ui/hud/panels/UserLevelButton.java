/*
 * Shows the player's level number over a circular progress ring, lights up while pressed and can
 * show a pulsing attention icon. setLevel stores the number but writes it to the label only while
 * the button is visible, and setVisible(true) brings the label up to date. refreshAttention turns
 * the icon on when a requirement of the next qualification is met and its name is not yet in the
 * stored preference list for the current level. Instances come from create, which loads the common
 * atlas and an up-only profile style.
 */
package app.ui.hud.panels;

import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.List;
import java.util.Map;

import app.ColorPalette;
import app.GameAssets;
import app.GameApp;
import app.asset.AtlasSceneLoader;
import app.game.core.GameUtils;
import app.player.Player;
import app.race.condition.ConditionFactory;
import app.race.condition.ConditionType;
import app.qualification.Qualification;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonStyles;
import i.b.c.r0.y0.c.progress.CircularProgressBar;
import client.skeleton.SkeletonActor;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TouchUpListener;
import app.ui.widgets2.TouchDownListener;

public class UserLevelButton extends BaseButton {
    /**
     * The last level given to setLevel; the label may lag behind it while the button is hidden.
     */
    private int level = 0;
    /**
     * Full-size overlay added on touch down and removed on touch up.
     */
    private final SafeImage highlight;
    private AutoSizeLabel countLabel;
    private CircularProgressBar levelProgress;
    private SkeletonActor attentionIcon;

    private UserLevelButton(SoundButton.SoundButtonStyle style, TextureAtlas atlas, SkeletonRenderer renderer) {
        super(style);

        highlight = new SafeImage(new NinePatchDrawable(atlas.createPatch("profile_button_light")));
        highlight.setFillParent(true);

        AutoSizeLabel levelLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_HEADER_LEVEL"),
                GameAssets.getInstance().getRubikMediumFont(),ColorPalette.paletteColor101, 16F);

        countLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor007, 28F);

        levelProgress = new CircularProgressBar(atlas);
        levelProgress.setPosition(5,5);

        Table table = new Table();
        // The number fills the upper cell and the caption sits in the row below it.
        table.add(countLabel).expand().row();
        table.add(levelLabel);

        this.setContent(table);

        this.addActor(levelProgress);

        this.attentionIcon = this.createAttentionIcon(renderer);
        this.addActor(this.attentionIcon);
        // Width and height are fixed at 100, so the icon sits at 83, 83, near the top-right
        // corner.
        this.attentionIcon.setPosition(getWidth() - 17, getHeight() - 17);
        this.attentionIcon.setVisible(false);

        bindListeners();
    }

    private SkeletonActor createAttentionIcon(SkeletonRenderer renderer) {
        AtlasSceneLoader loader = (AtlasSceneLoader) GameApp.getInstance().getResourceManager().getAsset("garage/attention_icon#garage/garage_animations");

        return new SkeletonActor(loader.loadScene(), renderer);
    }

    private void showHighlight(Object s) {
        this.addActor(highlight);
    }

    private void hideHighlight(Object s) {
        this.removeActor(highlight);
    }

    public static UserLevelButton create(SkeletonRenderer renderer){
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        return new UserLevelButton(ButtonStyles.createUpOnlyProfileStyle(), atlas, renderer);
    }

    private void bindListeners(){
        // Listeners registered through BaseButton toggle the highlight, with press and release
        // handled separately.
        this.register((TouchDownListener) a->showHighlight(a));
        this.register((TouchUpListener) a->hideHighlight(a));
    }

    private void refreshCount(){
        // While hidden, the label keeps its old text even though level was updated.
        if(!isVisible()) return;

        countLabel.setText(Integer.toString(this.level));
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Hiding leaves the label alone; becoming visible copies the current level into it.
        if (visible) refreshCount();
    }

    public void refreshAttention(Player user){
        // Seen requirement names are stored per current qualification level, keyed by its
        // toString.
        List<String> prefs = GameUtils.getStringListPref(user.getQualificationLevel().toString());
        Qualification qualification = user.getQualificationLevel().next();
        // At the last qualification there is no next one, so the icon is left as it is.
        if(qualification == null) return;

        for(Map.Entry<ConditionType, Integer> entry : qualification.getRequirements().requirements().entrySet()){
            // QUALIFICATION entries are not checked here.
            if(entry.getKey() == ConditionType.QUALIFICATION) continue;
            boolean isTrue = ConditionFactory.create(entry.getKey()).meetsThreshold(user, entry.getValue());
            // A requirement counts as new while its enum name is absent from the stored list.
            boolean isNew = !prefs.contains(entry.getKey().name());

            // The first requirement that is both met and unseen turns the icon on. This method
            // never hides the icon, so hiding it is up to setAttentionVisible(false).
            if (isTrue && isNew){
                this.setAttentionVisible(true);
                break;
            }
        }
    }

    public void setLevelProgress(float progress, float max) {
        this.levelProgress.setProgressAndMax(progress, max);
    }

    /**
     * Equal levels are ignored. Since the start value is 0, an initial setLevel(0) leaves the
     * empty label blank.
     */
    public void setLevel(int count){
        if(level == count) return;

        level = count;

        refreshCount();
    }

    public void setAttentionVisible(boolean isVisible) {
        this.attentionIcon.setVisible(isVisible);
        // Showing queues the looping attention_glow animation on track 0; hiding calls clear on
        // the icon.
        if (isVisible) {
            this.attentionIcon.queueAnimation(0, "attention_glow", true);
        } else {
            this.attentionIcon.clear();
        }
    }

    @Override
    public void act(float delta) {
        if (!isVisible()) return;
        super.act(delta);
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getHeight() {
        return 100;
    }

    @Override
    public float getWidth() {
        return 100;
    }
}
