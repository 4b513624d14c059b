/*
 * Plays the level-up screen: a full-size background and a skeleton animation with the level
 * number, three currency rewards and captions pinned to its bones. showLevel fills in the values
 * and restarts the animation: a start clip on track 0, then a looping idle clip on track 1. act
 * advances it only while the dialog is visible. A click before the peak fast-forwards the tracks,
 * and a later click runs the continue callback. positionAdaptAnchors moves the adaptive bones to
 * fit a given size.
 */
package ui.levelup;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.ui.loot.VisibleClickListener;
import client.skeleton.SkeletonAttachments;
import app.ui.chart.ChartWidget;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.race.state.SessionState;

public class LevelUpDialog extends ClearableWidgetGroup {

    private Table root;

    private LevelNumberWidget levelNumberWidget;

    private RewardCurrencyWidget energyReward;

    private RewardCurrencyWidget moneyReward;

    private RewardCurrencyWidget dollarReward;

    private SkeletonAttachments levelUpAnimation;

    /**
     * Skeleton view from levelUpAnimation; its chart holds the animation tracks read by the click
     * and timing checks.
     */
    private final ChartWidget animationActor;

    public LevelUpDialog() {
        GameAssets assetManager = GameAssets.getInstance();
        TextureAtlas commonTextures = assetManager.loadAtlas("atlas/Common.pack");
        TextureAtlas uiButtonTextures = assetManager.loadAtlas("atlas/UIElements.pack");

        // base background
        root = new Table();
        root.setFillParent(true);
        addActor(root);

        Widget background = new SafeImage(new TextureRegionDrawable(uiButtonTextures.findRegion("levelup_bg")));
        background.setFillParent(true);
        root.addActor(background);

        levelNumberWidget = new LevelNumberWidget();

        // reward widgets
        this.energyReward = new RewardCurrencyWidget(new TextureRegionDrawable(commonTextures.findRegion("energy_icon")), ColorPalette.paletteColor131);
        this.moneyReward = new RewardCurrencyWidget(new TextureRegionDrawable(commonTextures.findRegion("icon_money_active_40px")), ColorPalette.paletteColor191);
        this.dollarReward = new RewardCurrencyWidget(new TextureRegionDrawable(commonTextures.findRegion("icon_dollar_active_40px")), ColorPalette.paletteColor189);

        // texts
        AutoSizeLabel levelUp = AutoSizeLabel.createWithColor(assetManager.getString("L_RACE_STAGE_LEVEL_UP"), assetManager.getRubikSemiboldItalicFont(), ColorPalette.paletteColor009, 65f);
        AutoSizeLabel newRewards = AutoSizeLabel.createWithColor(assetManager.getString("L_LEVEL_UP_GET_REWARD"), assetManager.getRubikMediumFont(), ColorPalette.paletteColor131, 25f);
        AutoSizeLabel clickToClose = AutoSizeLabel.createWithColor(assetManager.getString("L_LEVEL_UP_CONTINUE"), assetManager.getRubikMediumFont(), ColorPalette.paletteColor032, 25f);

        // animation
        levelUpAnimation = new SkeletonAttachments(root, (AtlasSceneLoader) assetManager.getAsset("level_up/level_up"));
        animationActor = levelUpAnimation.getSkeletonView();
        root.addActor(animationActor);

        // attach custom ui elements
        levelUpAnimation.attachToBone(energyReward, "reward_1");
        levelUpAnimation.attachToBone(moneyReward, "reward_2");
        levelUpAnimation.attachToBone(dollarReward, "reward_3");
        levelUpAnimation.attachToBone(levelUp, "new_level");
        levelUpAnimation.attachToBone(newRewards, "get_rewards_text");
        levelUpAnimation.attachToBone(clickToClose, "continue");
        levelUpAnimation.attachToBone(levelNumberWidget, "level_number_bg");

        levelUpAnimation.markAllDirty();
    }

    /**
     * Sets every active track's time to its animation end, so the next update shows each clip's
     * final frame instead of playing on.
     */
    private void finishRewardEvents() {
        Array<AnimationState.TrackEntry> tracks = animationActor.getChart().getTracks();
        for (int i = 0; i < tracks.size; i++) {
            AnimationState.TrackEntry trackEntry = tracks.get(i);
            trackEntry.setTrackTime(trackEntry.getAnimationEnd());
        }
    }

    /**
     * Reads track 0, which showLevel fills; a click counts as past the peak once more than 2.66
     * seconds of that track have played.
     */
    private boolean isAnimationPastPeak() {
        return animationActor.getChart().getCurrent(0).getTrackTime() > 2.66f;
    }

    public void setContinueListener(final Callback callback) {
        root.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // With a null callback, clicks do nothing beyond the base listener, not even the
                // skip.
                if (callback != null) {

                    // skip the animations to their end if clicked before the peak
                    if (!isAnimationPastPeak()) {
                        finishRewardEvents();
                        return;
                    }

                    // launch callback
                    callback.execute();

                    animationActor.clear();
                }
            }
        });
    }

    @Override
    public void act(float delta) {
        // Skips both the actor actions and the skeleton update while hidden, so a hidden dialog's
        // animation stays where it stopped.
        if(!isVisible()) return;

        super.act(delta);

        levelUpAnimation.update(delta);
    }

    public void showLevel(int level, SessionState sessionState) {
        levelNumberWidget.setLevel(level);

        energyReward.setAmount(sessionState.getElapsed().getFuelPoints());
        moneyReward.setAmount(sessionState.getElapsed().getMoney());
        dollarReward.setAmount(sessionState.getElapsed().getGold());

        // Clearing first means a repeated showLevel call restarts from the first frame instead of
        // adding to the old tracks.
        animationActor.getChart().clearTracks();
        animationActor.findPoint(0, "level_up_start", false);

        // The looping idle clip on track 1 is timed with the start clip's length, e.g. 3 seconds
        // for a 3-second intro.
        float duration = animationActor.getChart().getCurrent(0).getAnimation().getDuration();
        animationActor.createPoint(1, "level_up_idle", true, duration);

        // A zero-length update applies the new tracks to the skeleton and its attachments before
        // the first frame is drawn.
        levelUpAnimation.update(0f);
    }

    /*
        Moves the adaptive anchor bones relative to the main bone
     */
    public void positionAdaptAnchors(float width, float height) {
        // With height 1080 and the main bone at x 540, all three anchors get x 540. With width
        // 1920 and the main bone at y 0, adapt_up gets y 1920, adapt_down gets 0 and adapt_center
        // gets 960.
        Bone mainNode = animationActor.getRenderer().findBone("main");
        float offsetY = height - mainNode.getX();

        animationActor.getRenderer().findBone("adapt_up").setPosition(offsetY, width - mainNode.getY());
        animationActor.getRenderer().findBone("adapt_down").setPosition(offsetY, -mainNode.getY());
        animationActor.getRenderer().findBone("adapt_center").setPosition(offsetY, width / 2f - mainNode.getY());
    }

}
