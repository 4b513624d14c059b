/*
 * Confirmation dialog with OK and Cancel buttons that shows a wrapped, centred explanation. It is
 * opened when the deletion-info reply reads 0. The negative callback shows the stage overlay,
 * clears the user session, reports the unlink to analytics, allows return on the garage stage and
 * disconnects the renderer. The positive callback only hides the dialog.
 */
package app.profile.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.stage.GarageStage;
import app.stage.HubScreen;
import app.wallet.Analytics;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.window.BaseWindow;
import app.ui.dialog.error.ConfirmDialog;

public class DeleteLinkDialog extends ConfirmDialog {
    public DeleteLinkDialog() {
        super("L_PROFILE_MENU_DELETE_LINK_WINDOW_TITLE", BaseWindow.DialogButton.OK.getLabelKey(), BaseWindow.DialogButton.CANCEL.getLabelKey());

        useWideSize();

        Table contentTable = new Table();
        AutoSizeLabel instructionLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_PROFILE_MENU_DELETE_LINK_WINDOW_TEXT"), GameAssets.getInstance().getRubikRegularFont(), ColorPalette.mainTextColor, 33);
        instructionLabel.setWrap(true);
        instructionLabel.setAlignment(Align.center);
        // The 90-unit side padding keeps the wrapped text narrower than the wide dialog.
        contentTable.add(instructionLabel).padLeft(90).padRight(90).grow();

        setContent(contentTable).grow().center();

        setConfirmListener(new ConfirmListener() {
            @Override
            public void onNegative() {
                ((HubScreen) DeleteLinkDialog.this.getStage()).showOverlay(null);
                // Together with the HubScreen cast above, the GarageStage cast below requires the
                // dialog's stage to be of both types, or a ClassCastException is thrown.
                GameApp.getInstance().getUserSession().clearSession();
                Analytics.onAccountUnlinked();
                ((GarageStage) DeleteLinkDialog.this.getStage()).setReturnAllowed(true);
                GameApp.getInstance().getRenderer().disconnect();
            }

            @Override
            public void onPositive() {
                DeleteLinkDialog.this.hide();
            }
        });
    }

}
