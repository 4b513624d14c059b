/*
 * Report form content: the constructor lays out a header, one checkable row for each reason of the
 * given category, and a captcha. A caller sets the reported item, checks validateCaptcha, then
 * calls submit. submit builds a ReportRequest from the item and the first checked reason, then
 * hands it to ComplaintSender together with a screenshot and the user id. The sender's result
 * callback opens a confirmation window when sending worked.
 */
package app.ui.dialog.report;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.CheckableRow;
import app.messages.ComplaintProtos;
import app.pair.GenericPair;
import app.stats.ComplaintSender;
import app.ui.builder.ActorBuilder;
import app.ui.dialog.error.MessageWindow;
import app.ui.dialog.error.ReportReasonLabel;
import app.ui.loot.Screenshot;
import app.ui.widget.check.CheckGroup;
import app.ui.widgets2.AutoSizeLabel;

public class ReportDialog extends Table {
    private ActorBuilder reportedItem;
    private ReportCategory category;
    /**
     * Pairs each offered reason with its row, in the category's order, so submit can map a checked
     * row back to its reason.
     */
    private Array<GenericPair<ReportReason, CheckableRow>> reasons;
    private Table reasonsTable;
    private CaptchaWidget captcha;

    public ReportDialog(ReportCategory category) {
        // The header text is the S_REPORT_HEADER key, resolved inside ReportReasonLabel.
        ReportReasonLabel complaintTitle = new ReportReasonLabel("S_REPORT_HEADER");
        AutoSizeLabel.AutoSizeLabelStyle reasonLabelStyle = new AutoSizeLabel.AutoSizeLabelStyle(
                GameAssets.getInstance().getRubikRegularFont(),
                ColorPalette.labelTextColor, 30f);
        this.category = category;
        reasons = new Array<GenericPair<ReportReason, CheckableRow>>();
        CheckGroup<CheckableRow> reasonsGroup = new CheckGroup<>();
        reasonsTable = new Table();
        for (int i = 0; i < category.getReasons().size; ++i) {
            ReportReason reason = category.getReasons().get(i);
            CheckableRow cell = new CheckableRow(reasonLabelStyle).setText(
                    GameAssets.getInstance().getString(reason.getTitleKey()));
            reasons.add(new GenericPair<ReportReason, CheckableRow>(reason, cell));
            reasonsGroup.add(cell);
            // All reasons go into a single row of the table, and expandX spreads them across it.
            reasonsTable.add(cell).expandX();
        }
        // A fresh captcha question is generated when the widget is built.
        captcha = new CaptchaWidget();

        add(complaintTitle).growX().padBottom(50f).row();
        add(reasonsTable).growX().padBottom(60f).row();
        add(captcha).expand().top();

        // Only the children receive touches, so the table itself does not catch input meant for
        // the rows and the captcha.
        setTouchable(Touchable.childrenOnly);
        pack();
    }

    private void submitReport(ReportRequest reportRequest) {
        // The screenshot is taken from the reported item's actor at send time, as PNG bytes.
        byte[] pngScreenshot = Screenshot.of(reportRequest.getItem().getActor()).take().toPngBytes();

        long uid = GameApp.getInstance().getUser().getId();
        // The confirmation is shown only when sending succeeds, and only while the reported actor
        // is attached to a stage.
        final Stage stage = reportRequest.getItem().getStage();
        // Sends the item, the reporter uid, the subject id, the reason, the subject, the
        // screenshot and the comment. The callback receives sent and failed flags.
        ComplaintSender.getInstance().submitComplaint(reportRequest.getItem(), uid, reportRequest.getSubjectId(),
                reportRequest.getComplaintType(), reportRequest.getSubject(),
                pngScreenshot, reportRequest.getComment(), (sent, failed) -> {
                    if (sent && !failed && stage != null) {
                        MessageWindow messageWindow = MessageWindow.ofTitledMessage(
                                "L_REPORT_WINDOW_TITLE", "L_REPORT_WINDOW_MESSAGE", true
                        );
                        messageWindow.setConfirmListener(messageWindow::hide);
                        messageWindow.showOnStage(stage);
                    }
                }
        );
    }

    /**
     * Also shows or hides the captcha failure text as a side effect.
     */
    public boolean validateCaptcha() {
        return captcha.validateAnswer();
    }

    /**
     * Requires setReportedItem beforehand, because the ReportRequest constructor reads the item,
     * so a null item throws NullPointerException. Only the first checked reason is sent, and if
     * none is checked nothing is sent.
     */
    public void submit() {
        ReportRequest reportRequest = new ReportRequest(reportedItem);
        for (int i = 0; i < reasons.size; ++i) {
            if (reasons.get(i).getSecond().isChecked()) {
                reportRequest
                        .setSubjectId(reportedItem.getDelay())
                        .setComplaintType(reasons.get(i).getFirst().getComplaintType())
                        .setSubject(reasons.get(i).getFirst().getSubject());
                submitReport(reportRequest);
                break;
            }
        }
    }

