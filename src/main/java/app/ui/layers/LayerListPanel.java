/*
 * A scrollable panel lists the stickers of a paint project, one DecalSelectWidget per sticker
 * group. Each widget is kept in three places: the VerticalGroup that shows it, the SelectionGroup
 * that tracks which one is checked, and an IntMap keyed by group id for lookup. Every add and
 * remove path updates all three together. Taps on a widget and on the add button are passed on to
 * a single LayerListListener, and the header count and the add button's enabled state follow the
 * number of layers against a cap of 600.
 */
package app.ui.layers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.paint.scene.PaintHistory;
import app.paint.scene.PaintSettings;
import app.paint.scene.Sticker;
import app.paint.scene.StickerList;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.paint.select.SelectionGroup;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.util.PatternFormatter;

public class LayerListPanel extends Table {
    /**
     * Formats the header text as current count over cap, for example "5/600".
     */
    private final PatternFormatter countFormat = new PatternFormatter("{0}/{1}");
    private final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
    private AutoSizeLabel countLabel;
    private SelectionGroup<DecalSelectWidget> layers;
    private IntMap<DecalSelectWidget> layersById;
    private VerticalGroup layerGroup;
    private LayerListListener listener;
    private BaseButton addButton;

    public LayerListPanel() {
        SafeImage bg = new SafeImage(ShaderDrawable.createRoundedColor(Color.valueOf("D2D5DC"), 22f));
        bg.setFillParent(true);
        this.addActor(bg);
        this.add(this.buildHeader()).growX().height(100f).padBottom(1f).row();
        this.add(this.buildLayerList()).grow().row();
        this.add(this.buildAddButton()).growX();
    }

    /**
     * Rebuilds the list from the project's working settings. All three collections are cleared
     * first so that layers from an earlier project do not linger. Widgets are added without a
     * count refresh each, and the count is refreshed once at the end. The last sticker added is
     * then checked.
     */
    private void loadProject(PaintHistory project) {
        this.layerGroup.clear();
        this.layers.clear();
        this.layersById.clear();
        PaintSettings state = project.getWorking();
        StickerList stickers = state.getStickers();
        int count = stickers.size();
        DecalSelectWidget lastWidget = null;
        for (int i = 0; i < count; i++) {
            Sticker decal = stickers.getAt(i);
            lastWidget = this.addLayerFromDocument(state, decal.getId(), decal.getGroupId());
        }
        if (lastWidget != null) {
            // Only the last layer added is checked; when the project has no stickers, nothing is
            // selected.
            lastWidget.setChecked2(true, true);
        }
        this.refreshCount();
    }

    /**
     * The add button is disabled once the count reaches 600. At 599 it stays enabled, and the
     * count after one more add is refreshed by whoever called addLayer with refreshList true.
     */
    private void refreshCount() {
        int count = this.layers.size();
        this.countLabel.setText(this.countFormat.formatTwoInts(count, 600));
        this.addButton.setDisabled(count >= 600);
    }

    private ScrollPane buildLayerList() {
        this.layerGroup = new VerticalGroup() {
            // The layer rows run no actions.
            @Override
            public void act(float delta) {
            }
        };
        // Reversing the group shows later children above earlier ones, so the most recently added
        // layer appears at the top of the list.
        this.layerGroup.reverse();
        this.layerGroup.space(14f);
        this.layerGroup.pad(12f);
        this.layers = new SelectionGroup<DecalSelectWidget>();
        this.layersById = new IntMap<DecalSelectWidget>();
        return new ScrollPane(this.layerGroup);
    }

