/*
 * Sends player complaints through the user session, with one shared instance from getInstance.
 * submitComplaint first drops ineligible complaints, then throttles repeats per recipient and
 * reason using the lastSent map of send times, and otherwise records the time and sends. The flags
 * of the server's reply packet are passed to the result callback.
 */
package app.stats;

import app.GameApp;
import app.complaint.Complaint;
import app.messages.ComplaintProtos;
import app.net.ThreadedHandler;
import app.ui.builder.BuilderProvider;
import app.util.Callbacks;
import net.ixvevel.Packet;

import org.apache.commons.lang3.tuple.Pair;

import java.util.HashMap;
import java.util.Map;

public class ComplaintSender {
    /**
     * Created on the first getInstance call.
     */
    private static ComplaintSender instance = null;

    /**
     * Keyed by recipient id and complaint reason, with System.currentTimeMillis() times of the
     * last send as values. An entry is removed only when it is looked up after it has expired.
     */
    private Map<Pair<Long, ComplaintProtos.ComplaintReason>, Long> lastSent = new HashMap<>();

    public static ComplaintSender getInstance() {
        if (instance == null) {
            instance = new ComplaintSender();
        }
        return instance;
    }

    /**
     * Vinyl complaints, by subject or by type, need a reported paint with at least one decal; with
     * no paint every complaint passes.
     */
    private boolean isEligible(BuilderProvider<? extends BuilderProvider> callback) {
        return callback.getCallback() == null || (callback.getStyle() != ComplaintProtos.ComplaintSubject.SUBJECT_VINYL && callback.getKind() != ComplaintProtos.ComplaintReason.COMPLAIN_VINYL) ||
                callback.getCallback().getDecalCount() >= 1;
    }

    public void submitComplaint(BuilderProvider<? extends BuilderProvider> callback, long senderId, long recipientId, ComplaintProtos.ComplaintReason complaintType, ComplaintProtos.ComplaintSubject subject, byte[] data, String comment, Callbacks.PairCallback<Boolean, Boolean> resultCallback) {
        // Ineligible complaints return without calling resultCallback.
        if (!isEligible(callback)) {
            return;
        }

        Complaint complaint = new Complaint();
        complaint.setSenderId(senderId).setRecipientId(recipientId).setTarget(complaintType).setSubject(subject).setPayload(data).setMessage(comment);

        // The sender is not part of the key, so throttling applies per recipient and reason across
        // all senders.
        Pair cacheKey = Pair.of(recipientId, complaintType);
        Long lastSentTime = lastSent.get(cacheKey);
        // A repeated complaint for the same recipient and type within two minutes is answered locally.
        if (lastSentTime != null) {

            // Example: a send at time t blocks repeats until more than 120000 ms have passed; at
            // exactly 120000 ms a repeat is still blocked.
            if (System.currentTimeMillis() - lastSentTime > 120 * 1000) {
                lastSent.remove(cacheKey);
            } else {
                // Reports true, false to the callback without contacting the server.
                Callbacks.acceptPairIfNotNull(resultCallback, true, false);
                return;
            }
        }

        // The time is recorded before the send, so a repeat within the window is throttled even
        // before the server has answered.
        lastSent.put(cacheKey, System.currentTimeMillis());

        GameApp.getInstance().getUserSession().sendComplaint(complaint, new ThreadedHandler() {
            @Override
            public void onPacket(Packet packet) {
                // The first value is whether the reply packet has no flags, and the second is
                // whether it has flags.
                Callbacks.acceptPairIfNotNull(resultCallback, packet.hasNoFlags(), packet.hasFlags());
            }
        });
    }
}
