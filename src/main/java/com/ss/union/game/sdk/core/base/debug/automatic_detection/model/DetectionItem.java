/*
 * Models one detection check: its key, name, outcome state and a de-duplicated list of error
 * messages. Errors are collected with addError, then applyResult settles the state to PASS only
 * when no errors remain; toJson and parseJson convert to and from an object with fields key, name,
 * successful and errors. The hasErrors and finished flags are derived from these calls rather than
 * set on their own.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.model;

import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetectionItem {
    private static final String KEY_KEY = "key";
    private static final String KEY_NAME = "name";
    private static final String KEY_SUCCESSFUL = "successful";
    private static final String KEY_ERRORS = "errors";

    /**
     * Stays UN_DETECTION until applyResult or parseJson replaces it.
     */
    private LGDetectionConstant.DetectionState state = LGDetectionConstant.DetectionState.UN_DETECTION;

    /**
     * Set only by applyResult; parseJson leaves it false.
     */
    public boolean finished;

    public LGDetectionConstant.DetectionState getState() {
        return state;
    }

    public String key;
    public String name;

    /**
     * Created lazily on the first addError or by parseJson, so null means no error was ever added
     * or parsed.
     */
    private List<String> errors;

    public boolean hasErrors;

    public String getErrorText() {
        if (errors == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        int index = 0;
        // Numbers errors from 1: two errors become "1、x\n2、y", with no trailing newline.
        for (String error : errors) {
            index++;
            stringBuilder.append(index).append("、").append(error);
            if (errors.size() != index) {
                stringBuilder.append("\n");
            }
        }
        return stringBuilder.toString();
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(KEY_KEY, key);
            jsonObject.putOpt(KEY_NAME, name);
            // Writes the int code of the state, e.g. 2 for FAIL; the errors field is omitted when
            // the list is null or empty.
            jsonObject.putOpt(KEY_SUCCESSFUL, getState().getValue());

            if (errors != null && errors.size() != 0) {
                JSONArray jsonArray = new JSONArray();
                for (String error : errors) {
                    jsonArray.put(error);
                }
                jsonObject.putOpt(KEY_ERRORS, jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void addError(String errorMessage) {
        if (errors == null) {
            errors = new ArrayList<>();
        }
        // Duplicate messages are ignored, so repeated reports of the same failure count once.
        if (!errors.contains(errorMessage)) {
            errors.add(errorMessage);
        }
    }

    public DetectionItem(String key, String name) {
        this.key = key;
        this.name = name;
    }

    /**
     * Package-private; DetectionReport.parseJson creates items this way and fills them through
     * parseJson.
     */
    DetectionItem() {
    }

    public void applyResult(String key, LGDetectionConstant.DetectionState state) {
        finished = true;
        // On a pass, drop the first error that mentions the given key
        if (state == LGDetectionConstant.DetectionState.PASS && errors != null) {
            for (String error : errors) {
                if (error.contains(key)) {
                    errors.remove(error);
                    // Breaking right after the removal stops the for-each before it touches the
                    // modified list, which would throw ConcurrentModificationException, and limits
                    // removal to one error.
                    break;
                }
            }
        }

        // The outcome follows only the remaining errors, not the state argument: a FAIL call with
        // no errors still yields PASS, and a PASS call that removes one of two errors still yields
        // FAIL.
        boolean isSuccessful = errors == null || errors.size() == 0;
        hasErrors = !isSuccessful;
        this.state = isSuccessful ? LGDetectionConstant.DetectionState.PASS : LGDetectionConstant.DetectionState.FAIL;
    }

    void parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            key = object.optString(KEY_KEY);
            name = object.optString(KEY_NAME);
            state = LGDetectionConstant.DetectionState.intToEnum(object.optInt(KEY_SUCCESSFUL));
            JSONArray array = object.optJSONArray(KEY_ERRORS);
            // Without errors, hasErrors keeps its default false and the method returns before any
            // list is created.
            if (array == null || array.length() == 0) {
                return;
            }

            errors = new ArrayList<>();
            String error;
            for (int i = 0; i < array.length(); i++) {
                error = array.optString(i);
                errors.add(error);
            }
            // So hasErrors is true only for a FAIL state that also has a non-empty errors array.
            hasErrors = state == LGDetectionConstant.DetectionState.FAIL;

        } catch (Exception e) {
            // Malformed JSON is only logged; fields assigned before the failure keep their new
            // values.
            e.printStackTrace();
        }
    }
}
