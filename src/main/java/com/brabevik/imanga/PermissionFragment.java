/*
 * Shows whether the app holds its image-read permission and offers a button to the system
 * app-details page. The status text is computed once on creation and again whenever
 * onActivityResult is called, so a change made in settings can be shown.
 */
package com.brabevik.imanga;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brabevik.common.ViewUtils;

/** Shows whether storage access is granted, with a way to the app's system settings. */
public class PermissionFragment extends Fragment
{
    private TextView state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LinearLayout column = ViewUtils.column(getContext());
        state = ViewUtils.text(column, "");
        // onActivityResult does not check request code 2; any result refreshes the state.
        ViewUtils.button(column, "Open app settings", v -> requireActivity().startActivityForResult(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + requireContext().getPackageName())), 2));
        showState();
        return column;
    }

    void showState()
    {
        // From TIRAMISU on, READ_MEDIA_IMAGES takes the place of READ_EXTERNAL_STORAGE, so the
        // permission checked is picked by SDK level.
        boolean granted = ContextCompat.checkSelfPermission(requireContext(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        state.setText(granted ? "Storage access is granted." : "Storage access is not granted: offline reading needs it.");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        showState();
    }
}
