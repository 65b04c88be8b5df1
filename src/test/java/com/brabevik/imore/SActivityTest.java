/*
 * Robolectric tests of the settings screen, reached from the entry activity's drawer. They write
 * preferences directly and check that summaries, night mode and the reader flag follow. They
 * choose a storage folder through the file picker or a direct result, and toggle the
 * content-access box through its dialog. They close the screen by home, back or a rightward swipe.
 */
package com.brabevik.imore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatDelegate;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amaze.filemanager.activities.MainActivity;
import com.brabevik.common.ThemeUtils;
import com.brabevik.imanga.AppTest;
import com.brabevik.imanga.EntranceAC;
import com.brabevik.imanganew.R;
import com.brabevik.ireader.MangaReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class SActivityTest extends AppTest {
    /** Opens the settings from the main screen's menu entry. */
    SActivity open() {
        EntranceAC a = launchWith("home");
        tap(a.findViewById(R.id.menu_frame), "Settings");
        // The intent recorded by the drawer tap is built into the settings activity; idle(100)
        // lets its queued setup run.
        SActivity s = Robolectric.buildActivity(SActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        idle(100);
        return s;
    }

    /**
     * Presses a button on the latest dialog, which must be a MaterialDialog.
     */
    static void click(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
    }

    void choose(SActivity s, String folder) {
        // Sends a picker result directly, with request code 0 and the folder under the folderPath
        // extra.
        s.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("folderPath", folder));
    }

    @Test
    public void summariesFollowTheSettings() {
        SActivity s = open();
        assertEquals("Home", s.firstLaunchPreference.getSummary());
        assertEquals("Follow the system", s.themeModePreference.getSummary());
        // Each stored firstLaunch value must give, as the summary, the display entry at the same
        // index.
        String[] values = s.getResources().getStringArray(R.array.first_launch_value);
        for (int i = 0; i < values.length; i++) {
            sp.edit().putString("firstLaunch", values[i]).commit();
            assertEquals(s.getResources().getStringArray(R.array.first_launch)[i], s.firstLaunchPreference.getSummary());
        }
        int[] cuts = {R.string.auto_cut_two_page, R.string.force_cut_two_page, R.string.no_cut_two_page};
        for (int i = 0; i < cuts.length; i++) {
            // The stored values auto, force and none map in order to the three cut-type strings.
            sp.edit().putString("pageCutType", new String[]{"auto", "force", "none"}[i]).commit();
            assertEquals(s.getString(cuts[i]), s.pageCutPreference.getSummary());
        }
    }

    @Test
    public void themeModeIsApplied() {
        SActivity s = open();
        String[][] modes = {{"dark", "Dark"}, {"light", "Light"}, {"default", "Follow the system"}};
        int[] night = {AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        for (int i = 0; i < modes.length; i++) {
            // Writing themMode alone, without touching the screen, is expected to update night
            // mode and the summary at once.
            sp.edit().putString("themMode", modes[i][0]).commit();
            assertEquals(night[i], AppCompatDelegate.getDefaultNightMode());
            // Only dark mode counts as a dark theme.
            assertEquals(i == 0, ThemeUtils.isDarkTheme());
            assertEquals(modes[i][1], s.themeModePreference.getSummary());
        }
    }

    @Test
    public void chosenStorageFolderIsCheckedSavedAndDownloadsMoved() throws Exception {
        SActivity s = open();
        File ext = Environment.getExternalStorageDirectory();
        // A downloaded page under the default folder gives the move something to carry.
        File book = new File(ext, "mangabird/download/One Piece/1.jpg");
        book.getParentFile().mkdirs();
        book.createNewFile();
        new File(ext, "books").mkdirs();
        s.onPreferenceClick(s.storagePathPreference);
        // The first dialog is dismissed; the second click goes on to the folder picker.
        click(DialogAction.NEGATIVE);
        s.onPreferenceClick(s.storagePathPreference);
        MainActivity m = Robolectric.buildActivity(MainActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        tap(m.getWindow().getDecorView(), "books");
        tap(m.getWindow().getDecorView(), "Choose this folder");
        s.onActivityResult(0, Activity.RESULT_OK, shadowOf(m).getResultIntent());
        // Choosing books is expected to append the app's folder name, then save that path and show
        // it as the summary.
        String moved = ext.getPath() + "/books/mangabird";
        assertEquals(moved, sp.getString("storagePath", ""));
        assertEquals(moved, s.storagePathPreference.getSummary());
        // Confirming the move is expected to put the downloaded page under the new folder.
        click(DialogAction.POSITIVE);
        assertTrue(new File(moved, "download/One Piece/1.jpg").exists());

        ShadowDialog.reset();
        choose(s, ext.getPath() + "/books");
        // Choosing the folder already in use is expected to show no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        choose(s, "/no/such/folder");
        // A folder that does not exist is expected to fail the write check with a toast naming the
        // package.
        assertEquals(s.getString(R.string.not_writtable_storage, s.getPackageName()), ShadowToast.getTextOfLatestToast());
        // A "mangabird" file blocks the folder: the second volume's app folder takes its place.
        new File(ext, "blocked").mkdirs();
        new File(ext, "blocked/mangabird").createNewFile();
        choose(s, ext.getPath() + "/blocked");
        assertEquals(s.getStoragePaths().get(1) + "/Android/data/com.brabevik.imanganew/files/mangabird", sp.getString("storagePath", ""));
    }

    @Test
    public void accessToAllContentAsksTheAgeAndFollowsTheAdsStatus() {
        // With showAdsStatus at 1 the box is enabled; a fresh screen opened with launchCount 0 is
        // expected to disable it.
        sp.edit().putString("showAdsStatus", "1").commit();
        SActivity s = open();
        assertTrue(s.accessToAllContentPreference.isEnabled());
        sp.edit().putLong("launchCount", 0).commit();
        SActivity unused = Robolectric.buildActivity(SActivity.class).setup().get();
        idle(100);
        assertFalse(unused.accessToAllContentPreference.isEnabled());

        CheckBoxPreference box = (CheckBoxPreference) s.accessToAllContentPreference;
        // The handler sees the box already checked, as a tap would leave it. Positive keeps it and
        // stores access; negative unchecks it and stores no access.
        box.setChecked(true);
        s.onPreferenceClick(box);
        click(DialogAction.POSITIVE);
        assertTrue(box.isChecked() && sp.getBoolean("accessToAllContent", false));
        s.onPreferenceClick(box);
        click(DialogAction.NEGATIVE);
        assertFalse(box.isChecked() || sp.getBoolean("accessToAllContent", true));
    }

    @Test
    public void switchToBannerReachesTheReader() {
        open();
        // The reader's static flag is expected to follow the stored value while the settings
        // screen is open.
        sp.edit().putBoolean("switchToBanner", true).commit();
        assertTrue(MangaReader.switchToBanner);
        sp.edit().putBoolean("switchToBanner", false).commit();
        assertFalse(MangaReader.switchToBanner);
    }

    @Test
    public void homeBackAndSwipeRightClose() {
        SActivity s = open();
        // The home item is expected to finish with the fade-scale exit animation.
        s.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(s.isFinishing());
        assertEquals(R.anim.fade_scale_out, shadowOf(s).getPendingTransitionExitAnimationResourceId());
        s = open();
        s.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(s.isFinishing());
        s = open();
        // Each row holds an action, x and event time in ms; y stays at 300, so the finger moves
        // 350 px right over 40 ms.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 50, 0}, {MotionEvent.ACTION_MOVE, 200, 20}, {MotionEvent.ACTION_UP, 400, 40}}) {
            s.getListView().dispatchTouchEvent(MotionEvent.obtain(0, e[2], e[0], e[1], 300, 0));
        }
        assertTrue(s.isFinishing());
    }

    @Test
    public void storagePathsComeFromTheEnvironment() {
        // Expects the EXTERNAL_STORAGE and SECONDARY_STORAGE environment values, in that order.
        assertEquals(Arrays.asList(System.getenv("EXTERNAL_STORAGE"), System.getenv("SECONDARY_STORAGE")), open().getStoragePaths());
    }
}
