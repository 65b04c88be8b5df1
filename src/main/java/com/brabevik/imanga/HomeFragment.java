/*
 * Home screen showing the current site's name and link, a button for each tag of that site, and a
 * button that opens the source chooser. When onActivityResult is called, the site text is redrawn
 * from SharedApplication.siteManager.
 */
package com.brabevik.imanga;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brabevik.common.ViewUtils;
import com.brabevik.imanganew.R;
import com.brabevik.imore.ManhuaSSManagerAC;

/** The current site and its tags. */
public class HomeFragment extends Fragment
{
    public static final int REQUEST_CODE = 1;

    private TextView site;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LinearLayout column = ViewUtils.column(getContext());
        site = ViewUtils.text(column, "");
        showSite();
        // Casts the host activity, so this fragment only works inside EntranceAC.
        SecondaryMenuFragment.addTagButtons(column, (EntranceAC) requireActivity());
        ViewUtils.button(column, getString(R.string.manga_source), v -> requireActivity()
                .startActivityForResult(new Intent(getContext(), ManhuaSSManagerAC.class), REQUEST_CODE));
        return column;
    }

    void showSite()
    {
        // Reads the static siteManager, which must be non-null (prepareTags sets it) before the
        // view is created, or this throws.
        site.setText(SharedApplication.siteManager.name + "\n" + SharedApplication.siteManager.link);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        showSite();
    }
}
