/*
 * Left drawer that turns each ENTRIES string into a button. A tap builds a throwaway menu item
 * with the same title and passes it to the activity's onOptionsItemSelected, so the activity
 * dispatches by title rather than by id.
 */
package com.brabevik.imanga;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.brabevik.common.ViewUtils;
import com.brabevik.imanganew.R;

/** The left drawer: the entries that EntranceAC.onOptionsItemSelected handles by title. */
public class MenuFragment extends Fragment
{
    static final int[] ENTRIES = {R.string.isetting, R.string.manga_source, R.string.storage_management,
            R.string.iabout, R.string.ifeedback, R.string.irate_app};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LinearLayout column = ViewUtils.column(getContext());
        for (int entry : ENTRIES)
        {
            final String title = getString(entry);
            // The PopupMenu only supplies a MenuItem object and is never shown.
            ViewUtils.button(column, title, v -> requireActivity().onOptionsItemSelected(
                    new PopupMenu(requireContext(), v).getMenu().add(title)));
        }
        return ViewUtils.scroll(column);
    }
}
