package ui.notification.model;

/**
 * A marker class without data.
 */
public class NewShaderEvent {
}
