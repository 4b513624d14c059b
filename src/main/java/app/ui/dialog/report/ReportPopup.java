package app.ui.dialog.report;

import app.ui.builder.ActorBuilder;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.widgets2.Callback;
import app.ui.window.BaseWindow;

/**
 * Confirm dialog holding a ReportDialog, with Send and Cancel buttons.
 */
public class ReportPopup extends ConfirmDialog {
    private ReportDialog reportDialog;

    private ReportPopup(String title, String acceptSendLabel, String rejectCancelLabel, ReportCategory reportCategory) {
        super(title, acceptSendLabel, rejectCancelLabel);
        useLargeSize();
        useCompactFooter();
        reportDialog = new ReportDialog(reportCategory);
        setContent(reportDialog);
    }

    /**
     * Uses category OTHER. A null item leaves reportedItem unset.
     */
    public static ReportPopup withReason(ActorBuilder item) {
        ReportPopup popup = ReportPopup.createWithCategory(ReportCategory.OTHER);
        if (item != null) popup.reportDialog.setReportedItem(item);
        return popup;
    }

    public static ReportPopup withReasonAndCategory(ActorBuilder item, ReportCategory category) {
        ReportPopup popup = ReportPopup.createWithCategory(category);
        if (item != null) popup.reportDialog.setReportedItem(item);
        return popup;
    }

    private static ReportPopup createWithCategory(ReportCategory category) {
        return new ReportPopup("S_REPORT_TITLE", BaseWindow.DialogButton.SEND.getLabelKey(),
                BaseWindow.DialogButton.CANCEL.getLabelKey(), category);
    }

    /**
     * Sends and closes only when the captcha passes. Otherwise the popup stays open with the
     * failure text visible. onDestroy runs through hideWithCallback. The popup closes before the
     * confirmation shows, so the confirmation gives the focus back to what had it before the popup.
     */
    public void onConfirm(Callback onDestroy) {
        if (reportDialog.validateCaptcha()) {
            hideWithCallback(onDestroy);
            reportDialog.submit();
        }
    }
}
