/*
 * About screen showing the app name and, when the package manager finds this package, its version
 * name; a failed lookup is swallowed, so the screen still shows without a version line.
 */
package com.brabevik.imore;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brabevik.common.ViewUtils;
import com.brabevik.imanganew.R;

public class AActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.iabout);
        LinearLayout column = ViewUtils.column(this);
        ViewUtils.text(column, getString(R.string.app_name));
        try
        {
            ViewUtils.text(column, "Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        }
        catch (PackageManager.NameNotFoundException ignored)
        {
        }
        setContentView(column);
    }
}
