/*
 * Builds a notification banner. Each factory picks a background style, an icon asset and a
 * localized message, then fixes the size to the packed label width and a height of 143, or 118 for
 * craft banners. show() needs the banner to be on a stage already. It places the banner just above
 * the top edge, or near the centre for craft banners, slides and fades it in, holds it for one
 * second plus the icon's animation length, fades it out and then reports through invokeCallback.
 * Width and height are cached in fields that only setSize writes, and the size getters return
 * those fields.
 */
package game.ui.notification;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.player.UserInfo;
import app.scene.label.TextLabelNode;
import app.scheduler.Tournament;
import app.ui.chart.ChartWidget;
import app.ui.loot.SwipeDismissListener;
import app.ui.widgets2.AutoSizeLabel;
import client.skeleton.SkeletonAttachments;
import game.race2.RaceResult;

/**
 * Notification banner made of a label on a nine-patch background and an optional icon.
 * <p> {@link #show()} moves it onto the stage, fades it out after a delay and then reports to the
 * callback set with {@link #setCallback(NotificationListener)}; swiping it away reports as well.
 */
public class NotificationWidget extends Table implements Disposable {
    private static final Color accentColor = ColorPalette.notificationTextColor;
    private static float slideTime = 0.25F;
    /**
     * Also the initial cached height, so createCraft's getHeight() call reads 118.
     */
    private static float slideOffset = 118;
    private SwipeDismissListener listener;
    private NotificationListener callback;
    private float width;
    private float height = slideOffset;
    /**
     * Set only by createCraft; it switches show() to the centred placement and the short upward
     * move.
     */
    private boolean centered = false;
    private float scale;
    private final AutoSizeLabel label;
    private Cell labelCell;
    private SkeletonAttachments avatar;
    /**
     * Skeleton view of the icon, or null when the icon path is empty. Null skips the layout
     * positioning, the hide step and the extra hold time in show().
     */
    private ChartWidget accessory;
    /**
     * Packed label width, read before any setSize call; every factory uses it as the banner width.
     */
    private final float contentWidth;

    
    private NotificationWidget(String avatarIconName, String labelText, NotificationBackground style) {
        this(avatarIconName, labelText, style, 1.0f);
    }
    
    private void initListener() {
        // A swipe ends in the same invokeCallback that show() ends with, so both paths report the
        // same way.
        addListener(listener = new SwipeDismissListener(this) {
            @Override
            public void onSwipedAway() {
            	invokeCallback();
            }
        });
        listener.setDisabled(true);
    }
    
    /**
     * The empty icon path means no skeleton is loaded and the background's left and right insets
     * each grow by 50. The height stays at the default 118.
     */
    public static NotificationWidget createCraft(String text) {
        NotificationWidget instance = new NotificationWidget("", text, NotificationBackground.CRAFT);
        instance.setSize(instance.contentWidth, instance.getHeight());
        instance.centered = true;
        instance.label.getStyle().fontColor = ColorPalette.paletteColor007;
        return instance;
    }
    
    /**
     * The message text is looked up from the type's key at creation time, not when the banner is
     * shown.
     */
    public static NotificationWidget createFromType(NotificationType type) {
        NotificationWidget instance = new NotificationWidget(type.getIconPath(), GameAssets.getInstance().getString(type.getMessageKey()), type.getStyle(), type.getDuration()); 
        instance.setSize(instance.contentWidth, 143);
        return instance;
    }
    
    /**
     * Throws for a null userInfo. The display name fills the placeholder of the chosen format
     * string. The branch compares result with RaceResult.LOST, so null or any other value takes
     * the else branch.
     */
    public static NotificationWidget createRaceResult(final UserInfo userInfo, final RaceResult result) {
        if (userInfo == null) {
            throw new IllegalArgumentException("userInfo is null !");
        }
        final NotificationWidget instance;
        final String textContent;
        if (result == RaceResult.LOST) {
            textContent = String.format(GameAssets.getInstance().getString("NOTIFICATION_WIDGET_RACE_WIN"), userInfo.getDisplayName());
            instance = new NotificationWidget("notifications/win_race_notification#notifications/notifications", textContent, NotificationBackground.POSITIVE);
        } else {
            textContent = String.format(GameAssets.getInstance().getString("NOTIFICATION_WIDGET_RACE_LOST"), userInfo.getDisplayName());
            instance = new NotificationWidget("notifications/lose_race_notification#notifications/notifications", textContent, NotificationBackground.WARNING);
        }
        instance.setSize(instance.contentWidth, 143);
        return instance;
        
    }
    
    /**
     * minutes goes through String.format, so the looked-up string needs a placeholder that accepts
     * an int, such as %d.
     */
    public static NotificationWidget createServerReboot(final int minutes) {
        final String textContent = String.format(GameAssets.getInstance().getString("L_NOTIFICATION_CENTER_SERVER_REBOOT_IN"), minutes);
        final NotificationWidget instance = new NotificationWidget("notifications/server_notification#notifications/notifications", textContent, NotificationBackground.WARNING);
        instance.setSize(instance.contentWidth, 143);
        return instance;
    }
    
    /**
     * Only IN_PROGRESS and FINISHED produce a banner. Every other status throws
     * IllegalStateException, and a null status already fails in the switch itself.
     */
    public static NotificationWidget createTournament(final Tournament tournament) {
        if (tournament == null) {
            throw new IllegalArgumentException("tournament is null !");
        }
        final String textContent;
        switch (tournament.getStatus()) {
            case IN_PROGRESS:
                textContent = GameAssets.getInstance().getString("NOTIFICATION_WIDGET_TOURNAMENT_IN_PROGRESS");
                break;
            case FINISHED:
                textContent = GameAssets.getInstance().getString("NOTIFICATION_WIDGET_TOURNAMENT_FINISHED");
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + tournament.getStatus());
        }

