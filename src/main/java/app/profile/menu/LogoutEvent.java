package app.profile.menu;

/**
 * Event posted when the logout button is pressed.
 */
public class LogoutEvent {
}
