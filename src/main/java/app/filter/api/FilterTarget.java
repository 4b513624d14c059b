package app.filter.api;

/**
 * Общий способ обозначить, что данный объект можно проверить на
 * соответствие заданных условий.
 */
public interface FilterTarget {
}
