/*
 * Immutable pair of two strings, readable through getters or its package-visible final fields.
 */
package app.clan.ui;

public class StringPair {

    final String left;
    final String right;

    public StringPair(String left, String right) {
        this.left = left;
        this.right = right;
    }


    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }
}
