package ui.notification.model;

import java.util.List;

import app.mail.Mail;

/**
 * Holds a mail payload; the nested subclasses only differ by type.
 */ 
public class PayloadHolder {
    /**
     * Stored as given; the constructor does not reject null.
     */
    private Mail payload;

    /**
     * Constructor for the PayloadHolder class.
     *
     * @param payload The mail object containing the payload.
     */
    public PayloadHolder(Mail payload) {
        this.payload = payload;
    }
    /**
     * Retrieves the payload associated with this holder.
     *
     * @return The mail object containing the payload.
     */
    public Mail getPayload() {
        return payload;
    }

    /**
     * A marker class without data.
     */
    public static class EmptyMarker {}

    /**
     * A marker class without data.
     */
    public static class EmptyTag {}

    /**
     * A marker class without data.
     */
    public static class EmptyFlag {}

    /**
     * A subclass for holding item-specific payloads.
     */
    public static class ItemPayload extends PayloadHolder {
        /**
         * Adds no state; only the runtime type marks an item payload.
         */
        public ItemPayload(Mail payload) {
            super(payload);
        }
    }
    
    /**
     * A holder for a list of long IDs.
     */
    public static class IdListHolder {
        /**
         * A list of IDs stored by this holder.
         */
        private List<Long> ids;

        /**
         * Constructor for the IdListHolder class.
         *
         * @param ids A list of IDs to be managed.
         */
        public IdListHolder(List<Long> ids) {
            // Keeps the caller's list by reference, so later changes to that list are visible
            // here.
            this.ids = ids;
        }

    }

    /**
     * A subclass for holding race-specific payloads.
     */
    public static class RacePayload extends PayloadHolder {
        /**
         * Adds no state; only the runtime type marks a race payload.
         */
        public RacePayload(Mail payload) {
            super(payload);
        }
    }

    /**
     * A subclass for holding session-specific payloads.
     */
    public static class SessionPayload extends PayloadHolder {
        /**
         * Constructor for the SessionPayload class.
         *
         * @param payload The mail object containing the payload.
         */
        public SessionPayload(Mail payload) {
            // Adds no state; only the runtime type marks a session payload.
            super(payload);
        }
    }
}
