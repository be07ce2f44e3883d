/*
 * Single-method callback that receives a JSONObject result.
 */
package contract;

import org.json.JSONObject;

public interface JsonCallback {
    void onResult(JSONObject jsonObject);
}
