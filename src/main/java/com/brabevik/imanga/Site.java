/*
 * One entry of assets/sites.json. name and link are read eagerly, while tags stay a JSON array
 * looked up by index on each call. load parses the whole file into a list and turns a missing or
 * malformed file into an IllegalStateException.
 */
package com.brabevik.imanga;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** A manga site and its tags, as listed in assets/sites.json. */
public class Site
{
    public final String name;
    public final String link;
    private final JSONArray tags;

    Site(JSONObject o) throws JSONException
    {
        name = o.getString("name");
        link = o.getString("link");
        tags = o.getJSONArray("tags");
    }

    static List<Site> load(Context context)
    {
        List<Site> sites = new ArrayList<>();
        try (InputStream in = context.getAssets().open("sites.json"))
        {
            JSONArray a = new JSONArray(new String(in.readAllBytes(), "UTF-8"));
            for (int i = 0; i < a.length(); i++)
            {
                sites.add(new Site(a.getJSONObject(i)));
            }
        }
        catch (IOException | JSONException e)
        {
            throw new IllegalStateException("sites.json is missing or broken", e);
        }
        return sites;
    }

    public int getTagCount()
    {
        return tags.length();
    }

    public String getTagName(int index)
    {
        // optJSONObject returns null for an out-of-range index or a non-object entry, so such an
        // index throws NullPointerException; a missing name gives an empty string.
        return tags.optJSONObject(index).optString("name");
    }

    public String getTagLink(int index)
    {
        return tags.optJSONObject(index).optString("link");
    }
}
