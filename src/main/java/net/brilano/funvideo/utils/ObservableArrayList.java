/*
 * Wraps ArrayList so that every add, addAll, set, remove and clear runs the parent operation first
 * and then calls one ChangeListener given at construction. Each override routes its result through
 * changed, which fires the listener and passes the result back unchanged. The listener therefore
 * always sees the list after the change.
 */
package net.brilano.funvideo.utils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ArrayList that tells its listener after every change.
 */
public class ObservableArrayList<T> extends ArrayList<T> {

    public interface ChangeListener {
        void onChanged();
    }

    private final ChangeListener listener;

    public ObservableArrayList(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Fires even when nothing changed, for example remove(Object) of an absent element or addAll
     * of an empty collection. Every mutator ends here, so the listener must be non-null.
     */
    private <R> R changed(R result) {
        listener.onChanged();
        return result;
    }

    @Override
    public boolean add(T t) {
        return changed(super.add(t));
    }

    /**
     * This method and clear return void, so they call changed(null) only for the notification.
     */
    @Override
    public void add(int index, T t) {
        super.add(index, t);
        changed(null);
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        return changed(super.addAll(c));
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        return changed(super.addAll(index, c));
    }

    @Override
    public T set(int index, T t) {
        return changed(super.set(index, t));
    }

    @Override
    public T remove(int index) {
        return changed(super.remove(index));
    }

    @Override
    public boolean remove(Object o) {
        return changed(super.remove(o));
    }

    @Override
    public void clear() {
        super.clear();
        changed(null);
    }
}
