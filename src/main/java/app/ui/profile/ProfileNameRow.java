/*
 * Shows the player's name beside an edit icon button at the right edge. Clicking the button runs
 * the Task given to the constructor. The label starts empty and only shows a name once setName is
 * called by the owner.
 */
package app.ui.profile;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.util.Task;
import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;

class ProfileNameRow extends Table {

    private final BaseButton editButton;
    private final Label nameLabel;

    public ProfileNameRow(final Task listener) {
        // Create the button.
        final SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(GameAssets.getInstance().getUiElementsAtlas().findRegion("edit_icon_up"));
        buttonStyle.down = new TextureRegionDrawable(GameAssets.getInstance().getUiElementsAtlas().findRegion("edit_icon_down"));
        editButton = BaseButton.create(buttonStyle);
        // The click only forwards to the Task, so the code that builds the row decides what
        // editing does.
        editButton.register((ClickEventListener) event -> listener.run());

        // Create the user label.
        final AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        labelStyle.baseSize = 27.0f;
        labelStyle.fontColor = ColorPalette.paletteColor007;
        labelStyle.font = GameAssets.getInstance().getRubikMediumFont();
        nameLabel = new AutoSizeLabel("", labelStyle);

        // Add all the actors.
        final Table supTable = new Table();
        supTable.add(editButton);

        // The name label expands to take the spare width and aligns left, which leaves the
        // button's wrapper table at the right edge.
        add(nameLabel).expand().left();
        add(supTable).right();
    }

    @Override
    public void setName(String name) {
        // Changes only the label's text, nothing else in the row.
        nameLabel.setText(name);
    }
}
