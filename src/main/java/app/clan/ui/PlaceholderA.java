/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package app.clan.ui;

public class PlaceholderA {
}
