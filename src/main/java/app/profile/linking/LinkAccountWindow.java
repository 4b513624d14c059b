/*
 * Shows the two-step account-linking menu, a large window with two icon buttons stacked
 * vertically. The first button opens a window that requests and displays a linking code. The
 * second opens a window that pastes and submits such a code. Both child windows are built once in
 * the constructor and reused on every click, so state the code window holds, such as a running
 * code expiry, survives closing and reopening it. The window's single button only hides this
 * window.
 */
package app.profile.linking;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.window.SingleButtonWindow;

public class LinkAccountWindow extends SingleButtonWindow {
    private final LinkingCodeWindow codeWindow;
    private final LinkingPasteWindow pasteWindow;

    private GameAssets game = GameAssets.getInstance();

    public LinkAccountWindow (TextureAtlas atlas, Stage stage) {
        super("L_PROFILE_MENU_LINK_ACCOUNT", "L_FLAT_WINDOW_CANCEL");

        useLargeSize();

        codeWindow = new LinkingCodeWindow();
        pasteWindow = new LinkingPasteWindow();

        // Setup buttons
        BaseButton first = createStepButton(atlas.findRegion("first_step_icon"),
                game.getString("L_PROFILE_MENU_LINKING_FIRST_STEP"));
        BaseButton second = createStepButton(atlas.findRegion("second_step_icon"),
                game.getString("L_PROFILE_MENU_LINKING_SECOND_STEP"));

        // The Stage passed to the constructor is captured by both lambdas, so the child windows
        // always open on that stage, not on whichever stage this window is later shown on.
        second.register(signal -> onPasteStepClicked(stage, signal));
        first.register(signal -> onCodeStepClicked(stage, signal));

        Table buttonTable = new Table();
        // Each row gets a 23-unit gap and a fixed 1180 by 140 cell, so both step buttons are the
        // same size regardless of how long their titles are.
        buttonTable.defaults().space(23.0f);
        buttonTable.defaults().size(1180, 140);

        buttonTable.add(first).row();
        buttonTable.add(second);

        // Set on screen
        setContent(buttonTable).expand().center();
        setConfirmListener(this::onCloseClicked);
    }

    /**
     * Builds a nine-patch button whose content is a row of icon, left-aligned title and arrow. The
     * title cell grows, which pushes the arrow to the right edge, and the arrow gets 30 more units
     * of right padding on top of the table's own 30.
     */
    private BaseButton createStepButton (TextureRegion regionIcon, String title) {
        TextureAtlas common = game.loadAtlas("atlas/Common.pack");
        SoundButton.SoundButtonStyle accStyle = new SoundButton.SoundButtonStyle();

        accStyle.up = new NinePatchDrawable(common.createPatch("link_acc_button_up"));
        accStyle.down = new NinePatchDrawable(common.createPatch("link_acc_button_down"));
        accStyle.disabled = new NinePatchDrawable(common.createPatch("link_acc_button_disabled"));
        BaseButton accountButton = BaseButton.create(accStyle);

        SafeImage iconImage = new SafeImage(regionIcon);
        SafeImage arrowImage = new SafeImage(common.findRegion("link_acc_arrow"));

        Label accountTitle = AutoSizeLabel.createWithColor(title, game.getRubikMediumFont(),
                ColorPalette.paletteColor041, 27);
        accountTitle.setAlignment(Align.left);

        Table accountTable = new Table();
        accountTable.pad(30);
        accountTable.defaults().space(30f);
        accountTable.add(iconImage);
        accountTable.add(accountTitle).grow();
        accountTable.add(arrowImage).padRight(30).expandY().center();

        accountButton.setContent(accountTable).grow();
        return accountButton;
    }

    private void onPasteStepClicked (Stage stage, Object signal) {
        pasteWindow.showOnStage(stage);
    }

    private void onCodeStepClicked (Stage stage, Object signal) {
        codeWindow.showOnStage(stage);
    }

    private void onCloseClicked () {
        hide();
    }
}
