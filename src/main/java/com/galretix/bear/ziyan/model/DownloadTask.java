package com.galretix.bear.ziyan.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad and its download task: what FloatAdWindow shows, the detail page opens and DownloadUtils saves. ad.AdInfo
 * is the same thing under the name the ad code uses. load and serialize keep it as JSON, so it can travel as an
 * intent extra.
 */
public class DownloadTask {

    public int id;
    public int type;
    public String url;
    public String packageName;
    public int status;
    /** Seconds until the close button shows and the ad closes itself; 0 means the default. */
    public int countdown;
    /** Seconds before Back may close the page-curl dialog. */
    public int countdownSeconds;
    public int animationType;
    public int allowMobile;
    public int wifiOnly;
    public int autoStart;

    /** Fills the fields from JSON; false for null or malformed text, or one without an id. */
    public boolean load(String json) {
        if (json == null) {
            return false;
        }
        try {
            JSONObject o = new JSONObject(json);
            id = o.getInt("id");
            type = o.optInt("type");
            url = o.optString("url");
            packageName = o.optString("packageName");
            status = o.optInt("status");
            countdown = o.optInt("countdown");
            countdownSeconds = o.optInt("countdownSeconds");
            animationType = o.optInt("animationType");
            allowMobile = o.optInt("allowMobile");
            wifiOnly = o.optInt("wifiOnly");
            autoStart = o.optInt("autoStart");
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public String serialize() {
        try {
            return new JSONObject().put("id", id).put("type", type).put("url", url).put("packageName", packageName)
                    .put("status", status).put("countdown", countdown).put("countdownSeconds", countdownSeconds)
                    .put("animationType", animationType).put("allowMobile", allowMobile).put("wifiOnly", wifiOnly)
                    .put("autoStart", autoStart).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
