/*
 * Lets an implementer report whether sorting is allowed and ready.
 */
package com.qh.widget;

public interface SortStatusProvider {
    public abstract boolean isSortable();

    public abstract boolean isReady();
}
