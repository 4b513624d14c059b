/*
 * A 730 by 190 row for one car slot: a card at 0.3 zoom beside the slot type's name and either the
 * installed part's translated name or an empty-slot text. One constructor wraps an existing
 * upgrade and the other an empty card of a given item type; both then call buildUi. When the slot
 * is enabled, clicking the text area or the card calls the listener. The exception is
 * TIMING_GEAR_SLOT, PNEUMO_SHIFTER_SLOT and VILLY_BAR_SLOT, where only a card click still plays
 * the sound and posts a slot event. setPart and clearPart change the shown part without rebuilding
 * the layout.
 */
package app.configurator;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.CardWidget;
import app.ui.loot.VisibleClickListener;
import tuning.panel.signal.SlotHolder;
import garage.upgrade.filter.SizeFilter;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.game.logic.car.Car;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import car.RatioProvider;
import app.messages.ItemTypes;

public class PartSlot extends ClearableWidgetGroup {

    /**
     * Each constructor creates the card before buildUi, which places it in the layout, so it must
     * exist first.
     */
    private CardWidget part;
    private Table infoTable;
    private SafeImage background;
    private AutoSizeLabel nameLabel;
    private AutoSizeLabel valueLabel;
    private Sound clickSound;
    /**
     * Set by setEnabledState. While false, both click listeners do nothing at all, including the
     * sound.
     */
    private boolean enabled = true;
    private SlotType slotType;


    public PartSlot(Car car, PartUpgrade upgrade, SlotType slotType) {
        this.part = CardWidget.createFromSource(upgrade);
        this.slotType = slotType;
        part.getPropertyPanel().setCar(car);
        part.setZoom(0.3f);
        buildUi();
    }


    public SlotType getSlotType() {
        return slotType;
    }


    public void hideBackground() {
        background.setVisible(false);
    }

    /**
     * The size starts as the slot type's size from GameUtils. For a tire or disk item it is
     * replaced by the item's ratio, and it stays the default when the card is empty. The size
     * filter is attached only for the front and rear disk and tire slots; every other slot posts
     * the event without a type.
     */
    private void postSlotEvent() {
        SlotHolder event = new SlotHolder(this);
        float size = GameUtils.getSlotSize(slotType);
        PartUpgrade item = part.getSource();
        if (item != null) switch (item.getType()) {
            case IT_TIRES:
            case IT_DISK:
                size = ((RatioProvider) item.getItem()).getRatio();
                break;
        }

        SizeFilter holder = new SizeFilter(size);
        switch (slotType) {
            case FRONT_DISK_SLOT:
            case DISK_SLOT:
            case TIRES_SLOT:
            case FRONT_TIRES_SLOT:
                event.setType(holder);
                break;
        }

        GameApp.getInstance().getEventBus().post(event).now();
    }


    private void buildUi() {
        // Each slot loads its own click sound and releases it in dispose.
        clickSound = GameApp.getInstance().getSound("sounds/gnrl_button_click_v3.mp3");

        setSize(730, 190);
        Table focusTable = new Table();
        focusTable.setFillParent(true);
        focusTable.pad(35, 30, 35, 30);

        background = new SafeImage(ShaderDrawable.createRoundedColor(ColorPalette.slotBackground, 3f));
        // The rounded background is drawn at 37% opacity.
        background.getColor().a = 0.37f;
        background.setFillParent(true);

        String name = GameUtils.getUpgradeTypeName(part.getItemType());
        String value;
        Color valueColor;
        // The shown text depends on whether the card had a source when the layout was built;
        // setPart and clearPart change it later.
        if (part.getSource() == null) {
            value = GameAssets.getInstance().getString("L_CONFIGURATOR_SLOTS_EMPTY");
            valueColor = ColorPalette.emptySlotText;
        } else {
            value = part.getSource().getItem().translate(GameAssets.getInstance());
            valueColor = ColorPalette.filledSlotText;
        }
        nameLabel = AutoSizeLabel.createWithColor(name, GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.titleText, 25f);
        nameLabel.setAlignment(Align.bottomLeft);
        valueLabel = AutoSizeLabel.createWithColor(value, GameAssets.getInstance().getUbuntuRegularFont(), valueColor, 25f);
        ScalingContainer container = new ScaledWidget(valueLabel);
        container.setAlign(Align.topLeft);

        infoTable = new Table();
        infoTable.add(nameLabel).grow().bottom().padBottom(10).row();
        infoTable.add(container).grow().top().padTop(10).row();
        // A Table passes touches only to its children by default; enabling it lets a click
        // anywhere in the text area reach the info listener.
        infoTable.setTouchable(Touchable.enabled);

        // The card gets a fixed 120 by 120 cell, and the text area takes the rest of the row at
        // the full 190 height.
        focusTable.add(part).size(120, 120).padRight(35);
        focusTable.add(infoTable).height(190).grow().left();

        addActor(background);
        addActor(focusTable);
    }


    /**
     * Makes the card clickable again and switches the label to the filled text and colour, the
     * reverse of clearPart.
     */
    public void setPart(PartUpgrade upgrade) {
        part.setClickable(true);
        part.setSource(upgrade);
        String value = upgrade.getItem().translate(GameAssets.getInstance());
        valueLabel.setText(value);
        valueLabel.getStyle().fontColor = ColorPalette.filledSlotText;
    }


    /**
     * Each call adds another pair of listeners instead of replacing the earlier ones. The
     * text-area listener checks that the listener is not null before calling it.
     */
    public void setListener(Listener listener) {
        infoTable.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null && enabled && slotType != SlotType.TIMING_GEAR_SLOT && slotType != SlotType.PNEUMO_SHIFTER_SLOT
                        && slotType != SlotType.VILLY_BAR_SLOT) {
                    listener.onInfoClick(part);
                    clickSound.play();
                }
            }
        });
        part.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (enabled) {
                    // For the three excluded slot types only onOpen is skipped; the sound and the
                    // slot event still happen.
                    if (slotType != SlotType.TIMING_GEAR_SLOT && slotType != SlotType.PNEUMO_SHIFTER_SLOT &&  slotType != SlotType.VILLY_BAR_SLOT)
                        listener.onOpen(part);
                    clickSound.play();
                    postSlotEvent();
                }
            }
        });
    }


    /**
     * A disabled slot is drawn at 45% opacity across the whole row.
     */
    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;
        getColor().a = enabled ? 1f : 0.45f;
    }


    /**
     * Leaves the card with no source and not clickable, and sets the label back to the empty text
     * and its colour.
     */
    public void clearPart() {
        part.setSource(null);
        part.setClickable(false);
        String value = GameAssets.getInstance().getString("L_CONFIGURATOR_SLOTS_EMPTY");
        valueLabel.getStyle().fontColor = ColorPalette.emptySlotText;
        valueLabel.setText(value);
    }


    public void dispose() {
        clickSound.dispose();
    }

    /**
     * Callbacks for clicks on the card (onOpen) and on the text area (onInfoClick).
     */
    public interface Listener {
        void onClear();

        void onOpen(CardWidget w);

        void onInfoClick(CardWidget w);
    }


    /**
     * The card starts not clickable, with only its item type set, so buildUi shows the empty text
     * until setPart gives it a source.
     */
    public PartSlot(Car car, ItemTypes.ItemType type, SlotType slotType) {
        part = CardWidget.create();
        part.setClickable(false);
        part.setItemType(type);
        this.slotType = slotType;
        part.getPropertyPanel().setCar(car);
        part.setZoom(0.3f);
        buildUi();
    }
}
