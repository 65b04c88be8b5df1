/*
 * Search screen holding one query field whose hint names the site saved in preferences, not
 * siteManager.
 */
package com.brabevik.imanga;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brabevik.common.ViewUtils;
import com.brabevik.imanganew.R;

public class SearchAc extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search);
        LinearLayout column = ViewUtils.column(this);
        EditText query = new EditText(this);
        // getSavedSite loads sites.json on first use and falls back to the first site when none is
        // saved.
        query.setHint("Search manga on " + SharedApplication.getSavedSite().name);
        column.addView(query);
        setContentView(column);
    }
}
