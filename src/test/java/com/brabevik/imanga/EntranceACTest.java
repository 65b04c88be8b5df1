/*
 * Robolectric tests of the entry activity, built on the base class's local answer server and
 * preferences. Most tests launch the activity, often through launchWith to pick a start screen.
 * They then drive its drawers, menu items, keys, results and broadcasts, and check the fragment
 * shown, dialogs, toasts and stored settings. Look-ups made off the main thread are waited for
 * with await before asserting. isGooglePlayBuild is a static flag, so it is set back to false
 * after every test.
 */
package com.brabevik.imanga;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.WorkManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brabevik.core.CacheManager;
import com.brabevik.imanganew.R;
import com.brabevik.imore.AActivity;
import com.brabevik.imore.ManhuaSSManagerAC;
import com.brabevik.imore.OverallStorageManager;
import com.brabevik.imore.SActivity;
import com.brabevik.utils.UsageStats;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

public class EntranceACTest extends AppTest {
    /**
     * The fragment currently in the content frame, i.e. the screen the activity shows.
     */
    static Fragment content(EntranceAC a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Casts the latest shown dialog so its title view and action buttons can be read.
     */
    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static String title() {
        return dialog().getTitleView().getText().toString();
    }

    /** Restricted mode of the Play build. */
    void restrict() {
        // Sets both the stored setting and the static build flag; unrestrict clears only the flag.
        sp.edit().putBoolean("restrictedMode", true).commit();
        SharedApplication.isGooglePlayBuild = true;
    }

    @After
    public void unrestrict() {
        SharedApplication.isGooglePlayBuild = false;
    }

    @Test
    public void firstLaunchPreparesStorageAndDefaults() {
        // A plain launch with no stored firstLaunch is expected to write first-launch defaults,
        // create the download folder and count one launch.
        EntranceAC a = launch();
        assertFalse(sp.getBoolean("appNotFirstLaunch", true));
        assertEquals("first", sp.getString("firstLaunch", ""));
        assertTrue(CacheManager.getDownloadDir(a).isDirectory());
        // The counter defaults to 0, so one launch reads 1.
        assertEquals(1, UsageStats.getLaunchCount(a));
        assertTrue(text(content(a).getView()).contains("Welcome to iManga"));
    }

    @Test
    public void startScreenFollowsFirstLaunchAndRestrictedMode() {
        // Parallel arrays: each stored firstLaunch value expects the fragment class at the same
        // index, and both tag values expect a TabFragment.
        String[] values = {"first", "second", "permission", "home", "tag0", "tag1"};
        Class<?>[] screens = {FirstLaunchFragment.class, SecondLaunchFragment.class, PermissionFragment.class,
                HomeFragment.class, TabFragment.class, TabFragment.class};
        // The site is chosen first so the tag screens have its tags; tag1 is expected to show that
        // site's romance tag link.
        sp.edit().putString("currentSite", "Comic Shelf").commit();
        for (int i = 0; i < values.length; i++) {
            // The value is passed as the assertion message, so a failure names the start screen
            // that went wrong.
            assertEquals(values[i], screens[i], content(launchWith(values[i])).getClass());
        }
        assertTrue(text(content(launchWith("tag1")).getView()).contains("https://comic-shelf.example/tag/romance"));
        // In restricted mode a tag start screen is expected to fall back to home, with the tag and
        // search items hidden and the left drawer locked closed.
        restrict();
        EntranceAC a = launchWith("tag0");
        assertTrue(content(a) instanceof HomeFragment);
        assertFalse(a.tagMenuItem.isVisible() || a.searchMenuItem.isVisible());
        // The lock mode is read from the DrawerLayout that holds the menu frame.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout) a.findViewById(R.id.menu_frame).getParent()).getDrawerLockMode(a.findViewById(R.id.menu_frame)));
    }

    @Test
    public void drawersOpenFromHomeAndTagAndCloseOnSwitch() {
        // Built through a controller so the same activity can be recreated at the end of the test.
        ActivityController<EntranceAC> c = Robolectric.buildActivity(EntranceAC.class).setup();
        EntranceAC a = c.get();
        // The home button toggles the left drawer: the first call opens it, the second closes it.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(a.getSlidingMenu().isMenuShowing());
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(a.getSlidingMenu().isMenuShowing());
        // The tag item opens the secondary drawer on the other side.
        a.onOptionsItemSelected(a.tagMenuItem);
        assertTrue(a.getSlidingMenu().isSecondaryMenuShowing());
        // Tapping a tag is expected to close that drawer and show a tab screen for it; idle(0)
        // runs queued main-looper work first.
        tap(a.findViewById(R.id.menu_frame_two), "Latest");
        idle(0);
        assertFalse(a.getSlidingMenu().isSecondaryMenuShowing());
        assertEquals("Latest", content(a).getArguments().getString("tagName"));
        // A rotation keeps the screen shown.
        assertEquals("Latest", content(c.recreate().get()).getArguments().getString("tagName"));
    }

    @Test
    public void drawerWidthFollowsScreenWidth() {
        // Each pair is a screen width in dp and the expected drawer width. At mdpi one dp is one
        // pixel, so 411 dp expects 240 px and 320 dp expects 220 px.
        for (int[] w : new int[][]{{411, 240}, {400, 240}, {380, 230}, {360, 230}, {320, 220}}) {
            // New qualifiers apply to activities created afterwards, so each case launches again.
            RuntimeEnvironment.setQualifiers("w" + w[0] + "dp-mdpi");
            assertEquals(w[1], launchWith("home").findViewById(R.id.menu_frame).getLayoutParams().width);
        }
    }

    @Test
    public void entriesOpenTheirScreens() {
        EntranceAC a = launchWith("home");
        // Each row holds the drawer label to tap, the activity it should start, and text that
        // activity must show.
        Object[][] entries = {{"Manga sources", ManhuaSSManagerAC.class, "Comic Shelf"}, {"About", AActivity.class, "Version 1.0"},
                {"Storage management", OverallStorageManager.class, "Free:"}, {"Settings", SActivity.class, "Start screen"}};
        for (Object[] e : entries) {
            a.getSlidingMenu().showMenu();
            tap(a.findViewById(R.id.menu_frame), (String) e[0]);
            Intent started = shadowOf(a).getNextStartedActivity();
            // Robolectric only records started intents, so the recorded one is built into a real
            // activity here.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) e[1], started).setup().get();
            idle(100);
            assertTrue(text(screen.getWindow().getDecorView()).contains((String) e[2]));
            // The drawer is still open right after the tap and is expected to be closed once
            // another 500 ms of looper time has run.
            assertTrue(a.getSlidingMenu().isMenuShowing());
            idle(500);
            assertFalse(a.getSlidingMenu().isMenuShowing());
        }
        a.onOptionsItemSelected(a.searchMenuItem);
        assertEquals(SearchAc.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tap(a.findViewById(R.id.menu_frame), "Rate app");
        assertEquals("market://details?id=com.brabevik.imanganew", shadowOf(a).getNextStartedActivity().getDataString());
        tap(a.findViewById(R.id.menu_frame), "Feedback");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        // With checkActivities on, an intent that no activity resolves makes startActivity throw.
        // The rate and feedback taps are therefore expected to fall back to their toasts.
        shadowOf(a.getApplication()).checkActivities(true);
        tap(a.findViewById(R.id.menu_frame), "Rate app");
        assertEquals(a.getString(R.string.ino_android_market), ShadowToast.getTextOfLatestToast());
        tap(a.findViewById(R.id.menu_frame), "Feedback");
        assertEquals(a.getString(R.string.ino_email_account), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void siteSwitchAndStorageBroadcasts() {
        EntranceAC a = launchWith("home");
        // Here the sources label is tapped inside the home content rather than in the drawer.
        tap(content(a).getView(), "Manga sources");
        ManhuaSSManagerAC m = Robolectric.buildActivity(ManhuaSSManagerAC.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The row shows the site name and its address on two lines, so the label must match both
        // lines.
        tap(m.getWindow().getDecorView(), "Comic Shelf\nhttps://comic-shelf.example/");
        idle(0);
        // Picking the site is expected to save it and reload the home content with that site's
        // tags.
        assertEquals("Comic Shelf", SharedApplication.getSavedSite().name);
        assertTrue(text(content(a).getView()).contains("Romance"));
        // The createDBBr broadcast is sent directly to check that the activity's receiver sets the
        // action bar subtitle.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("createDBBr"));
        idle(0);
        assertEquals("Local storage is ready", a.getSupportActionBar().getSubtitle());
    }

    @Test
    public void backTwiceWithinTwoSecondsQuits() {
        EntranceAC a = launchWith("home");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.getSlidingMenu().showMenu();
        // Neither this press with the drawer open nor the next one while isBackBlocked is set may
        // show the quit toast, as checked below.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        a.getSlidingMenu().showContent();
        EntranceAC.isBackBlocked = true;
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        EntranceAC.isBackBlocked = false;
        assertNotEquals(a.getString(R.string.press_again_to_quit), ShadowToast.getTextOfLatestToast());
        // The first counted press shows the prompt; a second press within 2 s quits.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(a.getString(R.string.press_again_to_quit), ShadowToast.getTextOfLatestToast());
        // Moving the last press 2001 ms into the past puts it outside the 2 s window. The next
        // press therefore only prompts again, and the one after that finishes and stores
        // lastExitTime.
        a.lastBackPressTime -= 2001;
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing() && sp.contains("lastExitTime"));
    }

    @Test
    public void storagePermissionAnswerIsHandled() throws Exception {
        EntranceAC a = launchWith("home");
        // The launch asks for storage permission with request code 12.
        assertEquals(12, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(12, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        // A denial is expected to give only a warning toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You may can't read manga offline"));
        // The download check that the launch started makes the folder; it goes again before the grant.
        await(() -> CacheManager.getDownloadDir(a).isDirectory());
        // Removing the folder makes the isDirectory check below show that the grant itself
        // recreated it.
        CacheManager.getDownloadDir(a).delete();
        a.onRequestPermissionsResult(12, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        assertTrue(CacheManager.getDownloadDir(a).isDirectory());
        assertEquals("Local storage is ready", a.getSupportActionBar().getSubtitle());
    }

    @Test
    public void countryComesFromSimElseFromIpLookups() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A SIM country is expected to be stored as is, with no look-up.
        shadowOf(tm).setSimCountryIso("de");
        launch();
        assertEquals("de", sp.getString("countryCode", ""));
        sp.edit().remove("countryCode").commit();
        shadowOf(tm).setSimCountryIso("");
        // With the SIM country empty, /json is expected to give the country, stored in lower case.
        // / is expected to give the public address as text, with its trailing newline trimmed.
        answers.put("/json", "{\"countryCode\":\"FR\"}");
        answers.put("/", "203.0.113.7\n");
        launch();
        // Both values are written from a background thread, so the test waits for both keys.
        await(() -> sp.contains("countryCode") && sp.contains("publicIp"));
        assertEquals("fr", sp.getString("countryCode", ""));
        assertEquals("203.0.113.7", sp.getString("publicIp", ""));
    }

    @Test
    public void newerUpdateOpensDialogWithWorkingButtons() throws Exception {
        // Version code 2 is expected to count as newer than the built app, so a dialog appears;
        // code 1 below is not.
        answers.put("/update", "{\"versionCode\":2,\"versionName\":\"1.1\",\"link\":\"https://imanga.example/1.1.apk\"}");
        EntranceAC a = launch();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("New update available: v1.1", title());
        // Positive opens the download link, negative copies it to the clipboard, and neutral opens
        // the app website; each result is read from the latest started intent or clip.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("https://imanga.example/1.1.apk", shadowOf(a).getNextStartedActivity().getDataString());
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://imanga.example/1.1.apk", cm.getPrimaryClip().getItemAt(0).getText().toString());
        dialog().getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(a.getString(R.string.app_website), shadowOf(a).getNextStartedActivity().getDataString());

        answers.put("/update", "{\"versionCode\":1,\"versionName\":\"1.0\",\"link\":\"x\"}");
        ShadowDialog.reset();
        launchWith("home");
        // No await here, since nothing should appear; a fixed wait gives the check time to finish
        // before asserting that no dialog exists.
        Thread.sleep(500);
        idle(0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ageGateModesAskOnceAndAnswersSetAccess() {
        // Mode 2 expects no age dialog. Mode 3 expects one only once. Mode 4 expects it again
        // after accessToAllContentShown is cleared.
        sp.edit().putString("ageGateMode", "2").commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        sp.edit().putString("ageGateMode", "3").commit();
        launchWith("home");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(sp.getBoolean("accessToAllContent", false));
        ShadowDialog.reset();
        launchWith("home");
        assertNull(ShadowDialog.getLatestDialog());
        sp.edit().putString("ageGateMode", "4").putBoolean("accessToAllContentShown", false).commit();
        EntranceAC a = launchWith("home");
        // Refusing is expected to deny access and close the activity.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(sp.getBoolean("accessToAllContent", true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void notesNotSeenBeforeAreShown() throws Exception {
        // n1 is already in the stored seen set, so only n2 should produce a dialog, and its id is
        // added to the set.
        answers.put("/note_an.json", "[{\"id\":\"n1\",\"title\":\"Old\",\"text\":\"\"},{\"id\":\"n2\",\"title\":\"New sites\",\"text\":\"Two more.\"}]");
        sp.edit().putStringSet("appNoteIds", Collections.singleton("n1")).commit();
        launchWith("home");
        // The notes arrive off the main thread; the set gaining n2 marks that handling is done.
        await(() -> sp.getStringSet("appNoteIds", null).contains("n2"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("New sites", title());
    }

    @Test
    public void guidesShowOnceAndFlagsLoad() {
        EntranceAC a = launch();
        // A first launch shows a guide as an image toast.
        assertTrue(ShadowToast.getLatestToast().getView() instanceof ImageView);
        // After about 10.5 s of looper time the left drawer is expected open, with no dialog.
        idle(10500);
        assertTrue(a.getSlidingMenu().isMenuShowing());
        assertNull(ShadowDialog.getLatestDialog());
        // Marks the reader guide as seen. On the next launch the static guide flags are expected
        // to be loaded from preferences, with the history guide still unseen.
        EntranceAC.setPreferenceFlag(a, "G_READER");
        ShadowToast.reset();
        EntranceAC b = launchWith("home");
        assertTrue(EntranceAC.readerGuide && EntranceAC.lrDrawerGuide && !EntranceAC.historyGuide);
        // Guides already flagged show no toast; after the same wait the source info dialog appears
        // instead, and the drawer stays shut.
        assertEquals(0, ShadowToast.shownToastCount());
        idle(10500);
        assertEquals("Manga source: Manga One", title());
        assertTrue(sp.getBoolean("showSourceInfo", false));
        assertFalse(b.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void promptsFollowLaunchCountAndProStatus() {
        // The stored count is one less than the launch number, since a launch adds one. Launches
        // 3, 100 and 200 expect a prompt; launch 4 does not.
        for (long count : new long[]{2, 3, 99, 199}) {
            ShadowDialog.reset();
            sp.edit().putLong("launchCount", count).commit();
            launchWith("home");
            idle(500);
            assertEquals("launch " + (count + 1), count != 3, ShadowDialog.getLatestDialog() != null);
        }
        // The prompt left from launch 200 offers the upgrade; accepting it shows a toast.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Upgrade to iManga Pro"));
        restrict();
        // Restricted counts 4, 5 and 11 mean launches 5, 6 and 12. Exactly one toast is expected
        // only on launch 6; launch 12 is marked pro.
        for (long count : new long[]{4, 5, 11}) {
            ShadowToast.reset();
            sp.edit().putLong("launchCount", count).putBoolean("isProVersion", count == 11).commit();
            launchWith("home");
            assertEquals("launch " + (count + 1), count == 5, ShadowToast.shownToastCount() == 1);
        }
        sp.edit().putBoolean("adsEnabled", true).commit();
        // Result code 12 with ads enabled is expected to leave the ads SDK muted.
        launchWith("home").onActivityResult(12, Activity.RESULT_OK, null);
        assertTrue(com.applovin.sdk.AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()).getSettings().isMuted());
    }

    @Test
    public void adsFreeLastsOneDay() {
        EntranceAC a = launchWith("home");
        long now = System.currentTimeMillis();
        // Each pair is a start time and whether ads-free should be active. 0 means unset, 10 h ago
        // is within the day, 30 h ago has lapsed, and one hour ahead still counts.
        for (long[] c : new long[][]{{0, 0}, {now - 10 * 3600_000L, 1}, {now - 30 * 3600_000L, 0}, {now + 3600_000L, 1}}) {
            sp.edit().putLong("adsfreeBeginTime", c[0]).commit();
            assertEquals(c[1] == 1, a.isAdsFreeActive(sp));
        }
    }

    @Test
    public void resultsReachTheirFragments() {
        EntranceAC a = launchWith("permission");
        assertTrue(text(content(a).getView()).contains("not granted"));
        // After the image permission is granted, request code 2 is expected to refresh the
        // permission screen.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        a.onActivityResult(2, Activity.RESULT_OK, null);
        assertTrue(text(content(a).getView()).contains("is granted"));
        a.switchFragment(new HomeFragment());
        idle(0);
        // Switching to the second site and rebuilding its tags lets HomeFragment's result show
        // that site's name first.
        SharedApplication.setCurrentSite(SharedApplication.getSites().get(1));
        ((SharedApplication) a.getApplication()).prepareTags();
        a.onActivityResult(HomeFragment.REQUEST_CODE, Activity.RESULT_OK, null);
        assertTrue(text(content(a).getView()).startsWith("Comic Shelf"));
    }

    @Test
    public void pauseClosesDrawersAfterTwoSeconds() {
        ActivityController<EntranceAC> c = Robolectric.buildActivity(EntranceAC.class).setup();
        c.get().getSlidingMenu().showMenu();
        // A pause followed at once by resume clears isPaused, and the drawer is still open after 2
        // s.
        c.pause().resume();
        assertFalse(EntranceAC.isPaused);
        idle(2000);
        assertTrue(c.get().getSlidingMenu().isMenuShowing());
        // A pause that stays in place is expected to close the drawer after 2 s.
        c.pause();
        assertTrue(EntranceAC.isPaused);
        idle(2000);
        assertFalse(c.get().getSlidingMenu().isMenuShowing());
    }

    @Test
    public void imageOptionsFollowHeapSize() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // A 32 MB memory class expects an image height of 3000; with isLargeHeap set it expects
        // 10000.
        shadowOf(am).setMemoryClass(32);
        launch();
        assertEquals(3000, EntranceAC.createImageOptions().getHeight());
        EntranceAC.isLargeHeap = true;
        assertEquals(10000, EntranceAC.createImageOptions().getHeight());
    }

    @Test
    public void backgroundWorkIsEnqueuedAndEachWorkerDoesItsJob() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // A cache file that the auto-clear work is expected to delete.
        File cached = new File(CacheManager.getCacheDir(c), "page.jpg");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        // /popular answers with a body that differs from the stored page value, so the update
        // check is expected to record Popular as updated.
        answers.put("/popular", "new chapters");
        sp.edit().putBoolean("autoDeleteImageCache", true).putBoolean("autoCheckMangaUpdate", true)
                .putString("pageHash:https://manga-one.example/popular", "old").commit();
        launchWith("home");
        // Each unique work name is expected to be enqueued exactly once.
        for (String work : new String[]{"checkDownloadWork", "checkUpdateWorkRequest", "autoClearCacheWorkRequest"}) {
            assertEquals(work, 1, WorkManager.getInstance(c).getWorkInfosForUniqueWork(work).get().size());
        }
        // These effects come from other threads, so the test waits for all three before asserting
        // each one.
        await(() -> !cached.exists() && CacheManager.getDownloadDir(c).isDirectory() && sp.contains("updatedTags"));
        assertFalse(cached.exists());
        assertTrue(CacheManager.getDownloadDir(c).isDirectory());
        assertEquals(Collections.singleton("Popular"), sp.getStringSet("updatedTags", null));
    }
}
