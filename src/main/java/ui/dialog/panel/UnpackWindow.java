/*
 * Confirmation dialog whose content is an UnpackMessagePanel with 50 padding on every side.
 */
package ui.dialog.panel;

import app.ui.dialog.error.ConfirmDialog;

public class UnpackWindow extends ConfirmDialog {
    private UnpackMessagePanel panel;

    public UnpackWindow(String header, String confirm, String decline) {
        super(header, confirm, decline);
        panel = new UnpackMessagePanel();
        setContent(panel);
        getContentCell().pad(50);
    }
}
