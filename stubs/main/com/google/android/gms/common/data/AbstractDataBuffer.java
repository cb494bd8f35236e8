// Stand-in for Play services' AbstractDataBuffer (play-services-base): a list of results that is
// released when read.
package com.google.android.gms.common.data;

import com.google.android.gms.common.api.Releasable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractDataBuffer<T> implements Iterable<T>, Releasable {

    private final List<T> items;

    protected AbstractDataBuffer(List<T> items) {
        this.items = new ArrayList<>(items);
    }

    public int getCount() {
        return items.size();
    }

    public T get(int position) {
        return items.get(position);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    @Override
    public void release() {
    }
}
