// Stand-in for Play services' AbstractDataBuffer (play-services-basement): a list of results the
// caller reads and then releases.
package com.google.android.gms.common.data;

import com.google.android.gms.common.api.Releasable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractDataBuffer<T> implements Iterable<T>, Releasable {

    private final List<T> items;
    private boolean released;

    protected AbstractDataBuffer(List<T> items) {
        this.items = new ArrayList<>(items);
    }

    public int getCount() {
        return released ? 0 : items.size();
    }

    public T get(int position) {
        return items.get(position);
    }

    @Override
    public Iterator<T> iterator() {
        return (released ? new ArrayList<T>() : items).iterator();
    }

    /** A released buffer is empty, as Play services' buffers read nothing once closed. */
    @Override
    public void release() {
        released = true;
    }

    public boolean isClosed() {
        return released;
    }
}
