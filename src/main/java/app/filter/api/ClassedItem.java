/*
 * Filter target that exposes a class name for ClassNameFilter checks.
 */
package app.filter.api;

public interface ClassedItem extends FilterTarget {
    String getClassName();
}
