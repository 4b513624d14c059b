package app.filter.impl;

import app.filter.api.FilterTarget;

/**
 * Фильтр элементов по свойству.
 */
public interface TargetFilter<T extends FilterTarget> {
    /**
     * Соответствует ли переданный итем условиям фильтра.
     *
     * @param target Объект для проверки на соответствие условиям фильтра.
     *
     * @return Признак того, проходит ли пропущеный итем через фильтр
     */
    boolean matches(T target);

}
