package com.zendevan.library1.model;

import org.json.JSONObject;

/**
 * Parses the text as a JSON object and hands it to createFromJson. Text that is not a JSON
 * object throws.
 */
public abstract class AbsConvertModel<T> implements IConvertJson.IConvertModel<T> {

    @Override
    public T convert(String json) throws Exception {
        return createFromJson(new JSONObject(json));
    }

    public abstract T createFromJson(JSONObject data);

    /**
     * The "data" member as an object: given as an object or as a JSON string. Missing or empty
     * data gives an empty object; other data throws.
     */
    static JSONObject dataObject(JSONObject data) throws Exception {
        Object value = data.opt("data");
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        // An empty string would make the JSONObject constructor throw, so it is treated like a
        // missing member.
        if (value == null || value == JSONObject.NULL || "".equals(value)) {
            return new JSONObject();
        }
        // Any other value is parsed as text, so a JSON string holding an object works, while
        // number or array text throws.
        return new JSONObject(String.valueOf(value));
    }
}
