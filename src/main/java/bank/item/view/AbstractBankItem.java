/*
 * Base card for a bank entry: a fixed-size Table holding one BankItemData, a nine-patch border and
 * a hidden lock overlay that setDisabled shows or hides. The constructor sets the size, calls the
 * overridable addBorder, then inserts the overlay at child index 1, so a subclass that overrides
 * addBorder decides what lies beneath and above it. Subclasses supply createContent, refresh and a
 * typed getItem.
 */
package bank.item.view;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.GameAssets;
import app.ui.widgets2.SafeImage;
import app.shop.BankItemData;

public abstract class AbstractBankItem extends Table {

    private boolean disabled = false;
    final TextureAtlas bankAtlas = GameAssets.getInstance().loadAtlas("atlas/Bank.pack");
    final TextureAtlas uiAtlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");

    public final BankItemData item;

    protected final Table lockOverlay;

    /**
     * addBorder runs inside this constructor, before any subclass field initializer or constructor
     * body, so an override sees the subclass's own fields still unset and can rely only on item,
     * the two atlases and this object's size.
     */
    public AbstractBankItem(int width, int height, BankItemData item) {
        this.item = item;
        setSize(width, height);

        addBorder(width, height);

        lockOverlay = createLockOverlay();
        addActorAt(1, lockOverlay);
    }

    protected void addBorder(int width, int height) {
        NinePatch borderPatch = bankAtlas.createPatch("bank_item_border");
        Widget border = new SafeImage(new NinePatchDrawable(borderPatch));
        border.setFillParent(true);
        addActor(border);
    }

    protected Table createLockOverlay() {
        Table overlay = new Table();
        overlay.setFillParent(true);
        overlay.setBackground(new NinePatchDrawable(bankAtlas.createPatch("bank_item_foreground_disabled")));
        overlay.add(new SafeImage(bankAtlas.findRegion("bank_item_lock_icon"))).expand().center().size(240);
        overlay.setVisible(false);
        return overlay;
    }

    abstract public Actor createContent();

    /**
     * Preferred size is the current size, so a parent layout keeps the width and height given to
     * the constructor instead of measuring children.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * The flag and the overlay's visibility always change together; CardClickListener ignores taps
     * while the item is disabled.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        lockOverlay.setVisible(disabled);
    }

    abstract public void refresh();

    abstract public BankItemData getItem();
}
