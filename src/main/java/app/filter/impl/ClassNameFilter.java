/*
 * Accepts a ClassedItem when its class name equals the configured one ignoring case, or accepts
 * every item when no class is chosen.
 */
package app.filter.impl;

import app.filter.api.ClassedItem;

/**
 * Фильтр по классу предмета.
 */
public class ClassNameFilter implements TargetFilter<ClassedItem> {
    private final String className;

    public ClassNameFilter(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public boolean matches(ClassedItem item) {
        // Если класс не выбран, подходит любой предмет
        if (className.equalsIgnoreCase("noclassselected") || className.isEmpty()) {
            return true;
        }
        // For example, a filter built with "Sedan" accepts an item whose getClassName returns
        // "SEDAN".
        return item.getClassName().equalsIgnoreCase(className);
    }
}
