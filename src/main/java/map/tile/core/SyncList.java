/*
 * Wraps a LinkedList so that every method it declares runs under this object's monitor before
 * delegating. Two of them change the usual List contract: add reports success even when the
 * backing add throws, and get logs and returns null instead of throwing. Iterators and subList
 * views are handed out after the lock is released. Anything that walks or edits them across
 * threads must therefore hold this SyncList's monitor itself.
 */
package map.tile.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class SyncList<T> implements List<T> {
    /**
     * Public, so code that touches it directly bypasses the lock these methods take.
     */
    public LinkedList<T> list = new LinkedList<>();

    public final synchronized void addItem(T t) {
        // Calls add under the same monitor, which the owning thread may re-enter.
        add(t);
    }

    @Override // java.util.List
    public synchronized void add(int i, T t) {
        this.list.add(i, t);
    }

    @Override // java.util.Collection, java.util.List
    public synchronized boolean add(T t) {
        boolean added;
        try {
            added = this.list.add(t);
        } catch (Throwable e) {
            // A failed add is still reported as a success
            added = true;
        }
        return added;
    }

    @Override // java.util.List, java.util.Collection
    public synchronized boolean addAll(Collection<? extends T> collection) {
        return this.list.addAll(collection);
    }

    @Override // java.util.List
    public synchronized boolean addAll(int i, Collection<? extends T> collection) {
        return this.list.addAll(i, collection);
    }

    @Override // java.util.List, java.util.Collection
    public synchronized void clear() {
        this.list.clear();
    }

    @Override // java.util.List, java.util.Collection
    public synchronized boolean contains(Object obj) {
        return this.list.contains(obj);
    }

    @Override // java.util.List, java.util.Collection
    public synchronized boolean containsAll(Collection<?> collection) {
        return this.list.containsAll(collection);
    }

    @Override // java.util.List
    public synchronized T get(int i) {
        T t;
        t = null;
        try {
            // LinkedList walks from the nearer end to reach index i, so an indexed loop over a
            // long list costs quadratic time.
            t = this.list.get(i);
        } catch (Exception e) {
            // An out-of-range index ends here, so a null result can mean either a stored null or a
            // bad index.
            MapUtil.logError(e, "SyncList", "get");
        }
        return t;
    }

    @Override // java.util.List
    public synchronized int indexOf(Object obj) {
        return this.list.indexOf(obj);
    }

    @Override // java.util.List, java.util.Collection
    public synchronized boolean isEmpty() {
        return this.list.isEmpty();
    }

    @Override // java.util.List, java.util.Collection, java.lang.Iterable
    public synchronized Iterator<T> iterator() {
        // The iterator is used after the lock is released. LinkedList iterators are fail-fast, so
        // a change from another thread during the walk can raise ConcurrentModificationException
        // unless the caller synchronizes on this SyncList.
        return this.list.listIterator();
    }

    @Override // java.util.List
    public synchronized int lastIndexOf(Object obj) {
        return this.list.lastIndexOf(obj);
    }

    @Override // java.util.List
    public synchronized ListIterator<T> listIterator() {
        return this.list.listIterator();
    }

    @Override // java.util.List
    public synchronized ListIterator<T> listIterator(int i) {
        return this.list.listIterator(i);
    }

    @Override // java.util.List, java.util.Collection
    public synchronized boolean remove(Object obj) {
        return this.list.remove(obj);
    }

    @Override // java.util.List
    public synchronized T remove(int i) {
        // Unlike get, a bad index here throws IndexOutOfBoundsException.
        return this.list.remove(i);
    }

    @Override // java.util.List, java.util.Collection
    public synchronized boolean removeAll(Collection<?> collection) {
        return this.list.removeAll(collection);
    }

    @Override // java.util.List, java.util.Collection
    public synchronized boolean retainAll(Collection<?> collection) {
        return this.list.retainAll(collection);
    }

    @Override // java.util.List
    public synchronized T set(int i, T t) {
        return this.list.set(i, t);
    }

    @Override // java.util.List, java.util.Collection
    public synchronized int size() {
        return this.list.size();
    }

    @Override // java.util.List
    public synchronized List<T> subList(int fromIndex, int toIndex) {
        // The view is backed by the LinkedList, and its own methods take no lock.
        return this.list.subList(fromIndex, toIndex);
    }

    @Override // java.util.List, java.util.Collection
    public synchronized Object[] toArray() {
        return this.list.toArray();
    }

    @Override // java.util.List, java.util.Collection
    public synchronized <V> V[] toArray(V[] array) {
        return this.list.toArray(array);
    }
}
