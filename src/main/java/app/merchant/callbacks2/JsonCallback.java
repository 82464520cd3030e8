package app.merchant.callbacks2;

import org.json.JSONObject;

/** A form hands the request JSON it collected to its host. */
public interface JsonCallback {
    void onJsonResult(JSONObject json);
}
