package support;

import com.ss.union.game.sdk.core.base.event.PageStater;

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

    /**
     * Name and event_value of each event stored so far, once there are n of them.
     */
    public static List<String> stored(int n) {
        PageStater.eagerFlush();
        Object database = Reflect.onClass("com.ss.union.game.sdk.core.base.event.EventDatabase").call("getInstance").get();
        Await.until(() -> Reflect.on(database).call("queryEventCount").<Long>get() == n);
        List<?> records = Reflect.on(database).call("queryEvents", 100, 0L).call("getRecords").get();
        List<String> result = new ArrayList<>();
        for (Object record : records) {
            result.add(Reflect.on(record).call("getName").get() + " "
                    + Reflect.on(record).call("getData").<JSONObject>get().optString("event_value"));
        }
        return result;
    }

    /**
     * Waits for the three events that LGSDKCore.init stores against a backend that does not know the
     * app-id path (blackword_request, request_appid and its error) and deletes them, so that a test
     * sees only the events of its own job.
     */
    public static void dropInitEvents() {
        stored(3);
        Object database = Reflect.onClass("com.ss.union.game.sdk.core.base.event.EventDatabase").call("getInstance").get();
        List<?> records = Reflect.on(database).call("queryEvents", 100, 0L).call("getRecords").get();
        long[] ids = new long[records.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = Reflect.on(records.get(i)).call("getId").get();
        }
        Reflect.on(database).call("deleteEvents", ids, false);
    }
}
