/*
 * Declares an empty class with no fields, constructors or methods.
 */
package app.clan.ui;

public class EmptyView {
}
