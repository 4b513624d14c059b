/*
 * Shows the paint cart as a titled panel with three rows: a header, a scrolling list of
 * CartItemRow entries built from a PaintHistory, and a footer with the total as a stat bar. Each
 * call to update rebuilds the list from the cart's commands and refreshes the total from
 * buildCommandIds. An empty cart hides the list and shows a centered empty-state message. Remove
 * clicks from the rows go to the listener stored here.
 */
package app.ui.paint.cart;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.stats.bars.StatBarTable;
import app.stats.bars.RewardStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.menu.BackgroundFrame;
import app.paint.scene.PaintHistory;
import app.paint.scene.PaintWrapper;
import app.chat.counter.Wallet;

public class PaintCartView extends Table {

    private final TextureAtlas paintAtlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
    /**
     * The VerticalGroup inside the scroll pane, kept so that update can refill it.
     */
    private VerticalGroup itemList;

    private PaintHistory cart;
    private CartItemRow.Listener listener;

    /**
     * The footer's total display; the constructor creates it, so update relies on the constructor
     * having run first.
     */
    private StatBarTable spinner;

    private Table emptyState;

    public PaintCartView(){
        var atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        var bg = new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("default_description_widget_bg")), 0,0,0,0)
                ;
        // This must run before emptyState is added and before layout positions it.
        buildEmptyState();
        addActor(bg);
        // Added as a free actor, not a cell, so layout places it by hand over the list.
        addActor(emptyState);
        add(buildHeader())
                .size(740,80)
                .padBottom(1)
                .row();
        add(buildItemList())
                .grow()
                .row();
        add(buildFooter()).height(116).growX();
    }

    private ScrollPane buildItemList(){
        // The empty act() keeps actions from running on the group and the rows inside it.
        var sp = new VerticalGroup(){
            @Override
            public void act(float delta) {

            }
        };
        itemList = sp;
        itemList.space(14);
        itemList.pad(12);
        return new ScrollPane(sp);
    }

    private void buildEmptyState(){
        emptyState = new Table();
        var title = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_PAINTS_SHOP_CART_EMPTY_TITLE"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor092,35);
        var subtitle = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_PAINTS_SHOP_CART_EMPTY_SUBTITLE"),
                GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor092,23);
        emptyState.add(title).row();
        emptyState.add(subtitle);
    }

    private Table buildFooter(){
        Table res = new Table();
        var t = new SafeImage(new ShaderDrawable(Color.valueOf("C4CBD2")));
        var total = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_PAINTS_TOTAL"),
                GameAssets.getInstance().getRubikBoldFont(), ColorPalette.paletteColor092, 28);
        // Starts at a zero total until a cart is set.
        spinner = StatBarTable.createDefault(RewardStyle.createBigStyle());
        spinner.setForcePrimary(true);
        spinner.setForceSecondary(true);
        spinner.setGrid(5,1,true);
        spinner.setStats(Wallet.of(0,0));
        // A 4-high divider spans both footer columns.
        res.add(t).height(4).growX().colspan(2)
                .padLeft(1).padRight(1);
        res.row().padLeft(30).padRight(30);
        res.add(total).left().expand();
        res.add(spinner).right().expand();
        return res;
    }

    private Table buildHeader(){
        Table res = new Table();
        Widget bg = new SafeImage(paintAtlas.createPatch("title_bg"));
        bg.setFillParent(true);
        res.addActor(bg);

        var title = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_PAINTS_SHOP_CART"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor007, 33);
        res.add(title).center();
        return res;
    }

    public void setListener(CartItemRow.Listener listener) {
        this.listener = listener;
    }

    public void setCart(PaintHistory cart) {
        // Setting a cart refreshes the view at once.
        this.cart = cart;
        update();
    }

    @Override
    public void layout() {
        super.layout();
        // The message is centered horizontally, and its bottom edge sits at half the view's
        // height.
        emptyState.setPosition((getWidth() - emptyState.getWidth())/2, getHeight()/2);
    }

    public void update(){
        // Nothing happens until a cart has been set.
        if (cart == null) return;
        // The old stats are invalidated before the new command ids are applied.
        spinner.invalidateStats();
        spinner.setStats(
                this.cart.buildCommandIds()
        );
        var commands = cart.getCommands();
        // Rows are rebuilt from scratch on every update, never patched.
        itemList.clearChildren();
        // With no commands, only the empty-state message is visible.
        if (commands.size() == 0){
            itemList.setVisible(false);
            emptyState.setVisible(true);
            return;
        }else{
            itemList.setVisible(true);
            emptyState.setVisible(false);
        }
        for (PaintWrapper command : commands){
            var item = new CartItemRow(command, cart);
            // Each row gets the listener current at update time; rows already built keep the old
            // one until the next update.
            item.setListener(listener);
            itemList.addActor(item);
        }
    }
}
