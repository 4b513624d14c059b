package app.filter.impl;

import app.filter.api.FilterTarget;

import com.badlogic.gdx.utils.Array;

/**
 * Сочетания фильтров, объединенных логическим условием ИЛИ, И.
 */
public class CompositeFilter implements TargetFilter {

    /**
     * Логическое условие фильтра.
     */
    private final LogicOperator logic;

    /**
     * Список фильтров
     */
    private final Array<TargetFilter> filters;

    public CompositeFilter(LogicOperator logic) {
        this.logic = logic;
        filters = new Array<>();
    }

    /**
     * Наличие логического условия между фильтрами для их сочетания.
     *
     * @param logic - логическое условие между фильтрами.
     * @param filters - фильтры для применения их к сущности с логическим
     * условием между фильтрами. 
     */
    public CompositeFilter(LogicOperator logic, Array<TargetFilter> filters) {
        this.logic = logic;
        // The array is kept by reference, so addFilter also adds to the caller's array.
        this.filters = filters;
    }

    @Override
    public boolean matches(FilterTarget target) {
        // OR stops at the first match and AND stops at the first miss, so later filters are not
        // evaluated. With no filters, OR returns false and AND returns true.
        switch (logic) {
            case OR:
                for (TargetFilter filter : filters) {
                    if (filter.matches(target)) {
                        return true;
                    }
                }
                return false;
            case AND:
                for (TargetFilter filter : filters) {
                    if (filter.matches(target) == false) {
                        return false;
                    }
                }
                return true;
        }
        // Reached only by a LogicOperator constant that has no case above.
        throw new IllegalStateException("Unexpected value: " + logic);
    }
    
    /**
     * Returns this so that calls can be chained.
     */
    public CompositeFilter addFilter(TargetFilter filter) {
        filters.add(filter);
        return this;
    }
}
