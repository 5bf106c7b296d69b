/*
 * Stand-in for com.google.android.gms.wearable.DataEventBuffer of Google Play Services, used because the
 * Play Services client is not served here: it only relays to Play Services running on a paired
 * phone and watch, which these machines lack. Written from this project's calls.
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The data events told to a listener at once.
 */
public final class DataEventBuffer implements Iterable<DataEvent> {

    private final List<DataEvent> mEvents;

    DataEventBuffer(List<DataEvent> events) {
        mEvents = new ArrayList<>(events);
    }

    /**
     * @return the number of events
     */
    public int getCount() {
        return mEvents.size();
    }

    /**
     * Empties the buffer.
     */
    public void release() {
        mEvents.clear();
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return mEvents.iterator();
    }

    @Override
    public String toString() {
        return "DataEventBuffer" + mEvents;
    }
}
