/*
 * Builds one fixed-size row of the paint cart for a single recorded paint command. The row holds a
 * preview image, a localized name, a stat bar of the command's transform and a remove button. The
 * preview depends on the command's type: a decal command shows a swatch of its sticker, and a
 * paint command shows a color chip. Clicking the cross reports the wrapped item to the registered
 * Listener, which decides what removal means.
 */
package app.ui.paint.cart;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.stats.bars.StatBarTable;
import app.stats.bars.RewardStyle;
import app.ui.button.BaseButton;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.ClickEventListener;
import ui.color.ColorItem;
import ui.color.DecalPanel;
import app.paint.scene.PaintWrapper;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintHistory;
import app.level.trigger.DecalReference;
import app.level.trigger.ColorCommand;
import app.registry.DecalCache;

public class CartItemRow extends Table {

    private final PaintWrapper item;
    private Listener listener;

    private PaintHistory cart;

    public CartItemRow(PaintWrapper item, PaintHistory cart) {
        this.item = item;
        this.cart = cart;
        // The same atlas supplies the frame, the cross button and the chip highlight.
        var atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
        {
            // Background frame
            var bg = new BackgroundFrame(
                    new NinePatchDrawable(atlas.createPatch("item_bg")), 3);
            // Added as a loose actor rather than a cell, so the frame sits behind the laid-out
            // cells.
            addActor(bg);
        }
        var action = item.getType();
        var image = buildPreview(action);
        var title = buildNameLabel(action);
        var statsPanel = new Table();

        Table infoPanel = new Table();
        infoPanel.add(title).grow().left()
                .row();

        {
            // The stat bar is created raw with both value rows forced on, and it shows the
            // command's transform.
            var stats = StatBarTable.createRaw(RewardStyle.createBigStyle(), true);
            stats.setForcePrimary(true);
            stats.setForceSecondary(true);
            stats.setStats(item.getTransform());
            infoPanel.add(stats).expandX().left();
        }

        var cross = buildRemoveButton(atlas);

        statsPanel.pad(10);
        // buildPreview can return null for other command types, for a sticker that is not found,
        // or after an exception; the row then has no image cell.
        if (image != null)
            statsPanel.add(image).size(136,120).space(31);
        statsPanel.add(infoPanel).left().grow();

        add(statsPanel).grow();
        // The cross takes a 70-wide column that stretches to the row's height.
        add(cross).growY().width(70);
    }

    private BaseButton buildRemoveButton(TextureAtlas atlas){
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("cross_bg_up"));
        style.down = new NinePatchDrawable(atlas.createPatch("cross_bg_down"));
        var table = BaseButton.create(style);
        var cross = new SafeImage(atlas.findRegion("cross_icon"));
        cross.setColor(Color.valueOf("C4CBD2"));
        table.setContent(cross).expand();
        table.register((ClickEventListener) this::onRemoveClicked);
        return table;
    }

    private DecalPanel buildColorSwatch(int id){
        var data = DecalCache.getDecal(id);
        DecalPanel im = new DecalPanel();
        im.setSource(data);
        return im;
    }

    private Actor buildPreview(PaintCommandType action){
        Actor image = null;
        try{
            // Each cast below assumes the wrapper's concrete class matches its action type; if it
            // does not, the ClassCastException is caught at the end.
            if (action.isDecalAction()){
                var decal = (DecalReference)this.item;
                var sticker = decal.getDecal();
                // If the reference carries no sticker, it is looked up by id in the cart's working
                // state.
                if (sticker == null){
                    sticker = cart.getWorking().findSticker(decal.getDecalId());
                }
                if (sticker != null){
                    var im = buildColorSwatch(sticker.getId());
                    // Color(int) reads the value as packed RGBA8888, so the whole tint comes from
                    // getVisibleAlpha.
                    im.setColor(new Color(sticker.getVisibleAlpha()));
                    image = im;
                }
            }else if (action.isPaintAction()) {
                var color = (ColorCommand) this.item;
                var im = buildColorChip(color.getColor());
                image = im;
            }else{
                return null;
            }
        }catch (Exception ex){
            // The exception is only printed, and the row is built without a preview.
            ex.printStackTrace();
        }
        return image;
    }

    private ColorItem buildColorChip(int color){
        var atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
        var style = new ColorItem.Style();
        // An inset of 4 on every side and a corner radius of 10.
        style.top = style.left = style.bottom = style.right = 4;
        style.radius = 10;
        style.highlight = new TextureRegionDrawable(
                atlas.findRegion("color_item_highlight_decal")
        );
        return ColorItem.create(style, color);
    }

    private AutoSizeLabel buildNameLabel(PaintCommandType action){
        // The string key is the prefix plus the enum constant's name, so a constant FOO resolves
        // to the key L_COMMAND_ITEM_NAME_FOO.
        var title = AutoSizeLabel.createWithColor(GameAssets.getInstance()
                .getString("L_COMMAND_ITEM_NAME_".concat(action.name())),
                GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor092, 25);
        title.setWrap(true);
        title.setAlignment(Align.left);
        return title;
    }

    private void onRemoveClicked(Object source){
        // Without a listener, clicking the cross does nothing.
        if (listener != null){
            listener.onRemove(this.item);
        }
    }

    @Override
    public void act(float delta) {
    }

    @Override
    public float getHeight() {
        return 140;
    }

    @Override
    public float getWidth() {
        return 716;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The receiver of remove clicks; it is given the row's wrapped command.
     */
    public interface Listener{

        void onRemove(PaintWrapper item);

    }

}