        final NotificationWidget instance = new NotificationWidget("notifications/tournament_notification#notifications/notifications", textContent, NotificationBackground.NEUTRAL);
        instance.setSize(instance.contentWidth, 143);
        return instance;
    }
    
    /**
     * setCallback must have been called first; otherwise this throws NullPointerException when the
     * fade-out ends or on a swipe.
     */
    private void invokeCallback() {
        callback.onNotificationClicked(this);
    }
    
    /**
     * Runs right after the slide-in and does nothing when there is no accessory.
     */
    private void hideAccessory() {
        if (accessory != null) {
            accessory.findPoint(0, "show_notification", false);
        }
    }
    
    @Override
    public void dispose() {
        // Clearing the actions drops any pending show sequence, including its trailing callback,
        // before the banner is detached from its parent.
        clearActions();
        remove();
    }

    /**
     * The size getters return fields that only setSize writes, and the preferred-size overrides
     * forward to them. Table layout therefore sees the size fixed by the factory.
     */
    @Override
    public float getHeight() {
        return height;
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
    public float getWidth() {
        return width;
    }

    /**
     * Table.layout places only cell actors, and the accessory was added with addActor, so it is
     * pinned again here at (104, 72) in local coordinates after each pass.
     */
    public void layout() {
        super.layout();
        if (accessory == null) {
            return;
        }
        final float targetX = 52 * 2;
        final float targetY = 36 * 2;
        accessory.setPosition(targetX, targetY);
    }

    public void setCallback(NotificationListener callback) {
        this.callback = callback;
    }

    /**
     * Keeps the cached width and height in step with the actor. setWidth or setHeight alone would
     * leave the getters returning old values.
     */
    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        this.width = width;
        this.height = height;
    }

    /**
     * Example: on a 1280x720 stage, a 600x143 banner starts at (340, 720), just off the top, and
     * slides to y = 720 - 143 - 33 = 544 in 0.2 s while fading in. A 118-high craft banner starts
     * at (720 - 118) / 2 - 50 = 251 and rises 50 to 301.
     */
    public void show() {
        final float SCENE_WIDTH = getStage().getWidth();
        final float SCENE_HEIGHT = getStage().getHeight();
        
        if (centered) {
            setPosition((SCENE_WIDTH - getWidth()) * 0.5f, (SCENE_HEIGHT - getHeight()) * 0.5f - 50);
        } else {
            setPosition((SCENE_WIDTH - getWidth()) * 0.5f, SCENE_HEIGHT);
        }
        setVisible(true);
        // Cancels an earlier sequence, so a repeated show restarts the timing instead of running
        // two sequences that would each invoke the callback.
        clearActions();
        final ParallelAction showActions;
        if (centered) {
            showActions = Actions.parallel(Actions.moveTo(getX(), getY() + 50, 0.2f), Actions.alpha(1.0f, 0.2f));
        } else {
            showActions = Actions.parallel(Actions.moveTo(getX(), SCENE_HEIGHT - getHeight() - 33, 0.2f), Actions.alpha(1.0f, 0.2f));
        }
        // The hold after the slide-in is 1 s plus the length of the icon's show_notification
        // series; without an accessory it is exactly 1 s.
        final float accessoryAnimationDuration;
        if (accessory != null) {
            accessoryAnimationDuration = accessory.getSeries("show_notification").getDuration();
        } else {
            accessoryAnimationDuration = 0.0f;
        }
        
        // Total time is 0.2 s in, then the hold, then 0.2 s out, then the callback. The banner
        // stays on the stage at alpha 0 until something removes it.
        addAction(Actions.sequence(
                showActions,
                Actions.run(() -> hideAccessory()),
                Actions.delay(1.0f + accessoryAnimationDuration),
                Actions.alpha(0.0f, 0.2f),
                Actions.run(() -> invokeCallback()))
        );
        GameApp.getInstance().getEventBus().post(new TextLabelNode(this)).now();
    }

    /**
     * avatarIconName must be non-null; empty means no icon. The label is packed with its padded
     * background before contentWidth is read, so the extra 50 + 50 inset counts toward the width.
     * The banner starts hidden and fully transparent, so show() controls its first appearance.
     */
    private NotificationWidget(String avatarIconName, String labelText, NotificationBackground style, float scale) {
        final GameAssets assets = GameAssets.getInstance();
        final TextureAtlas atlas = assets.getCommonAtlas();
        this.scale = scale;
        label = AutoSizeLabel.createWithColor(labelText, assets.getRubikMediumFont(), accentColor, 52 / 2);
        label.setAlignment(Align.center);
        final BaseDrawable boxBackground = new NinePatchDrawable(atlas.createPatch(style.getIconName()));
        if (avatarIconName.isEmpty()) {
            boxBackground.setLeftWidth(boxBackground.getLeftWidth() + 50);
            boxBackground.setRightWidth(boxBackground.getRightWidth() + 50);
        }
        label.getStyle().background = boxBackground;
        label.pack();
        labelCell = add(label).growX();
        // The icon is added as a free actor, not as a cell, so it overlaps the label and only
        // layout() positions it.
        if (!avatarIconName.isEmpty()) {
            final AtlasSceneLoader sceneLoader = assets.get(avatarIconName, AtlasSceneLoader.class);
            avatar = new SkeletonAttachments(this, sceneLoader);
            accessory = avatar.getSkeletonView();
            addActor(accessory);
        }
        contentWidth = label.getWidth();
        setVisible(false);
        getColor().a = 0.0f;
        initListener();
    }

}
