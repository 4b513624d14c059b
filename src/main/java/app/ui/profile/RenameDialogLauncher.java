package app.ui.profile;

import app.error.GameException;
import app.util.Task;
import app.GameApp;
import app.stage.HubScreen;
import app.ui.dialog.error.ConfirmDialog;

/**
 * Shows the rename dialog with a 20-character cap and handles its result. One button only hides
 * the dialog. The other also cleans and checks the entered name, and if it differs from the
 * current name, sends it through the user session. After a successful send it runs the caller's
 * task and plays a sound. A GameException is shown on the hub as a battle error.
 */
public class RenameDialogLauncher {

    public void show(final HubScreen hub, final Task task) {
        // Create the dialog.
        final RenameDialog d = RenameDialog.create(20);

        // Listen to the dialog.
        d.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onPositive() {
                d.hide();
            }

            @Override
            public void onNegative() {
                d.hide();

                // Get the entered name.
                final String enteredName = d.getEnteredName();

                // Strip unsupported characters.
                final String strippedName = enteredName.replaceAll("[^A-Za-z0-9\u0410-\u042f\u0430-\u044f\u0451\u0401\\s()|#*\\-:.]", "").trim();
                if (strippedName == null) {
                    return;
                }

                // Ensure the name is not empty, has at least 2 characters and starts with a letter or digit.
                final boolean emptyCheck = !strippedName.isEmpty();
                // Worked cases: "x" fails the two-character minimum, and "-ab" fails startWithText
                // because the dash survives the filter but may not come first.
                final boolean longName = strippedName.length() >= 2;
                final boolean tooLong = strippedName.length() > 20;
                final boolean startWithText = strippedName.matches("^[A-Za-z0-9\u0410-\u042f\u0430-\u044f\u0451\u0401].*$");
                if (!emptyCheck || !longName || !startWithText) {
                    return;
                }

                String name = strippedName;
                // Keeps only the first 20 characters, so a 25-character name loses its last 5.
                if (tooLong) {
                    name = name.substring(0, 20);
                }

                // Skip if the name is the same.
                final String oldName = GameApp.getInstance().getUser().getCarState().getDisplayName();
                // An unchanged name skips the session call, the task and the sound.
                if (name.equals(oldName)) {
                    return;
                }

                // Send the name.
                try {
                    GameApp.getInstance().getUserSession().changeName(name);
                    // Runs only if changeName returns without throwing, so the panel is refreshed
                    // only after a name was accepted.
                    task.run();
                    GameApp.getInstance().getSound("sounds/buy.mp3").play();
                } catch (GameException ex) {
                    hub.showBattleError(ex);
                }
            }
        });

        // Add a transparency.
        d.setDimRatio(1.0f);
        d.showOnStage(hub);
    }
}
