package app.ui.profile;

/**
 * Send to update the profile
 */
public class UpdateProfileEvent {
}
