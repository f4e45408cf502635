package com.qh.widget;

public abstract interface SortStatusProvider {
    public abstract boolean isSortable();

    public abstract boolean isReady();
}
