package ui.notification.model;

import app.rewards.CouponCollection;

/**
 * Holds a {@link CouponCollection}.
 */
public class ProfileHolder {
    /**
     * The object stored within this holder.
     */
    private CouponCollection profile;

    /**
     * Constructs a new {@code ProfileHolder} instance with the specified object.
     *
     * @param profile The object to be stored in this holder.
     */
    public ProfileHolder(CouponCollection profile) {
        // Stored by reference without a null check.
        this.profile = profile;
    }
}
