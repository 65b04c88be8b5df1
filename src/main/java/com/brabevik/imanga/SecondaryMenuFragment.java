/*
 * Right drawer listing the current site's tags as scrollable buttons. addTagButtons is shared with
 * HomeFragment, and each button asks EntranceAC to build the fragment for that tag index and
 * switch to it.
 */
package com.brabevik.imanga;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.brabevik.common.ViewUtils;

/** The right drawer: the current site's tags. */
public class SecondaryMenuFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LinearLayout column = ViewUtils.column(getContext());
        addTagButtons(column, (EntranceAC) requireActivity());
        return ViewUtils.scroll(column);
    }

    /** A button for each tag of the current site, opening that tag's screen. */
    static void addTagButtons(LinearLayout column, final EntranceAC activity)
    {
        Site site = SharedApplication.siteManager;
        for (int i = 0; i < site.getTagCount(); i++)
        {
            // Copied to a final local because the lambda cannot capture the changing loop
            // variable.
            final int index = i;
            ViewUtils.button(column, site.getTagName(i), v -> activity.switchFragment(activity.createFragmentForTab(index)));
        }
    }
}
