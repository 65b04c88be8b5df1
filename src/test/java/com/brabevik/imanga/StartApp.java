/*
 * Starts the entry activity from the package's launch intent and prints the class name and all the
 * text of the fragment shown as the start screen.
 */
package com.brabevik.imanga;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brabevik.imanganew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's part: starts the launcher activity and prints the start screen (see README). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.brabevik.imanganew");
        // Lifecycle steps are run one by one up to visible, so the content frame is filled before
        // it is read.
        EntranceAC a = Robolectric.buildActivity(EntranceAC.class, launcher).create().start().resume().visible().get();
        Fragment start = a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // AppTest.text puts each TextView's text on its own line.
        System.out.println("Start screen: " + start.getClass().getSimpleName() + "\n" + AppTest.text(start.getView()));
    }
}
