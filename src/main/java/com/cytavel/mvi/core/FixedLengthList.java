package com.cytavel.mvi.core;

import java.util.LinkedList;

/**
 * A queue of at most capacity items (MviDispatcher's live data): adding past the capacity drops the
 * oldest item and hands it to the removal callback.
 */
public class FixedLengthList<E> extends LinkedList<E> {

    public interface OnRemoveListener<E> {
        void onRemove(E removed);
    }

    private int capacity = Integer.MAX_VALUE;
    private OnRemoveListener<E> onRemoveListener;

    public void init(int capacity, OnRemoveListener<E> onRemoveListener) {
        this.capacity = capacity;
        this.onRemoveListener = onRemoveListener;
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        while (size() > capacity) {
            E removed = removeFirst();
            if (onRemoveListener != null) {
                onRemoveListener.onRemove(removed);
            }
        }
        return added;
    }
}