    private Table buildAddButton() {
        Table table = new Table();
        SafeImage divider = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor418));
        this.addButton = ButtonFactory.createYellowButton(AutoSizeLabel.createWithDefaultColor(
                GameAssets.getInstance().getString("L_PAINT_NEW_LAYER"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                27f
        ));
        // The button only forwards the click to the listener; creating the sticker and calling
        // addLayer is left to that listener.
        this.addButton.register((ClickEventListener) event -> this.onAddClicked(event));
        table.defaults().padLeft(20f).padRight(20f);
        table.add(divider).height(4f).growX();
        table.row();
        table.add(this.addButton).growX().height(100f).padBottom(14f).padTop(14f);
        return table;
    }

    private Table buildHeader() {
        Table table = new Table();
        Table textTable = new Table();
        SafeImage shadow = new SafeImage(this.atlas.createPatch("title_bg"));
        shadow.setFillParent(true);
        table.addActor(shadow);
        SafeImage icon = new SafeImage(this.atlas.findRegion("layers_icon"));
        Color color = ColorPalette.paletteColor009;
        icon.setColor(color);
        AutoSizeLabel titleLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_PAINT_LAYERS"), GameAssets.getInstance().getRubikMediumFont(), color, 27f);
        this.countLabel = AutoSizeLabel.createWithColor(this.countFormat.formatTwoInts(0, 600), GameAssets.getInstance().getRubikMediumFont(), color, 17f);
        textTable.add(titleLabel).padBottom(4f).left().row();
        textTable.add(this.countLabel).left();
        // The uneven padding of 27 on top and 33 on the other sides keeps the icon near the top of
        // the 100-px header row.
        table.add(icon).pad(27f, 33f, 33f, 33f).top();
        table.add(textTable).left().expandX();
        return table;
    }

    /**
     * Layers are keyed by sticker group id, not by sticker id, so two stickers that share a group
     * map to the same widget.
     */
    private DecalSelectWidget getLayerById(int groupId) {
        return this.layersById.get(groupId);
    }

    private DecalSelectWidget findLayer(Sticker decal) {
        return this.getLayerById(decal.getGroupId());
    }

    private void onAddClicked(Object event) {
        if (this.listener != null) {
            this.listener.onAddLayer();
        }
    }

    public void setProject(PaintHistory project) {
        this.loadProject(project);
    }

    /**
     * Updates only the widget's tint from the sticker's visible alpha. It does nothing when no
     * widget exists for the sticker's group.
     */
    public void refreshLayer(Sticker decal) {
        DecalSelectWidget widget = this.findLayer(decal);
        if (widget == null) {
            return;
        }
        widget.setTint(decal.getVisibleAlpha());
    }

    /**
     * Calls update on every widget in selection-group order, which is the order in which they were
     * added.
     */
    public void refreshAll() {
        Array<DecalSelectWidget> items = this.layers.getItems();
        for (int i = 0; i < items.size; i++) {
            DecalSelectWidget item = items.get(i);
            item.update();
        }
    }

    /**
     * Returns the existing widget when one is already registered for the sticker's group id, so a
     * repeated add neither duplicates a row nor changes the count. The widget's remove action
     * reaches the listener as onLayerChanged.
     */
    public DecalSelectWidget addLayer(Sticker decal, boolean refreshList) {
        DecalSelectWidget existing = this.findLayer(decal);
        if (existing != null) {
            return existing;
        }
        DecalSelectWidget widget = DecalSelectWidget.create(decal);
        widget.setListener(new DecalSelectWidget.SelectionListener() {
            @Override
            public void onSelect(Sticker sticker) {
                if (LayerListPanel.this.listener != null) {
                    LayerListPanel.this.listener.onLayerSelected(sticker);
                }
            }

            @Override
            public void onRemove(Sticker sticker) {
                if (LayerListPanel.this.listener != null) {
                    LayerListPanel.this.listener.onLayerChanged(sticker);
                }
            }
        });
        this.layerGroup.addActor(widget);
        this.layers.add(widget);
        this.layersById.put(widget.getDecal().getGroupId(), widget);
        if (refreshList) {
            this.refreshCount();
        }
        return widget;
    }

    /**
     * Looks the sticker up by groupId and returns null when the settings have no such group. The
     * imageId argument takes no part in the lookup. The flip mode is forced to XY before the
     * widget is built.
     */
    public DecalSelectWidget addLayerFromDocument(PaintSettings state, int imageId, int groupId) {
        Sticker decal = state.findSticker(groupId);
        if (decal == null) {
            return null;
        }
        decal.setFlipMode(Sticker.FlipMode.XY);
        return this.addLayer(decal, false);
    }

    /**
     * Only the display order in layerGroup changes here; the widget's position in the layers
     * selection group stays where it was added. targetIndex counts children of layerGroup.
     */
    public void moveLayer(Sticker decal, int targetIndex) {
        DecalSelectWidget widget = this.findLayer(decal);
        if (widget == null) {
            return;
        }
        this.layerGroup.removeActor(widget, true);
        this.layerGroup.addActorAt(targetIndex, widget);
    }

    public SelectionGroup<DecalSelectWidget> getLayers() {
        return this.layers;
    }

    public void refreshLayerState(Sticker decal) {
        DecalSelectWidget widget = this.findLayer(decal);
        if (widget == null) {
            return;
        }
        widget.setTint(decal.getVisibleAlpha());
    }

    /**
     * Detaches the listener before removing the widget, so the removal cannot call back into this
     * panel. If the removed widget was checked and others remain, the widget now at the same index
     * is checked. For example, removing the checked third of three layers clamps index 2 to the
     * new last index 1. The listener is then told about that selection.
     */
    public void removeLayerAt(int groupId) {
        int newIndex;
        DecalSelectWidget widget = this.getLayerById(groupId);
        if (widget == null) {
            return;
        }
        widget.setListener((DecalSelectWidget.SelectionListener) null);
        widget.remove();
        // The checked state and the index are read before the widget leaves the selection group,
        // because afterwards indexOf could no longer find it.
        boolean wasChecked = widget.isChecked();
        int oldIndex = this.layers.indexOf(widget);
        this.layers.remove(widget);
        this.layersById.remove(widget.getDecal().getGroupId());
        if (wasChecked && this.layers.size() > 0) {
            newIndex = MathUtils.clamp(oldIndex, 0, this.layers.size() - 1);
            this.layers.selectAt(true, newIndex);
            if (this.listener != null) {
                widget = this.layers.getAt(newIndex);
                Sticker decal = widget.getDecal();
                this.listener.onLayerSelected(decal);
            }
        }
        this.refreshCount();
    }

    public void setListener(LayerListListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the add-button click, a layer selection (from a widget tap or the automatic
     * reselection after a removal), and a widget's remove action.
     */
    public interface LayerListListener {
        void onAddLayer();

        void onLayerSelected(Sticker sticker);

        void onLayerChanged(Sticker sticker);
    }
}
