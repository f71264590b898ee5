/*
 * Nodes link one way through next; the caller keeps the head, and each node's value is fixed once
 * built.
 */
package com.renvozo.library.analytics.base.utils;

/**
 * Minimal singly linked list: a node and the chain after it; append adds at the end.
 */
public class SingleChain<T> {
    public final T mNode;
    private SingleChain<T> next;

    private SingleChain(T node) {
        this.mNode = node;
    }

    public static <T> SingleChain<T> with(T node) {
        return new SingleChain<>(node);
    }

    public SingleChain<T> next() {
        return next;
    }

    /**
     * Walks to the tail on every call, so appending n nodes one by one takes O(n²) steps in total.
     */
    public void append(T node) {
        SingleChain<T> last = this;
        while (last.next != null) {
            last = last.next;
        }
        last.next = new SingleChain<>(node);
    }
}
