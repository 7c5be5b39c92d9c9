package com.cytavel.library.lego.core;

/**
 * A binder shown through a patch adapter: one item while it is visible, unless it counts its items
 * itself ({@link #isCustomItemCount()}).
 */
public abstract class AbstractLayoutBinder implements ILayoutBinder {

    public boolean isCustomItemCount() {
        return false;
    }
}
