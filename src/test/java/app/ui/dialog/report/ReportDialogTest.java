/*
 * Checks that a report reaches the game service's complaint list through ComplaintSender with its
 * sender, recipient, reason, subject and comment, and which reports are held back. The report
 * helper turns submitComplaint's callback into a CompletableFuture and waits up to ten seconds for
 * it. Reported supplies the subject as the style, a reason derived from that subject, and an
 * optional paint. The second test depends on call order: the vinyl report goes out before a later
 * report, so that later report's arrival shows the vinyl one added nothing.
 */
package app.ui.dialog.report;

import app.messages.ComplaintProtos.ComplaintMessage;
import app.messages.ComplaintProtos.ComplaintReason;
import app.messages.ComplaintProtos.ComplaintSubject;
import app.paint.scene.PaintSettings;
import app.stats.ComplaintSender;
import app.ui.builder.BuilderProvider;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Report a player or a vinyl (ReportDialog.submitReport through ComplaintSender). */
public class ReportDialogTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aReportReachesTheModeratorsWithItsReasonAndComment() throws Exception {
        // The list is fetched once and its size read after each report, so these checks rely on it
        // reflecting complaints that arrive later.
        List<ComplaintMessage> received = session.servers().getGameService().getComplaints();

        // A null paint makes this a player report; the comment travels as the complaint's message.
        assertTrue(report(reported(ComplaintSubject.SUBJECT_INSULT, null), 1001, ComplaintReason.COMPLAIN_USER, "rude in chat"));

        assertEquals(1, received.size());
        ComplaintMessage complaint = received.get(0);
        assertEquals(session.player().getId(), complaint.getSenderId());
        assertEquals(1001, complaint.getRecipientId());
        assertEquals(ComplaintReason.COMPLAIN_USER, complaint.getTarget());
        assertEquals(ComplaintSubject.SUBJECT_INSULT, complaint.getSubject());
        assertEquals("rude in chat", complaint.getMessage());

        // a chat message's report then complains about its author (ChatContextMenu's submitComplaint)
        Session.Reply chat = session.reply(packet -> { });
        // Only the recipient is passed here, so the checks cover just the recipient and the target
        // reason.
        session.onRenderThread(() -> session.controller().complainAboutUser(1001, chat));
        chat.await();
        assertEquals(2, received.size());
        assertEquals(1001, received.get(1).getRecipientId());
        assertEquals(ComplaintReason.COMPLAIN_USER, received.get(1).getTarget());
    }

    @Test
    public void aRepeatWithinTwoMinutesAndAVinylWithoutDecalsAreNotSent() throws Exception {
        List<ComplaintMessage> received = session.servers().getGameService().getComplaints();
        Reported player = reported(ComplaintSubject.SUBJECT_NICKNAME, null);
        // This first COMPLAIN_USER report about 1002 is the one later repeats are measured
        // against.
        assertTrue(report(player, 1002, ComplaintReason.COMPLAIN_USER, "first"));

        // the same player for the same reason: answered as sent, not sent again
        assertTrue(report(player, 1002, ComplaintReason.COMPLAIN_USER, "again"));
        assertEquals(1, received.size());
        // the same player for another reason is sent
        assertTrue(report(player, 1002, ComplaintReason.COMPLAIN_CAR, "car"));
        assertEquals(2, received.size());

        // a vinyl with no decal on it: dropped without an answer
        CompletableFuture<Boolean> answer = new CompletableFuture<>();
        // The paint is empty, and so are the bytes and the comment; the callback must not run, so
        // answer stays incomplete.
        ComplaintSender.getInstance().submitComplaint(reported(ComplaintSubject.SUBJECT_VINYL, new PaintSettings()),
                session.player().getId(), 1003, ComplaintReason.COMPLAIN_VINYL, ComplaintSubject.SUBJECT_VINYL,
                new byte[0], "", (sent, failed) -> answer.complete(sent));
        // The result is ignored: this report's arrival as the third complaint, recipient 1004,
        // comes after the vinyl call and shows the vinyl complaint added nothing.
        report(player, 1004, ComplaintReason.COMPLAIN_USER, "after");
        assertFalse(answer.isDone());
        assertEquals(3, received.size());
        assertEquals(1004, received.get(2).getRecipientId());
    }

    /** ReportDialog.submitReport's call; true when the answer says sent. */
    private boolean report(Reported item, long playerId, ComplaintReason reason, String comment) throws Exception {
        CompletableFuture<Boolean> answer = new CompletableFuture<>();
        ComplaintSender.getInstance().submitComplaint(item, session.player().getId(), playerId, reason, item.getStyle(),
                new byte[] {1, 2, 3}, comment, (sent, failed) -> answer.complete(sent && !failed));
        // Throws a TimeoutException if no answer comes within ten seconds, so the decal-less vinyl
        // is sent directly rather than through this helper.
        return answer.get(10, TimeUnit.SECONDS);
    }

    private static Reported reported(ComplaintSubject subject, PaintSettings paint) {
        return new Reported(subject, paint);
    }

    /** What a report is about, as the reported row or vinyl panel gives it. */
    private static class Reported implements BuilderProvider<Reported> {
        private final ComplaintSubject subject;
        private final PaintSettings paint;

        Reported(ComplaintSubject subject, PaintSettings paint) {
            this.subject = subject;
            this.paint = paint;
        }

        @Override
        public ComplaintSubject getStyle() {
            return subject;
        }

        @Override
        public ComplaintReason getKind() {
            // A vinyl subject gives COMPLAIN_VINYL; every other subject gives COMPLAIN_USER.
            return subject == ComplaintSubject.SUBJECT_VINYL ? ComplaintReason.COMPLAIN_VINYL : ComplaintReason.COMPLAIN_USER;
        }

        @Override
        public PaintSettings getCallback() {
            return paint;
        }
    }
}
