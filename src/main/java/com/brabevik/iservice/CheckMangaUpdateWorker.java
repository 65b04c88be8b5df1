/*
 * Detects changes by content hash. For each tag link of the saved site, the page is fetched, its
 * String.hashCode is stored as hex under pageHash:<link>, and the tag name is added to updatedTags
 * when a stored hash differs. The first check of a link only records its hash, and all writes go
 * to one editor committed at the end.
 */
package com.brabevik.iservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brabevik.imanga.SharedApplication;
import com.brabevik.imanga.Site;
import com.brabevik.utils.HttpUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * When autoCheckMangaUpdate is on, fetches the current site's tag pages and notes under
 * "updatedTags" the names of those whose page changed since the last check.
 */
public class CheckMangaUpdateWorker extends Worker
{
    public CheckMangaUpdateWorker(@NonNull Context context, @NonNull WorkerParameters params)
    {
        super(context, params);
    }

    static void check(Context c)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        if (!sp.getBoolean("autoCheckMangaUpdate", false))
        {
            return;
        }
        Site site = SharedApplication.getSavedSite();
        // Copied because the set returned by getStringSet must not be modified; names accumulate
        // until something else clears the key.
        Set<String> updated = new HashSet<>(sp.getStringSet("updatedTags", new HashSet<>()));
        SharedPreferences.Editor editor = sp.edit();
        for (int i = 0; i < site.getTagCount(); i++)
        {
            String link = site.getTagLink(i);
            try
            {
                // Hashes the whole page text, so any change, such as a timestamp, counts as an
                // update, and a rare collision can hide one.
                String hash = Integer.toHexString(HttpUtils.fetch(link).hashCode());
                String old = sp.getString("pageHash:" + link, null);
                if (old != null && !old.equals(hash))
                {
                    updated.add(site.getTagName(i));
                }
                editor.putString("pageHash:" + link, hash);
            }
            catch (IOException ignored)
            {
                // This page is checked again next time.
            }
        }
        editor.putStringSet("updatedTags", updated).commit();
    }

    @NonNull
    @Override
    public Result doWork()
    {
        check(getApplicationContext());
        return Result.success();
    }
}
