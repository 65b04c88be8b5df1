package com.brabevik.utils;

import com.vector.update_app.UpdateAppManager;

import org.json.JSONObject;

/** Reads the update file: {"versionCode": 2, "versionName": "1.1", "link": "https://..."}. */
public class UpdateParser implements UpdateAppManager.Parser<UpdateParser.Update>
{
    public static class Update
    {
        public final int versionCode;
        public final String versionName;
        public final String link;

        Update(int versionCode, String versionName, String link)
        {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.link = link;
        }
    }

    @Override
    public Update parse(String body) throws Exception
    {
        JSONObject o = new JSONObject(body);
        return new Update(o.getInt("versionCode"), o.getString("versionName"), o.getString("link"));
    }
}
