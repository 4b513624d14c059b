/*
 * Shows one engine part type as a 730 by 190 panel. A content cell on the left holds either an
 * info table with an icon and a localised title, or a PartSlot view of the matching tuning slot
 * once the part reaches its maximum level. A 126-wide column on the right holds level up and down
 * buttons around a level label. Each click changes the part's level on the car and keeps both
 * buttons' enabled state and alpha in step. At the top level it also swaps the content cell, and
 * it ends by refreshing the car and posting a ListMenu and a RefreshEvent on the game event bus.
 */
package app.configurator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.util.PatternFormatter;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.scene.menu.ListMenu;
import app.ui.button.BaseButton;
import tuning.panel.signal.RefreshEvent;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.logic.car.Car;
import app.car.tuning.CarEngine;
import game.car.parts.PartUpgrade;
import game.car.parts.SlotType;
import game.car.parts.TuningSlot;
import app.tuning.TuningSetup;

public class EngineUpgradePanel extends ClearableWidgetGroup
{
    /**
     * Set through setListener and possibly null. It is told onClear when a downgrade leaves the
     * top level.
     */
    private PartSlot.Listener listener;
    private CarEngine.PartType engineType;

    /**
     * Key pattern into which createInfoTable fills the part type to look up the title string.
     */
    private PatternFormatter titleFormat = new PatternFormatter("L_ENGINE_UPGRADE_TYPE_{0}");

    private Table infoTable;
    private Table levelTable;

    /**
     * Null when the part type maps to SlotType.NONE. The code here checks for null before swapping
     * it in, so such a panel always keeps the info table.
     */
    private PartSlot engineView;

    /**
     * The cell whose actor showEngineView and restoreInfoTable swap between infoTable and
     * engineView.
     */
    private Cell contentCell;

    public EngineUpgradePanel(CarEngine.PartType type, TuningSetup setup)
    {
        engineType = type;

        SafeImage bg = new SafeImage(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor076,
            3f));
        bg.getColor().a = 0.37f;
        bg.setFillParent(true);

        Table layer = new Table();
        layer.setFillParent(true);


        infoTable = createInfoTable(setup);
        levelTable = createLevelControls(setup);
        engineView = createEngineView(setup);

        // All three pieces are built up front so the content cell can be swapped later without
        // rebuilding. engineView is kept out of the table until needed.
        contentCell = layer.add(infoTable).grow().left();

        // getHeight is fixed at 190, so the level column is 126 by 190.
        layer.add(levelTable).size(126, getHeight());

        addActor(bg);
        addActor(layer);

