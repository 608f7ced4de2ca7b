/*
 * Holds one flat record of text, number and flag fields that parseJson fills from an org.json
 * JSONObject and toString renders back as a single string. Every JSON key and every toString
 * separator comes from StringDecoder.decodeString. parseJson writes the fields one at a time in a
 * fixed order and gives each a default when its key is missing or null. viewCount, likeCount and
 * deleted are never read from JSON.
 */
package com.galretix.bear.device.info;

import java.io.Serializable;

import org.json.JSONObject;

import com.galretix.bear.device.util.StringDecoder;

/**
 * json通用info类
 */
public class JsonRecord implements Parsable, Serializable {
    private static final String TAG = StringDecoder.decodeString("");
    /**
     * parseJson sets totalCount, pageSize and status to -1 when their key is absent or null, so a
     * real 0 can still be told apart from a missing value.
     */
    public int totalCount;
    public int pageSize;
    public int status;
    public int rating;
    public int sortOrder;
    /**
     * parseJson never assigns viewCount or likeCount, so they keep these starting values through
     * parsing.
     */
    public int viewCount = 0;
    public int likeCount = 0;
    public boolean visible;
    public boolean enabled;
    public boolean featured;
    public boolean pinned;
    /**
     * deleted is never read from JSON and keeps false through parsing.
     */
    public boolean deleted = false;
    public String title;
    public String name;
    public String url;
    public String content;
    public String summary;
    public String author;
    public String publishDate;
    public String category;
    public String tags;
    public String coverImage;
    /**
     * This starting value only lasts until parseJson runs, because it sets imageUrl to null when
     * the key is absent or null. thumbnailUrl behaves the same way.
     */
    public String imageUrl = StringDecoder.decodeString("");
    public String link;
    public String note;
    public String location;
    public String thumbnailUrl = StringDecoder.decodeString("");

    @Override
    public String getSource() {
        return StringDecoder.decodeString("");
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null argument leaves every field exactly as it was.
        if (jsonObject != null) {
            // If any getter throws, parsing stops at that field. Fields assigned before it keep
            // their new values and the rest keep their old ones.
            try {
                // isNull is true both for a missing key and for a JSON null, so either case takes
                // the default instead of calling the getter.
                this.name = jsonObject.isNull(StringDecoder.decodeString("")) ? null : jsonObject.getString(StringDecoder.decodeString(""));
                this.url = jsonObject.isNull(StringDecoder.decodeString("")) ? null : jsonObject.getString(StringDecoder.decodeString(""));
                this.totalCount = jsonObject.isNull(StringDecoder.decodeString("")) ? -1 : jsonObject.getInt(StringDecoder.decodeString(""));
                this.title = jsonObject.isNull(StringDecoder.decodeString("")) ? null : jsonObject.getString(StringDecoder.decodeString(""));
                this.pageSize = jsonObject.isNull(StringDecoder.decodeString("")) ? -1 : jsonObject.getInt(StringDecoder.decodeString(""));
                this.author = jsonObject.isNull(StringDecoder.decodeString("")) ? null : jsonObject.getString(StringDecoder.decodeString(""));
                this.summary = jsonObject.isNull(StringDecoder.decodeString("")) ? null : jsonObject.getString(StringDecoder.decodeString(""));
                this.coverImage = jsonObject.isNull(StringDecoder.decodeString("")) ? null : jsonObject.getString(StringDecoder.decodeString(""));
                this.status = jsonObject.isNull(StringDecoder.decodeString("")) ? -1 : jsonObject.getInt(StringDecoder.decodeString(""));
                this.category = jsonObject.isNull(StringDecoder.decodeString("")) ? null : jsonObject.getString(StringDecoder.decodeString(""));
                this.tags = jsonObject.isNull(StringDecoder.decodeString("")) ? null : jsonObject.getString(StringDecoder.decodeString(""));
                this.publishDate = jsonObject.isNull(StringDecoder.decodeString("")) ? null : jsonObject.getString(StringDecoder.decodeString(""));
                // visible and enabled default to true. The || short-circuits, so an absent key
                // gives true without calling getBoolean, while an explicit false gives false.
                this.visible = jsonObject.isNull(StringDecoder.decodeString("")) || jsonObject.getBoolean(StringDecoder.decodeString(""));
                this.enabled = jsonObject.isNull(StringDecoder.decodeString("")) || jsonObject.getBoolean(StringDecoder.decodeString(""));
                // featured and pinned default to false. The && skips getBoolean when the key is
                // absent or null.
                this.featured = !jsonObject.isNull(StringDecoder.decodeString("")) && jsonObject.getBoolean(StringDecoder.decodeString(""));
                this.location = jsonObject.isNull(StringDecoder.decodeString("")) ? null : jsonObject.getString(StringDecoder.decodeString(""));
                this.pinned = !jsonObject.isNull(StringDecoder.decodeString("")) && jsonObject.getBoolean(StringDecoder.decodeString(""));
                this.content = jsonObject.isNull(StringDecoder.decodeString("")) ? null : jsonObject.getString(StringDecoder.decodeString(""));
                this.link = jsonObject.isNull(StringDecoder.decodeString("")) ? null : jsonObject.getString(StringDecoder.decodeString(""));
                // rating and sortOrder default to 0, unlike the -1 used for totalCount, pageSize
                // and status.
                this.rating = jsonObject.isNull(StringDecoder.decodeString("")) ? 0 : jsonObject.getInt(StringDecoder.decodeString(""));
                this.sortOrder = jsonObject.isNull(StringDecoder.decodeString("")) ? 0 : jsonObject.getInt(StringDecoder.decodeString(""));
                this.imageUrl = jsonObject.isNull(StringDecoder.decodeString("")) ? null : jsonObject.getString(StringDecoder.decodeString(""));
                this.thumbnailUrl = jsonObject.isNull(StringDecoder.decodeString("")) ? null : jsonObject.getString(StringDecoder.decodeString(""));
                this.note = jsonObject.isNull(StringDecoder.decodeString("")) ? null : jsonObject.getString(StringDecoder.decodeString(""));
            } catch (Exception e) {
                // The exception is printed and swallowed, so the caller gets no sign that the
                // record was only partly filled.
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // Builds the string by concatenating decoded separators with each field, including
        // viewCount and likeCount. A null String field comes out as the text "null" through Java
        // string concatenation.
        return StringDecoder.decodeString("") + this.name + StringDecoder.decodeString("") + this.url + StringDecoder.decodeString("") + this.totalCount + StringDecoder.decodeString("") + this.title + StringDecoder.decodeString("") + this.pageSize + StringDecoder.decodeString("") + this.author + StringDecoder.decodeString("") + this.summary + StringDecoder.decodeString("") + this.coverImage + StringDecoder.decodeString("") + this.status + StringDecoder.decodeString("") + this.category + StringDecoder.decodeString("") + this.tags + StringDecoder.decodeString("") + this.publishDate + StringDecoder.decodeString("") + this.visible + StringDecoder.decodeString("") + this.enabled + StringDecoder.decodeString("") + this.featured + StringDecoder.decodeString("") + this.location + StringDecoder.decodeString("") + this.pinned + StringDecoder.decodeString("") + this.content + StringDecoder.decodeString("") + this.link + StringDecoder.decodeString("") + this.rating + StringDecoder.decodeString("") + this.sortOrder + StringDecoder.decodeString("") + this.viewCount + StringDecoder.decodeString("") + this.likeCount + StringDecoder.decodeString("") + this.note + StringDecoder.decodeString("") + this.imageUrl + StringDecoder.decodeString("") + this.thumbnailUrl + StringDecoder.decodeString("");
    }
}
