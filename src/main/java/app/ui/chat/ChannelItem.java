package app.ui.chat;

import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.game.core.GameUtils;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import game.core.client.ui.chat.channel.ResultPanel;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.util.PatternFormatter;

public class ChannelItem extends Table {
    private final float gap = 13;

    private final PatternFormatter formatter;

    private String title;
    private String code;
    private ChatPopup menu;
    private UnreadBadge badge;
    private AutoSizeLabel titleLabel;
    private ResultPanel.ChannelActions listener;

    public ChannelItem(String code, String title) {
        this();

        this.code = code;
        this.title = title;

        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        setBackground(new NinePatchDrawable(atlas.createPatch("channel_item_bg")));

        Label label;
        Image icon;
        Image moreIcon;
        BaseButton more;
        Table body;
        ScaledWidget x;
        Actor y;

        DistanceFieldFont font = GameAssets.getInstance().getUbuntuRegularFont();
        label = titleLabel = AutoSizeLabel.createWithColor(title, font, ColorPalette.paletteColor057, 27);
        label.setAlignment(Align.left);
        x = new ScaledWidget(label);
        x.setAlign(Align.left);

        font = GameAssets.getInstance().getTickingTimeBombFont();
        String value = formatter.formatTwoObjects(code.substring(0, 3), code.substring(3)).toString();
        label = AutoSizeLabel.createWithColor(value, font, ColorPalette.paletteColor079, 51);
        label.setAlignment(Align.left);
        y = label;

        icon = new Image(atlas.findRegion("icon_walkie_talkie"));
        icon.setColor(ColorPalette.paletteColor057);

        menu = new ChatPopup();
        menu.setAttachment(createMenu());

        badge = new UnreadBadge();
        badge.setSize(44, 44);
        badge.setPosition(58, 54);
        badge.setVisible(false);

        body = new Table();
        body.add(x).width(370).left().row();
        body.add(y).expandX().left();

        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.down = new NinePatchDrawable(atlas.createPatch("channel_more_down"));
        style.checked = new NinePatchDrawable(atlas.createPatch("channel_more_down"));
        more = BaseButton.create(style);

        moreIcon = new Image(atlas.findRegion("icon_chat_more"));
        moreIcon.setOrigin(Align.center);
        moreIcon.setRotation(90);
        moreIcon.setTouchable(Touchable.disabled);

        more.setContent(moreIcon);
        more.applyFeature(new ColorStateStyle().setDefaultColor(ColorPalette.paletteColor057));
        more.register(data -> showMenu(more, data));

        add(icon).padLeft(gap * 2 + 3).padRight(34);
        add(body).grow();
        add(more).growY().width(90);

        addActor(badge);
    }

    private Table createMenu() {
        Table actions = new Table();
        actions.setBackground(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor074, 8f));
        actions.pad(6);

        SoundButton rename = ChatPopup.createButton(ChatMenuAction.CHANNEL_RENAME);
        SoundButton delete = ChatPopup.createButton(ChatMenuAction.CHANNEL_REMOVE);

        actions.add(rename).size(434, 110).row();
        actions.add(delete).size(434, 110).padTop(6).row();

        actions.pack();

        rename.register(this::onRename);
        delete.register(this::onRemove);

        return actions;
    }

    // Builds a look-alike of this item that the popup shows next to its menu.
    private ChannelItem copy() {
        ChannelItem item = new ChannelItem();
        item.code = code;
        item.title = title;

        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        item.setBackground(new NinePatchDrawable(atlas.createPatch("channel_item_bg")));

        Label label;
        Image icon;
        Image moreIcon;
        BaseButton more;
        Table body;
        ScaledWidget x;
        Actor y;

        DistanceFieldFont font = GameAssets.getInstance().getUbuntuRegularFont();
        label = AutoSizeLabel.createWithColor(title, font, ColorPalette.paletteColor057, 27);
        label.setAlignment(Align.left);
        x = new ScaledWidget(label);
        x.setAlign(Align.left);

        font = GameAssets.getInstance().getTickingTimeBombFont();
        String value = formatter.formatTwoObjects(code.substring(0, 3), code.substring(3)).toString();
        label = AutoSizeLabel.createWithColor(value, font, ColorPalette.paletteColor079, 51);
        label.setAlignment(Align.left);
        y = label;

        icon = new Image(atlas.findRegion("icon_walkie_talkie"));

        body = new Table();
        body.add(x).width(370).left().row();
        body.add(y).expandX().left();

        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("channel_more_down"));
        more = BaseButton.create(style);

        moreIcon = new Image(atlas.findRegion("icon_chat_more"));
        moreIcon.setOrigin(Align.center);
        moreIcon.setRotation(90);

        more.setContent(moreIcon);
        more.applyFeature(new ColorStateStyle().setDefaultColor(ColorPalette.paletteColor057));

        item.add(icon).padLeft(gap * 2 + 3).padRight(34);
        item.add(body).grow();
        item.add(more).growY().width(90);

        return item;
    }

    private void onRename(Object data) {
        if (listener != null) {
            listener.onRename();
            menu.setKeepStage(true);
        }
        menu.hide();
    }

    private void onRemove(Object data) {
        if (listener != null) {
            listener.onDelete();
            menu.setKeepStage(true);
        }
        menu.hide();
    }

    private void showMenu(BaseButton button, Object data) {
        button.setChecked(true);
        Vector2 v = GameUtils.toStageCoordinates(button);

        menu.positionAttachment(v.x, v.y, button.getWidth(), gap + button.getHeight(), 33, 40, Align.right);

        menu.positionAt(copy(), this);
        menu.showOnStageWith(getStage(), () -> button.setChecked(false));
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    public void setListener(ResultPanel.ChannelActions listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
        titleLabel.setText(title);
    }

    public void setUnreadCount(int count) {
        badge.setCount(count);
        badge.setVisible(count > 0);
    }

    @Override
    public float getWidth() {
        return 600;
    }

    @Override
    public float getHeight() {
        return 120;
    }

    private ChannelItem() {
        formatter = new PatternFormatter("{0}.{1}");
    }

    public static class UnreadBadge extends Table {
        private AutoSizeLabel countLabel;

        private PatternFormatter formatter;

        public UnreadBadge() {
            this.formatter = new PatternFormatter("{0}");

            setBackground(new TextureRegionDrawable(GameAssets.getInstance().getCommonAtlas().findRegion("new_channels_messages_bg")));

            DistanceFieldFont font = GameAssets.getInstance().getUbuntuMediumFont();
            countLabel = AutoSizeLabel.createEmptyWithColor(font, ColorPalette.paletteColor002, 20);

            add(countLabel).padBottom(4);
        }

        public void setCount(int count) {
            countLabel.setText(formatter.formatInt(count));
        }
    }
}
