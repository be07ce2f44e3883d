package support;

import com.ss.union.game.sdk.core.base.event.TeaSafeThread;

import org.joor.Reflect;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The events the SDK has stored for upload.
 */
public final class Events {

    private Events() {
    }

    private static final String DATABASE = "com.ss.union.game.sdk.core.base.event.EventDatabase";

    /**
     * The pending events go to the database as a flush puts them, without the upload that comes with
     * it (a refused upload deletes them).
     */
    private static List<?> records() {
        // The swap runs on the event thread, which owns the pending batch. It stores the batch as
        // a flush would but sends nothing.
        TeaSafeThread.getInst().ensureTeaThreadLite(
                () -> Reflect.onClass("com.ss.union.game.sdk.core.base.event.EventUploader").call("swapPendingBatch"));
        Object database = Reflect.onClass(DATABASE).call("getInstance").get();
        return Reflect.on(database).call("queryEvents", 100, 0L).call("getRecords").get();
    }

    /**
     * Name and event_value of each event stored so far, once there are n of them.
     */
    public static List<String> stored(int n) {
        List<List<?>> records = new ArrayList<>();
        // Each poll's list is kept and the last one is read below. The wait needs exactly n
        // records, so with more than n it runs until the 10 s timeout.
        Await.until(() -> records.add(records()) && records.get(records.size() - 1).size() == n);
        List<String> result = new ArrayList<>();
        for (Object record : records.get(records.size() - 1)) {
            result.add(Reflect.on(record).call("getName").get() + " "
                    + Reflect.on(record).call("getData").<JSONObject>get().optString("event_value"));
        }
        return result;
    }

    /**
     * Waits for the events that LGSDKCore.init stores against a backend that does not know the app-id
     * path (blackword_request, request_appid and, last, its error) and deletes them with the upload
     * they scheduled, so that a test sees only the events of its own job.
     */
    public static void dropInitEvents() {
        List<List<?>> records = new ArrayList<>();
        // The wait is for the request_appid_error event, which init stores last.
        Await.until(() -> records.add(records()) && records.get(records.size() - 1).stream().anyMatch(
                record -> Reflect.on((Object) record).call("getData").get().toString().contains("request_appid_error")));
        List<?> stored = records.get(records.size() - 1);
        long[] ids = new long[stored.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = Reflect.on(stored.get(i)).call("getId").get();
        }
        // Only the ids in this snapshot are deleted. The timer reset then drops the upload they
        // scheduled.
        Reflect.onClass(DATABASE).call("getInstance").call("deleteEvents", ids, false);
        Statics.resetUploadTimers();
    }
}
