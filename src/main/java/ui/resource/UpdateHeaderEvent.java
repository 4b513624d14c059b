/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package ui.resource;

public class UpdateHeaderEvent {
}
