/*
 * Builds a single-row panel with a rounded, shadowed background and a left-aligned label whose
 * text comes from setMessage; subclasses can add more cells to the same row after the label.
 */
package app.ui.profile.header;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.factory.LabelFactory;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;

public class MessageHeader extends Table {

    private final Label label;

    public MessageHeader() {
        // Added at child index 0, so it is drawn beneath every cell added later.
        addActorAt(0, new BackgroundFrame(
                new NinePatchDrawable(GameAssets.getInstance().loadAtlas("atlas/UIElements.pack").createPatch("bg_rounded_white_light_shadow")),
                3.f, 3.f, 3.f, 3.f
        ));

        label = LabelFactory.createStyledLabel("", GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor041, 27f);

        ScalingContainer scalingContainer = new ScaledWidget(label);
        scalingContainer.setAlign(Align.left);

        // The row is 108 tall, with 30 of padding on the left and right.
        padLeft(30f).padRight(30f);
        add(scalingContainer).height(108f);
    }

    public void setMessage(String message) {
        label.setText(message);
    }

}
