/*
 * A table row that pairs a check box with a left-aligned auto-sized text label, where a click
 * anywhere on the row checks it. The row holds the checked flag and mirrors it onto the check box
 * on every set, and it notifies one optional listener only when asked to.
 */
package app.core.game.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ColorPalette;
import app.ui.loot.VisibleClickListener;
import app.ui.selection.CheckBox;
import app.ui.widget.check.CheckedListener;
import app.ui.widget.check.Checkable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;

public class CheckableRow extends Table implements Checkable {
    /**
     * Source of truth for isChecked; the check box only displays it.
     */
    private boolean checked = false;

    private CheckBox checkBox;
    private AutoSizeLabel textLabel;

    private CheckedListener changeListener;

    public CheckableRow(AutoSizeLabel.AutoSizeLabelStyle style) {
        checkBox = new CheckBox(CheckBox.CheckBoxStyle.createDefault());

        // A null style falls back to the Ubuntu regular font at size 30 in palette color 193.
        if (style == null) {
            style = new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getUbuntuRegularFont(),
                                           ColorPalette.paletteColor193, 30.f);
        }

        textLabel = AutoSizeLabel.createEmpty(style);
        textLabel.setAlignment(Align.left);

        defaults().left();

        ScalingContainer scaledWidget = new ScaledWidget(textLabel);
        scaledWidget.setAlign(Align.left);

        add(checkBox);
        // The label cell takes the check box height so both line up, sits 30 units to the right
        // and grows to fill the remaining width.
        add(scaledWidget).height(checkBox.getHeight()).padLeft(30.f).growX();

        setTouchable(Touchable.enabled);
        // The check box ignores touches so every click reaches the row's own listener.
        checkBox.setTouchable(Touchable.disabled);

        addToggleListener();
    }

    private void addToggleListener() {
        addListener(new VisibleClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                // Clicking an already checked row does nothing, so a click can check the row but
                // never uncheck it.
                if (!CheckableRow.this.isChecked()) {
                    CheckableRow.this.setChecked(true, true);
                }
            }
        });
    }

    @Override
    public void setListener(final CheckedListener listener) {
        changeListener = listener;
    }

    public CheckableRow setText(final CharSequence text) {
        textLabel.setText(text);
        return this;
    }


    @Override
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean b) {
        setChecked(b, false);
    }

    @Override
    public void setChecked(boolean b, boolean fireListener) {
        if (fireListener && changeListener != null) {
            changeListener.onChanged(this);
        }

        checked = b;
        checkBox.setChecked(checked);
    }
}
