/*
 * Shows one reward amount on a gold background with an optional icon, and can play a bubble
 * animation that travels from the cell to a HUD button. The constructor reads a RewardData. A
 * non-empty path makes it load a hidden skeleton and keep the HUD button id, the two bone names
 * and the animation name. showBubble later moves that skeleton onto the stage, pins one bone at
 * the cell centre and the other at the HUD icon, and starts the animation. It returns the
 * animation length for the caller to wait on.
 */
package app.ui.completion;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.stage.HubScreen;
import app.ui.menu.ButtonId;
import app.ui.hud.panels.DropDownSwitcher;
import client.skeleton.SkeletonActor;
import client.skeleton.SkeletonActorFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.game.core.GameUtils;

/**
 * Single reward.
 */
public class RewardCell extends Table {
    private final AutoSizeLabel label;
    /**
     * HUD button the bubble travels to; like the other bubble fields, it is set only when
     * data.path is non-empty.
     */
    private ButtonId iconActor;
    private String prefixText;
    private String suffixText;
    private String bubbleKey;
    private SkeletonActor bubble;

    public RewardCell(RewardData data, int amount) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");

        SafeImage bgImage = new SafeImage(atlas.createPatch("bg_all_completed_reward_gold"));
        bgImage.setFillParent(true);
        addActor(bgImage);

        pad(0, 20, 0, 20);
        // Leaves 10 units of space between the icon and the amount label.
        defaults().space(10);
        Drawable icon = data.icon;
        if (icon != null) {
            add(new SafeImage(icon)).height(50).width(50);
        }
        label = AutoSizeLabel.createWithColor(String.valueOf(amount), GameAssets.getInstance().getRubikMediumFont(), data.color, data.size);
        add(label);

        // path defaults to an empty string, so data from defaultData gets no bubble and showBubble
        // returns 0.
        if (!data.path.isEmpty()) {
            iconActor = data.currency;
            prefixText = data.rootPath;
            suffixText = data.endPath;
            bubbleKey = data.rewardType;

            bubble = SkeletonActorFactory.createSkeletonActor(((AtlasSceneLoader) GameApp.getInstance().getResourceManager().getAsset(data.path)).loadScene());
            bubble.setVisible(false);
        }
    }

    /**
     * Needs the cell to be on a stage that is a HubScreen whose button bar holds iconActor.
     * Returns 0 when there is no bubble or no stage. Each call adds the same bubble to the stage
     * again and queues the animation again.
     */
    public float showBubble() {
        Stage stage = getStage();
        if (bubble == null || stage == null) {
            return 0;
        }

        // Added straight to the stage so the bubble can draw over the HUD, outside this table's
        // bounds.
        stage.addActor(bubble);
        bubble.setVisible(true);

        // Collapse option drop-downs of hud buttons
        Actor hudIcon = ((HubScreen) stage).getButtonBar().getButton(iconActor).getWrapped();
        if (hudIcon instanceof DropDownSwitcher) {
            ((DropDownSwitcher) hudIcon).setListShown(false);
        }

        // Reposition the bubble to the hud icon
        float posX1 = getWidth() / 2;
        float posY1 = getHeight() / 2;

        float posX2 = hudIcon.getWidth() / 2;
        float posY2 = hudIcon.getHeight() / 2;

        // The prefixText bone ("root" for bucksData) goes to this cell's centre in stage
        // coordinates.
        Vector2 pos1 = GameUtils.toStageCoordinatesAt(this, posX1, posY1);
        bubble.getSkeleton().findBone(prefixText).setPosition(pos1.x, pos1.y);

        // The suffixText bone ("end_path" for bucksData) is placed from the HUD icon's centre
        // minus this cell's centre, converted between the two actors' coordinate spaces.
        Vector2 pos2 = GameUtils.convertCoordinatesAt(hudIcon, this, posX2 - posX1, posY2 - posY1);
        bubble.getSkeleton().findBone(suffixText).setPosition(pos2.x, pos2.y);

        // Plays on track 0 without looping; the returned duration is this same animation's length,
        // which the screen uses as its refresh delay.
        bubble.queueAnimation(0, bubbleKey, false);

        return bubble.findAttachment(bubbleKey).getDuration();
    }

    /**
     * A minimum width of 153 and a preferred height of 70 keep short amounts from shrinking the
     * cell.
     */
    @Override
    public float getMinWidth() {
        return 153f;
    }

    @Override
    public float getPrefHeight() {
        return 70f;
    }

    /**
     * Style and bubble settings for a RewardCell; the bubble fields are read only when path is
     * non-empty.
     */
    public static class RewardData {
        public Color color;
        public float size;
        public Drawable icon;
        public String rewardType;
        public String rootPath;
        public String endPath;
        public ButtonId currency;

        public String path = "";

        public static RewardData defaultData() {
            RewardData data = new RewardData();
            data.color = ColorPalette.paletteColor007;
            data.size = 32f;
            data.icon = null;
            return data;
        }

        /**
         * Gold style with a coin icon and the bucks bubble, which travels to the USER_BANK button;
         * that button must be on the bar when showBubble runs.
         */
        public static RewardData bucksData() {
            TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
            RewardData data = new RewardData();
            data.color = ColorPalette.paletteColor189;
            data.size = 32f;
            data.icon = new TextureRegionDrawable(atlas.findRegion("icon_gold_active_80px"));
            data.currency = ButtonId.USER_BANK;
            data.path = "game_task/bucks_reward#game_task/tasks";
            data.rewardType = "bucks";
            data.rootPath = "root";
            data.endPath = "end_path";
            return data;
        }
    }
}
