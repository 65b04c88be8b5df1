/*
 * Lists every site from sites.json as a button and ticks the one saved as current. A tap
 * broadcasts willSwitchWebsite locally with the site name, returns RESULT_OK and closes, leaving
 * the actual switch to whatever receiver handles the broadcast.
 */
package com.brabevik.imore;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brabevik.common.ViewUtils;
import com.brabevik.imanga.SharedApplication;
import com.brabevik.imanga.Site;
import com.brabevik.imanganew.R;

/** The manga sources: choosing one switches the app to that site. */
public class ManhuaSSManagerAC extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.manga_source);
        LinearLayout column = ViewUtils.column(this);
        String current = SharedApplication.getSavedSite().name;
        for (final Site site : SharedApplication.getSites())
        {
            // The tick compares names, so two sites with the same name would both be ticked.
            ViewUtils.button(column, (site.name.equals(current) ? "\u2713 " : "") + site.name + "\n" + site.link, v -> {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("willSwitchWebsite").putExtra("site", site.name));
                setResult(RESULT_OK);
                finish();
            });
        }
        setContentView(ViewUtils.scroll(column));
    }
}
