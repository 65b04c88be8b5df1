/*
 * Preference screen built entirely from the setting_preference XML resource, with no code of its
 * own reacting to changes.
 */
package com.brabevik.imore;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.brabevik.imanganew.R;

public class SettingsFragment extends PreferenceFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_preference);
    }
}
