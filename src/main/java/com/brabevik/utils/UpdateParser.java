package com.brabevik.utils;

import com.vector.update_app.UpdateAppManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the update file: {"versionCode": 2, "versionName": "1.1", "link": "https://..."}. */
public class UpdateParser implements UpdateAppManager.Parser<JSONObject>
{
    @Override
    public JSONObject parse(String body) throws JSONException
    {
        return new JSONObject(body);
    }
}
