package com.brabevik.imanga;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.brabevik.common.ViewUtils;

/** One tag of the current site: its name and link, from the arguments tagName and tJLink. */
public class TabFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle b = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout column = ViewUtils.column(getContext());
        ViewUtils.text(column, b.getString("tagName", "No tag"));
        ViewUtils.text(column, b.getString("tJLink", ""));
        return column;
    }
}
