/*
 * A fixed 302 by 98 readout on a rounded coloured background, showing a title beside a
 * count-and-capacity value. update() re-renders both labels whenever the title, count or capacity
 * is set.
 */
package app.dashboard.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.game.core.GameUtils;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

public class CargoPanel extends Table {
    private AutoSizeLabel valueLabel;    
    private AutoSizeLabel titleLabel;
    private int count;
    private int capacity;
    private String title;

    public CargoPanel() {        
        // Added as a plain actor with fillParent, so it covers the table without taking a cell.
        Widget tempView = new SafeImage(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor080, 6));
        tempView.setFillParent(true);
        addActor(tempView);        
        valueLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuCondensedFont(), ColorPalette.paletteColor057, 42);
        valueLabel.setAlignment(Align.center);
        titleLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor069, 30);
        titleLabel.setAlignment(Align.center);
        add(titleLabel).width(150).expand().center();
        add(valueLabel).width(136).expand().center();
        setTitle(GameAssets.getInstance().getString("L_CARGO"));
        // Count and capacity are still 0 here, so the value shows the formatted pair 0 and 0 until
        // the setters run.
        update();
    }
    
    public CargoPanel setTitle(String title) {
        this.title = title;
        update();
        return this;
    }

    /**
     * Each setter redraws at once, so setting count and then capacity formats the value twice.
     * Returns this for chaining.
     */
    public CargoPanel setCount(int count) {
        this.count = count;
        update();
        return this;
    }

    public CargoPanel setCapacity(int capacity) {
        this.capacity = capacity;
        update();
        return this;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }
    
    public void update() {
        titleLabel.setText(title);
        valueLabel.setText(GameUtils.getSlashFormat().formatTwoInts(count, capacity));
    }
    
    /**
     * Hard-coded size that the preferred size above reuses; the two cells, 150 and 136 wide, fit
     * within the 302 width.
     */
    @Override
    public float getHeight() {
        return 98;
    }

    @Override
    public float getWidth() {
        return 302;
    }
}
