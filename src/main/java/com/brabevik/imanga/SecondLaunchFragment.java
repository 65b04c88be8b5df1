/*
 * Welcome-back screen showing one line with the current site's name, read from
 * SharedApplication.siteManager, which must already be set or creating the view throws.
 */
package com.brabevik.imanga;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.brabevik.common.ViewUtils;

public class SecondLaunchFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LinearLayout column = ViewUtils.column(getContext());
        ViewUtils.text(column, "Welcome back to iManga. Current site: " + SharedApplication.siteManager.name);
        return column;
    }
}