    /**
     * Returns this for chaining; it must be called before submit.
     */
    public ReportDialog setReportedItem(ActorBuilder reportedItem) {
        this.reportedItem = reportedItem;
        return this;
    }

    /**
     * Each reason carries the string key for its row label, plus the complaint reason and subject
     * that are passed to ComplaintSender.
     */
    public enum ReportReason {
        VINYL(
                "vinyl", "S_REPORT_VYNIL",
                ComplaintProtos.ComplaintReason.COMPLAIN_USER,
                ComplaintProtos.ComplaintSubject.SUBJECT_VINYL),
        AVATAR(
                "avatar", "S_REPORT_AVATAR",
                ComplaintProtos.ComplaintReason.COMPLAIN_USER,
                ComplaintProtos.ComplaintSubject.SUBJECT_AVATAR),
        NICKNAME(
                "nickname", "S_REPORT_NICKNAME",
                ComplaintProtos.ComplaintReason.COMPLAIN_USER,
                ComplaintProtos.ComplaintSubject.SUBJECT_NICKNAME),
        BEHAVIOR("behavior", "S_REPORT_BEHAVIOR",
                ComplaintProtos.ComplaintReason.COMPLAIN_USER,
                ComplaintProtos.ComplaintSubject.SUBJECT_INSULT),
        PLAGIARISM(
                "plagiarism", "S_REPORT_VYNIL_MARKET_PLAGIARISM",
                ComplaintProtos.ComplaintReason.COMPLAIN_USER,
                ComplaintProtos.ComplaintSubject.SUBJECT_VINYL),
        OFFENSIVE_IMAGE(
                "vinyl", "S_REPORT_VYNIL_MARKET_OFFENSIVE_IMAGE",
                ComplaintProtos.ComplaintReason.COMPLAIN_USER,
                ComplaintProtos.ComplaintSubject.SUBJECT_VINYL),
        TAG(
                "tags", "S_REPORT_VYNIL_MARKET_TAG",
                ComplaintProtos.ComplaintReason.COMPLAIN_USER,
                ComplaintProtos.ComplaintSubject.SUBJECT_VINYL);

        private final String key;
        private final String titleKey;
        private final ComplaintProtos.ComplaintReason complaintType;
        private final ComplaintProtos.ComplaintSubject subject;

        ReportReason(String key, String titleKey,
                     ComplaintProtos.ComplaintReason complaintType,
                     ComplaintProtos.ComplaintSubject subject)
        {
            this.key = key;
            this.titleKey = titleKey;
            this.complaintType = complaintType;
            this.subject = subject;
        }

        public String getTitleKey() {
            return titleKey;
        }

        public ComplaintProtos.ComplaintSubject getSubject() {
            return subject;
        }

        public ComplaintProtos.ComplaintReason getComplaintType() {
            return complaintType;
        }
    }

    /**
     * Collects what submitReport sends. Its constructor seeds the comment, type and subject from
     * the item, and the type and subject setters copy each change back onto the item, so a request
     * and its item stay in step.
     */
    public static class ReportRequest {
        private final ActorBuilder item;
        private long subjectId;
        private ComplaintProtos.ComplaintReason complaintType;
        private ComplaintProtos.ComplaintSubject subject;
        private String comment;

        public ReportRequest(ActorBuilder item) {
            this.item = item;
            // The defaults come from the item's label, kind and style; submit then overwrites type
            // and subject with the checked reason.
            setComment(item.getLabel());
            setComplaintType(item.getKind());
            setSubject(item.getStyle());
        }

        public ActorBuilder getItem() {
            return item;
        }

        public String getComment() {
            return comment;
        }

        public ComplaintProtos.ComplaintSubject getSubject() {
            return subject;
        }

        public ComplaintProtos.ComplaintReason getComplaintType() {
            return complaintType;
        }

        public long getSubjectId() {
            return subjectId;
        }

        public ReportRequest setComment(String comment) {
            this.comment = comment;
            return this;
        }

        public ReportRequest setSubject(ComplaintProtos.ComplaintSubject subject) {
            this.subject = subject;
            // Writing back keeps the item's style equal to the request subject.
            item.setStyle(this.subject);
            return this;
        }

        public ReportRequest setComplaintType(ComplaintProtos.ComplaintReason complaintType) {
            this.complaintType = complaintType;
            item.setKind(this.complaintType);
            return this;
        }

        public ReportRequest setSubjectId(long subjectId) {
            this.subjectId = subjectId;
            return this;
        }
    }
}
