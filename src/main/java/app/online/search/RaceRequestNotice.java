/*
 * Draws a banner that counts pending race invites and has a chat button which posts a NoopEvent to
 * the stage. It starts hidden with a Y scale of 0, anchored at the top, and show and hide animate
 * that scale over half a second. Invite-added and invite-removed bus events call refresh, which
 * reads the count from InviteManager, shows or hides the banner and updates its text. While an
 * animation runs, act asks the parent WidgetGroup to lay out again so siblings follow the changing
 * height.
 */
package app.online.search;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import events.NoopEvent;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SoundButton;
import app.util.StringUtils;

import net.engio.mbassy.listener.Handler;

public class RaceRequestNotice extends ClearableWidgetGroup {

    private Table content;
    private BaseButton chatButton;
    private AutoSizeLabel textLabel;
    /**
     * True from the start of show or hide until its final run action. act reads it to drive the
     * parent's layout.
     */
    private boolean animating;
    /**
     * The target visibility, set at the start of each animation. refresh uses it instead of the
     * current scale.
     */
    private boolean shown;

    public RaceRequestNotice() {
        setOrigin(Align.top);
        // A Y scale of 0 with a top origin keeps the banner collapsed at the top edge until show
        // runs.
        setScale(1.0f, 0.0f);

        setVisible(false);

        TextureAtlas atlas0 = GameAssets.getInstance().getCommonAtlas();
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        final String text = StringUtils.translateUpper(GameAssets.getInstance(), "L_ONLINE_REQUEST_CHAT_NOTIFICATION_BUTTON");
        final DistanceFieldFont textFont = GameAssets.getInstance().getUbuntuMediumFont();

        AutoSizeLabel buttonLabel = AutoSizeLabel.createWithColor(text, textFont, Color.WHITE, 25);
        buttonLabel.pack();

        Image buttonIcon = new Image(atlas0.findRegion("icon_back_right"));
        Table buttonTable = new Table();
        buttonTable.add(buttonLabel).padRight(36.0f);
        buttonTable.add(buttonIcon).size(23.0f, 44.0f);

        SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();
        buttonStyle.down = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor075, 4);
        chatButton = BaseButton.create(buttonStyle);
        chatButton.setContent(buttonTable);
        chatButton.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor083)
                .setDownColor(ColorPalette.paletteColor083));

        Image mark = new Image(new NinePatchDrawable(atlas.createPatch("race_request_notification_mark")));
        Image icon = new Image(atlas.findRegion("race_request_notification_icon"));
        icon.setColor(ColorPalette.paletteColor018);
        Image flag = new Image(atlas.findRegion("race_request_notification_flag"));
        flag.setColor(Color.valueOf("415782"));

        textLabel = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_ONLINE_REQUEST_CHAT_NOTIFICATION_TEXT", 0),
                GameAssets.getInstance().getUbuntuMediumFont(),
                Color.WHITE,
                28);

        Table textContainer = new Table();
        textContainer.setFillParent(true);
        // The text overlay fills the content. Its 54 left padding keeps the label clear of the
        // mark and flag columns.
        textContainer.add(textLabel).padLeft(54).padRight(15);
        textContainer.add(icon).size(30, 37).expandX().left();

        content = new Table();
        content.setBackground(new NinePatchDrawable(atlas.createPatch("race_request_notification_bg")));
        content.pad(0);
        content.setFillParent(true);
        // Columns from left to right are the mark strip, the flag, flexible space and the 292 by
        // 90 chat button.
        content.add(mark).width(10).padRight(5).growY();
        content.add(flag).size(114, 86);
        content.add().expandX();
        content.add(chatButton).size(292, 90).padRight(15);

        content.addActor(textContainer);

        addActor(content);

        addClickListener();
    }

    private void addClickListener() {
        chatButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                postToStage(new NoopEvent());
            }
        });
    }

    private void onHideFinished() {
        animating = false;
    }

    private void onShowFinished() {
        animating = false;
    }

    @Override
    public void act(float delta) {
        // Keep the parent's layout in step with the scale animation.
        if (animating && getParent() != null && getParent() instanceof WidgetGroup) {
            ((WidgetGroup) getParent()).layout();
        }

        super.act(delta);
    }

    @Override
    public float getPrefHeight() {
        // The preferred size comes from the content table alone. The parent multiplies the height
        // by the Y scale.
        return content.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return content.getPrefWidth();
    }

    @Override
    protected void onStageAttached() {
        postSignal(this);
    }

    public void hide() {
        animating = true;
        shown = false;
        // Collapses to Y scale 0 over 0.5 seconds, then turns invisible, then clears the animating
        // flag.
        addAction(Actions.sequence(
                Actions.scaleTo(1.0f, 0.0f, 0.5f),
                Actions.visible(false),
                Actions.run(this::onHideFinished)
        ));
    }

    @Handler
    public void onRaceRequestAdded(InviteManager.InviteAddedEvent event) {
        refresh();
    }

    @Handler
    public void onRaceRequestRemoved(InviteManager.InviteRemovedEvent event) {
        refresh();
    }

    public void show() {
        // A running hide is cleared, so it cannot end hidden.
        animating = true;
        shown = true;
        clearActions();
        addAction(Actions.sequence(
                Actions.visible(true),
                Actions.scaleTo(1.0f, 1.0f, 0.5f),
                Actions.run(this::onShowFinished)
        ));
    }

    public void refresh() {
        // The method does nothing while the parent is hidden, so the count and the text can lag
        // until the next invite event.
        if (!getParent().isVisible()) {
            return;
        }

        ((WidgetGroup) getParent()).invalidate();
        int invites = InviteManager.getInstance().getInvites().size();

        // Shows only when hidden or hiding with invites, and hides only when shown or showing with
        // none. Otherwise the visibility is left alone.
        if (!shown && invites > 0) {
            show();
        } else if (shown && invites == 0) {
            hide();
        }

        // The invite count is passed into the localized text each time, including when it is 0.
        textLabel.setText(GameAssets.getInstance().getString("L_ONLINE_REQUEST_CHAT_NOTIFICATION_TEXT", Integer.valueOf(invites)));
    }
}
