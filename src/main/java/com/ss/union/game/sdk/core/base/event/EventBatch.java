/*
 * Collects event records in insertion order so they can be handled as one unit, and renders the
 * batch as a JSON array holding each record's data object in that same order.
 */
package com.ss.union.game.sdk.core.base.event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Batch of events.
 */
class EventBatch {
    private List<EventRecord> events = new ArrayList<>();

    EventBatch() {
    }

    EventBatch(EventRecord event) {
        add(event);
    }

    public void add(EventRecord event) {
        events.add(event);
    }

    /**
     * Appends the other batch's records one at a time, after this batch's own, keeping their
     * order; the other batch's list is left as it was.
     */
    public void addAll(EventBatch eventBatch) {
        List<EventRecord> events = eventBatch.getEvents();
        if (null != events) {
            for (EventRecord eventRecord : events) {
                add(eventRecord);
            }
        }
    }

    public List<EventRecord> getEvents() {
        return events;
    }

    public List<EventRecord> getRecords() {
        return getEvents();
    }

    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (EventRecord event : events) {
            jsonArray.put(event.getData());
        }
        return jsonArray;
    }

    /**
     * Synchronized on the batch itself; the uploader reads the size through here to decide whether
     * to upload at once.
     */
    public synchronized int getSize() {
        return this.events.size();
    }

    public int getCount() {
        return getSize();
    }
}
