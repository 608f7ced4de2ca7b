package com.galretix.bear.zijun.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An app or category as the store views show it, kept and exchanged as JSON under its field names.
 */
public class Record {

    /** The icon's address. */
    public String token;
    /** The name. */
    public String address;
    /** The author. */
    public String region;
    /** The package name. */
    public String remark;
    public int kind;
    /** Screenshot addresses, ';'-separated. */
    public String email;
    /** The total count of records, read from the last record of a page. */
    public int status;
    /** The address of the record's file (an app's package, or a category's list of records). */
    public String url;

    public static Record fromJson(JSONObject json) {
        Record record = new Record();
        record.token = json.optString("token", null);
        record.address = json.optString("address", null);
        record.region = json.optString("region", null);
        record.remark = json.optString("remark", null);
        record.kind = json.optInt("kind");
        record.email = json.optString("email", null);
        record.status = json.optInt("status");
        record.url = json.optString("url", null);
        return record;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("token", token).put("address", address).put("region", region).put("remark", remark)
                .put("kind", kind).put("email", email).put("status", status).put("url", url);
    }
}
