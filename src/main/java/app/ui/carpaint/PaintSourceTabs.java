/*
 * A row of three tabs that picks the PaintSource the colours are drawn from. A tab click stores
 * its source and reports it to the SourceListener, while setSource checks the matching tab without
 * reporting. The tabs share a ButtonGroup, so checking one unchecks the others.
 */
package app.ui.carpaint;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.ColorPalette;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.loot.VisibleClickListener;
import app.ui.picker.ColorGridPanel;
import app.ui.widgets2.ShaderDrawableWrapper;

public class PaintSourceTabs extends Table {

    public interface SourceListener {
        void onSourceSelected(PaintSource source);
    }

    private ColorGridPanel.ColorOption baseTab;
    private ColorGridPanel.ColorOption carTab;
    private ColorGridPanel.ColorOption userTab;

    private ButtonGroup tabGroup;

    private PaintSource source;
    private SourceListener listener;

    public PaintSourceTabs() {

        Widget capsule = null;

        // Capsule fill
        ShaderDrawableWrapper fillPart = ShaderDrawable.createGradientRect(
                ColorPalette.paletteColorBase,
                ColorPalette.paletteColorBase,
                0, 15, 0, 15
        );

        // The background covers the whole table behind the tab cells.
        capsule = new Image(fillPart);
        capsule.setFillParent(true);
        addActor(capsule);
     
        baseTab = ColorGridPanel.ColorOption.createDefault();
        carTab  = ColorGridPanel.ColorOption.createDefault();
        userTab = ColorGridPanel.ColorOption.createDefault();

        baseTab.setLabelText("L_BASE_COLORS");
        carTab.setLabelText("L_CAR_COLORS");
        userTab.setLabelText("L_USER_COLORS");

        tabGroup = new ButtonGroup<>();
        tabGroup.add(baseTab);
        tabGroup.add(carTab);
        tabGroup.add(userTab);

        // Each tab gets a fixed 360 by 80 cell with no spacing, so the row is 1080 wide.
        defaults().size(360,80).space(0);
        add(baseTab);
        add(carTab);
        add(userTab);

        bindTabClicks();
    }

    /* =========================
       INTERNAL
       ========================= */

    private void bindTabClicks() {
        // Clicks set the source before notifying, so getSource already returns the new value
        // inside the callback.
        baseTab.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                source = PaintSource.BASE_COLORS;
                if (listener != null) {
                    listener.onSourceSelected(source);
                }
            }
        });

        carTab.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                source = PaintSource.CAR_COLORS;
                if (listener != null) {
                    listener.onSourceSelected(source);
                }
            }
        });

        userTab.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                source = PaintSource.USER_COLORS;
                if (listener != null) {
                    listener.onSourceSelected(source);
                }
            }
        });
    }

    /**
     * Checking a tab through the ButtonGroup unchecks the others. A null source makes the switch
     * throw a NullPointerException.
     */
    private void update() {
        switch (source) {

            case BASE_COLORS:
                baseTab.setChecked(true);
                break;

            case CAR_COLORS:
                carTab.setChecked(true);
                break;

            case USER_COLORS:
                userTab.setChecked(true);
                break;
        }
    }

    /* =========================
       PUBLIC API
       ========================= */

    public PaintSource getSource() {
        // Null until a tab is clicked or setSource is called.
        return source;
    }

    /**
     * Does not reach the listener: setChecked raises no click, so the click listeners stay silent.
     */
    public PaintSourceTabs setSource(PaintSource source) {
        this.source = source;
        update();
        return this;
    }

    public PaintSourceTabs setListener(SourceListener listener) {
        this.listener = listener;
        return this;
    }
}
