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
    private static ComplaintSender instance = null;

    /**
     * Maps recipient id and complaint type to the last send time in ms; expired entries are
     * removed only on a later submit.
     */
    private Map<Pair<Long, ComplaintProtos.ComplaintReason>, Long> lastPlayed = new HashMap<>();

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

    public void submitComplaint(BuilderProvider<? extends BuilderProvider> callback, long senderId, long recipientId, ComplaintProtos.ComplaintReason complaintType, ComplaintProtos.ComplaintSubject audioType, byte[] data, String comment, Callbacks.PairCallback<Boolean, Boolean> newTracker) {
        // Ineligible complaints return without calling newTracker.
        if (!isEligible(callback)) {
            return;
        }

        Complaint complaint = new Complaint();
        complaint.setSenderId(senderId).setRecipientId(recipientId).setTarget(complaintType).setSubject(audioType).setPayload(data).setMessage(comment);

        Pair cacheKey = Pair.of(recipientId, complaintType);
        Long lastPlayedTime = lastPlayed.get(cacheKey);
        // A repeated complaint for the same recipient and type within two minutes is answered locally.
        if (lastPlayedTime != null) {

            // The test is strictly greater, so a repeat at exactly 120000 ms is still suppressed.
            if (System.currentTimeMillis() - lastPlayedTime > 120 * 1000) {
                lastPlayed.remove(cacheKey);
            } else {
                Callbacks.acceptPairIfNotNull(newTracker, true, false);
                return;
            }
        }

        // Stamped before sending, so even a send that never gets an answer blocks repeats for two
        // minutes.
        lastPlayed.put(cacheKey, System.currentTimeMillis());

        GameApp.getInstance().getUserSession().sendComplaint(complaint, new ThreadedHandler() {
            @Override
            public void onPacket(Packet packet) {
                Callbacks.acceptPairIfNotNull(newTracker, packet.hasNoFlags(), packet.hasFlags());
            }
        });
    }
}