        // A part that is already at its top level when the panel opens starts with the slot view
        // instead of the info table.
        if (setup.getCar().getPart(type).isMaxLevel())
        {
            showEngineView();
        }
    }

    /**
     * Lowers the part by one level, and does nothing at level 0. Leaving the top level undoes what
     * reaching it did: an upgrade in the slot view's slot is removed from the car, the info table
     * returns and the listener gets onClear. For example, with a maximum of 3 at level 3, a click
     * empties the slot, sets level 2 and re-enables the up button. At level 1, a click sets level
     * 0 and disables the down button.
     */
    private void downgradeLevel(final Car car, final AutoSizeLabel textLabel, final BaseButton upButton,
        final BaseButton downButton, final TuningSetup setup, Object event)
    {
        int level = car.getPart(engineType).getLevel();
        if (level > 0)
        {
            if (level == car.getPart(engineType).getMaxLevel())
            {
                if (null != (engineView))
                {
                    // removeUpgrade is called only on a slot that holds something.
                    if (!car.getSlot(engineView.getSlotType()).isEmpty())
                    {
                        car.getSlot(engineView.getSlotType()).removeUpgrade(car);
                    }
                    restoreInfoTable();
                }
                if (listener != null)
                {
                    listener.onClear();
                }
            }
            level--;
            car.getPart(engineType).setLevel(level);
            textLabel.setText(GameAssets.getInstance().getString("L_ENGINE_UPGRADE_LVL",
                car.getPart(engineType).getLevel()));

            if (upButton.isDisabled())
            {
                upButton.setDisabled(false);
                upButton.getColor().a = 1;
            }
            if (level == 0)
            {
                downButton.setDisabled(true);
                downButton.getColor().a = 0.3f;
            }
            // Same refresh-then-post order as in upgradeLevel, so the car state is recomputed
            // before either event is posted.
            setup.getCar().refreshState();
            GameApp.getInstance().getEventBus().post(new ListMenu(this)).now();
            GameApp.getInstance().getEventBus().post(new RefreshEvent()).now();

        }
    }

    private void showEngineView()
    {
        if (null == engineView)
        {
            return;
        }
        // toFront keeps the level column after the newly placed content actor in the layer's draw
        // order.
        contentCell.setActor(engineView);
        levelTable.toFront();
    }

    private Table createInfoTable(TuningSetup setup)
    {
        CarEngine.Part part = setup.getCar().getPart(engineType);

        Table table = new Table();
        // Padding is 35 at top and bottom and 30 at the sides, around the 120 icon and the title.
        table.pad(35, 30, 35, 30);

        EngineIcon icon = new EngineIcon(part);

        AutoSizeLabel text = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString(titleFormat.formatObject(engineType).toString()),
            GameAssets.getInstance().getUbuntuMediumFont(),
            ColorPalette.paletteColor057, 25);

        ScalingContainer labelContainer = new ScaledWidget(text);
        labelContainer.setAlign(Align.topLeft);

        table.add(icon).size(120, 120).padRight(35);
        table.add(labelContainer).grow().left();

        return table;
    }

    private Table createLevelControls(TuningSetup setup)
    {
        final Car car = setup.getCar();
        Table table = new Table();

        // The separator is added with addActor rather than as a cell, so the table's layout does
        // not place it. It is a 3 by 190 line at its own position.
        Actor separator = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor073));
        separator.getColor().a = 0.28f;
        separator.setSize(3f, 190);

        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

        SafeImage plusIcon = new SafeImage(atlas.findRegion("lvl_up"));
        plusIcon.setColor(ColorPalette.paletteColor214);

        SafeImage minusIcon = new SafeImage(atlas.findRegion("lvl_down"));
        minusIcon.setColor(ColorPalette.paletteColor214);


        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        // Both buttons share this style: transparent when up, a rounded blue fill while pressed.
        style.up = new ShaderDrawable(Color.CLEAR);
        style.down = ShaderDrawable.createRoundedColor(Color.valueOf("315D8E"), 4f);


        final BaseButton upButton = BaseButton.create(style);
        final BaseButton downButton = BaseButton.create(style);

        upButton.setContent(plusIcon);
        downButton.setContent(minusIcon);

        int level = car.getPart(engineType).getLevel();
        // The starting state matches what the click handlers maintain: up is disabled and faded to
        // alpha 0.3 at the maximum level, and down is disabled at level 0.
        if (level >= car.getPart(engineType).getMaxLevel())
        {
            upButton.setDisabled(true);
            upButton.getColor().a = 0.3f;
        }
        if (level == 0)
        {
            downButton.setDisabled(true);
            downButton.getColor().a = 0.3f;
        }

        final AutoSizeLabel textLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString(
            "L_ENGINE_UPGRADE_LVL",
            car.getPart(engineType).getLevel()),
            GameAssets.getInstance().getUbuntuMediumFont(),
            ColorPalette.paletteColor018, 25);


        // The lambdas capture the label and both buttons, so each handler can update the opposite
        // button.
        upButton.register(event -> upgradeLevel(car, textLabel, downButton, upButton, setup, event));

        downButton.register(event -> downgradeLevel(car, textLabel, upButton, downButton, setup,
            event));


        table.add(upButton).size(126, 70).row();
        table.add(textLabel).expand().row();
        // The down button's cell is 127 wide, one more than the up button and the 126 column.
        table.add(downButton).size(127, 70).row();

        table.addActor(separator);

        return table;
    }

    private void restoreInfoTable()
    {
        // This runs only while engineView is non-null. clearPart empties the view before the info
        // table takes the cell back.
        engineView.clearPart();
        contentCell.setActor(infoTable);
    }

    /**
     * Raises the part by one level if the result stays within its maximum; otherwise nothing
     * changes. For example, with a maximum of 3 at level 2, level 3 is stored, the label is
     * updated and the down button is enabled if it was disabled. Because level 3 is the maximum,
     * the up button is then disabled and faded, and the content cell switches to the slot view.
     */
    private void upgradeLevel(Car car, final AutoSizeLabel textLabel, BaseButton downButton,
        BaseButton upButton, TuningSetup setup,
        Object event)
    {
        int level = car.getPart(engineType).getLevel() + 1;
        if (level <= car.getPart(engineType).getMaxLevel())
        {
            car.getPart(engineType).setLevel(level);

            textLabel.setText(GameAssets.getInstance().getString("L_ENGINE_UPGRADE_LVL",
                car.getPart(engineType).getLevel()));

            if (downButton.isDisabled())
            {
                downButton.setDisabled(false);
                downButton.getColor().a = 1f;
            }

            if (level == car.getPart(engineType).getMaxLevel())
            {
                upButton.setDisabled(true);
                upButton.getColor().a = 0.3f;
                showEngineView();
            }

            setup.getCar().refreshState();

            GameApp.getInstance().getEventBus().post(new ListMenu(this)).now();
            GameApp.getInstance().getEventBus().post(new RefreshEvent()).now();
        }
    }

    /**
     * The listener is also forwarded to the slot view when one exists.
     */
    public void setListener(PartSlot.Listener listener)
    {
        this.listener = listener;
        if (engineView != null)
        {
            engineView.setListener(listener);
        }

    }

    public void dispose()
    {
        if (null != engineView)
        {
            engineView.dispose();
        }
    }

    @Override
    public float getPrefHeight()
    {
        return getHeight();
    }

    @Override
    public float getPrefWidth()
    {
        return getWidth();
    }

    /**
     * Builds a view for the tuning slot paired with this part type, or returns null for
     * SlotType.NONE. If the slot already holds an upgrade, the view is built from that upgrade;
     * otherwise it is built from the slot's type. Each call creates a new view, and only the
     * constructor's result is stored.
     */
    public PartSlot createEngineView(TuningSetup setup)
    {
        SlotType slotType = CarEngine.PartType.slotFor(engineType);
        if (slotType != SlotType.NONE)
        {
            TuningSlot<?> slot = setup.getCar().getSlot(slotType);
            PartUpgrade upgrade = slot.getUpgrade();

            PartSlot result;

            if (null == upgrade)
            {
                result = new PartSlot(setup.getCar(), slot.getType(), slotType);
            }
            else
            {
                result = new PartSlot(setup.getCar(), upgrade, slotType);
            }

            result.hideBackground();
            return result;
        }
        return null;
    }

    public PartSlot getEngineView()
    {
        return engineView;
    }

    @Override
    public float getHeight()
    {
        return 190;
    }

    @Override
    public float getWidth()
    {
        return 730;
    }
}
