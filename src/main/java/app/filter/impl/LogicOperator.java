package app.filter.impl;

/**
 * Логические условия сочетания фильтров.
 */
public enum LogicOperator {
    /**
     * Each constant needs its own case in CompositeFilter.matches; without one, matches throws.
     */
    AND, OR;
}
