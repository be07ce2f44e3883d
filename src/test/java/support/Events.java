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
}
