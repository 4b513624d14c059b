/*
 * Fixed 100-unit-wide vertical picker with a nine-patch background and a scrolling column of
 * PaintPartButtons between up and down arrow images. A button group keeps exactly one item
 * checked. Subclasses add buttons in populateItems through addItem; getSelected returns the
 * checked button's part, and selectFirst resets the choice to the first item. The panel subscribes
 * itself to the app event bus on construction.
 */
package app.ui.picker;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.carpaint.PaintPartButton;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public abstract class PickerPanel<T extends Identifiable> extends ClearableWidgetGroup {
    protected SelectListener<T> listener;
    private ButtonGroup<PaintPartButton<T>> selectionGroup;
    protected VerticalGroup itemList;

    public PickerPanel() {

        TextureAtlas uiAtlas = GameAssets.getInstance().getCommonAtlas();
        Widget background = new SafeImage(new NinePatchDrawable(uiAtlas.createPatch("profile_button_up")));

        background.setFillParent(true);
        addActor(background);

        GameApp.getInstance().getEventBus().subscribe(this);
        buildLayout(uiAtlas);
    }

    private void buildLayout(TextureAtlas atlas) {
        // Created before populateItems runs, because addItem registers each button in this group.
        selectionGroup = new ButtonGroup<>();
        selectionGroup.setMaxCheckCount(1);
        selectionGroup.setMinCheckCount(1);

        itemList = new VerticalGroup();
        itemList.space(9f);
        // populateItems is called from the base constructor, so fields that subclasses set in
        // their own initializers or constructors are not yet assigned here.
        populateItems();

        ScrollPane itemScroller = new ScrollPane(itemList);

        Table container = new Table();

        Actor upArrow = new SafeImage(atlas.findRegion("arrow_icon"));
        Color color = ColorPalette.paletteColor413;
        upArrow.setColor(color);

        Sprite sprite = atlas.createSprite("arrow_icon");
        // The down arrow reuses the same region flipped vertically, and both arrows share one
        // tint.
        sprite.setFlip(false, true);

        Actor downArrow = new SafeImage(sprite);
        downArrow.setColor(color);

        container.add(upArrow).padTop(20f).padBottom(20f).expandX().row();
        container.add(itemScroller).grow().row();
        container.add(downArrow).padTop(20f).padBottom(20f).expandX().row();
        container.setFillParent(true);

        addActor(container);
    }

    protected abstract void populateItems();

    @Override
    public float getWidth() {
        return 100f;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    protected void addItem(PaintPartButton<T> carPaintButton) {
        itemList.addActor(carPaintButton);
        selectionGroup.add(carPaintButton);
    }

    public T getSelected() {
        // Needs at least one item, because getChecked returns null when no button is checked.
        return selectionGroup.getChecked().getPart();
    }

    public void selectFirst() {
        // Needs at least one added item, because first() on an empty array throws.
        selectionGroup.uncheckAll();
        selectionGroup.getButtons().first().setChecked(true);
    }

    public void setListener(SelectListener<T> listener) {
        this.listener = listener;
    }


    public interface SelectListener<T extends Identifiable>{
        void onSelect(T item);
    }
}
