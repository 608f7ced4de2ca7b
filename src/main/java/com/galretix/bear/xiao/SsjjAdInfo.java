/*
 * Holds one ad parsed from the server's JSON list, and orders ads by their order field. parseList
 * walks a JSON array and turns each object into an ad through fromJson. An object missing a
 * required key is dropped, while an unparsable array makes the whole result null. fromJson also
 * builds the click-through URL by formatting AdLoader's click URL pattern with the ad id, campaign
 * id and target URL, in that order.
 */
package com.galretix.bear.xiao;

import com.galretix.bear.xiao.cache.ImageCacheHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SsjjAdInfo implements Comparable
{
    public String adId;
    public String title;
    public String imageUrl;
    public String imgModifiedTime;
    public String url;
    public String actionUrl;
    public String domain;
    public String campaignId;
    /**
     * fromJson sets neither field, so parsed ads keep these defaults and all compare as equal by
     * order.
     */
    public int priority = 3;
    public int order = 0;

    // 毫秒
    public int remainTime = 2 * 3600 * 1000;

    /**
     * The default is two hours; fromJson overwrites it with the JSON seconds times 1000, so 7200
     * becomes 7200000.
     */
    public boolean expired = false;

    public SsjjAdInfo()
    {
        this.title = "";
    }

    protected static SsjjAdInfo fromJson(JSONObject json)
    {
        SsjjAdInfo ai = null;
        try
        {
            ai = new SsjjAdInfo();
            
           
            ai.adId = json.getString("aid");
            ai.campaignId = json.getString("cid");
            ai.title = json.getString("title");
            ai.imageUrl = json.getString("img_url");
            ai.url = json.getString("url");
            ai.domain = json.getString("dcs_domain");
            ai.imgModifiedTime = json.getString("img_modified_time");
            ai.remainTime =  json.getInt("remainTime") * 1000;
            
            ai.actionUrl = String.format(AdLoader.getClickUrl(), ai.adId, ai.campaignId, ai.url);
            
        } catch (JSONException e)
        {
            ai = null;
            e.printStackTrace();
        }

        return ai;
    }

    protected static ArrayList<SsjjAdInfo> parseList(String jsonData)
    {
        ArrayList<SsjjAdInfo> list = new ArrayList<SsjjAdInfo>();
        try
        {
            JSONArray names = new JSONArray(jsonData);
            for (int i = 0; i < names.length(); i++)
            {
                JSONObject jo = names.getJSONObject(i);
                if (jo == null)
                    continue;

                SsjjAdInfo ai = fromJson(jo);
                if (ai != null)
                    list.add(ai);
            }
        } catch (JSONException e)
        {
            // Callers get null for a bad array but an empty list for a valid array with no usable
            // ads.
            list = null;
            e.printStackTrace();
        }

        return list;
    }

    /**
     * @return -1, this < another. 0, this == another. 1, this > another
     */
    public int compareOrder(SsjjAdInfo another)
    {
        // Returns -1, 0 or 1. compareTo casts to this type, so mixing in other objects fails when
        // sorting.
        double a = order;
        double b = another.order;

        return a < b ? -1 : (a > b ? 1 : 0);
    }

    /**
     * An ad counts only when its ad id, campaign id and image URL are all non-blank.
     */
    protected boolean isValid()
    {
        return !ImageCacheHelper.isBlank(adId) && !ImageCacheHelper.isBlank(campaignId)
                && !ImageCacheHelper.isBlank(imageUrl);
    }

    @Override
    public int compareTo(Object another)
    {
        return compareOrder((SsjjAdInfo) another);
    }

}
