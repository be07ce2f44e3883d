/*
 * Parses a detection report object holding an id, creation and finish timestamps and a
 * detect_items array into DetectionItem objects, then reorders them by outcome for display. The
 * two time getters format the stored timestamps as minute-precision text, accepting either seconds
 * or milliseconds.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.model;

import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

import app.common.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetectionReport {

    private static final String KEY_ID = "id";
    private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_FINISHED_AT = "finished_at";
    private static final String KEY_DETECT_ITEMS = "detect_items";
    /**
     * Raw values from JSON, in seconds or milliseconds; the getters resolve the unit through
     * toMillis.
     */
    private long createdAt;
    private long finishedAt;
    public long id;
    public List<DetectionItem> items;

    public String getCreatedTime() {
        return DateTimeUtils.formatDate(new Date(toMillis(createdAt)), "yyyy-MM-dd HH:mm");
    }

    public String getFinishedTime() {
        return DateTimeUtils.formatDate(new Date(toMillis(finishedAt)), "yyyy-MM-dd HH:mm");
    }

    // Ten-digit timestamps are in seconds; convert them to milliseconds
    private long toMillis(long time){
        // Any other length passes through unchanged, e.g. 1234567890 becomes 1234567890000 while a
        // missing field read as 0 becomes new Date(0).
        return String.valueOf(time).length() == 10 ? time * 1000 : time;
    }

    public void parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            id = object.optLong(KEY_ID);
            createdAt = object.optLong(KEY_CREATED_AT);
            finishedAt = object.optLong(KEY_FINISHED_AT);

            JSONArray array = object.optJSONArray(KEY_DETECT_ITEMS);
            // items stays null when the array is missing or empty, so callers must handle a null
            // list.
            if (array != null && array.length() != 0) {
                items = new ArrayList<>();
                DetectionItem item;
                for (int i = 0; i < array.length(); i++) {
                    item = new DetectionItem();
                    // A null element from optJSONObject makes toString throw, which aborts the
                    // whole loop; each element is otherwise re-serialized for
                    // DetectionItem.parseJson.
                    item.parseJson(array.optJSONObject(i).toString());
                    items.add(item);
                }
            }
            if (items != null) {
                items = sortByState(items);
            }
        } catch (Exception e) {
            // Any failure is only logged, leaving items partly filled and unsorted.
            e.printStackTrace();
        }
    }

    /**
     * Stable partition: FAIL items first, then PASS, then UN_DETECTION, each group in its original
     * order; PASS a, FAIL b, UN c, FAIL d becomes b, d, a, c.
     */
    private List<DetectionItem> sortByState(List<DetectionItem> items) {
        List<DetectionItem> sortedItems = new ArrayList<>();
        List<DetectionItem> failItems = new ArrayList<>();
        List<DetectionItem> passItems = new ArrayList<>();
        List<DetectionItem> unDetectionItems = new ArrayList<>();

        for (DetectionItem item : items) {
            if (item.getState() == LGDetectionConstant.DetectionState.FAIL) {
                failItems.add(item);
            } else if (item.getState() == LGDetectionConstant.DetectionState.PASS) {
                passItems.add(item);
            } else {
                unDetectionItems.add(item);
            }
        }

        sortedItems.addAll(failItems);
        sortedItems.addAll(passItems);
        sortedItems.addAll(unDetectionItems);

        return sortedItems;
    }
}
