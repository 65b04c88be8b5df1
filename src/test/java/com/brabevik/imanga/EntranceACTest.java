package com.brabevik.imanga;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.app.ActivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.WorkManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brabevik.core.CacheManager;
import com.brabevik.utils.UsageStats;
import com.brabevik.imanganew.R;
import com.brabevik.imore.AActivity;
import com.brabevik.imore.ManhuaSSManagerAC;
import com.brabevik.imore.OverallStorageManager;
import com.brabevik.imore.SActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class EntranceACTest extends AppTest
{
    static Fragment content(EntranceAC a)
    {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static MaterialDialog dialog()
    {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstLaunchWritesDefaultsAndOpensFirstLaunchScreen()
    {
        EntranceAC a = launch();
        assertFalse(sp.getBoolean("appNotFirstLaunch", true));
        assertEquals("first", sp.getString("firstLaunch", ""));
        assertTrue(CacheManager.getDownloadDir(a).isDirectory());
        assertEquals(1, UsageStats.getLaunchCount(a));
        assertTrue(content(a) instanceof FirstLaunchFragment);
        assertTrue(text(content(a).getView()).contains("Welcome to iManga"));
    }

    @Test
    public void backgroundWorkIsEnqueuedAndEachWorkerDoesItsJob() throws Exception
    {
        Context c = RuntimeEnvironment.getApplication();
        File cached = new File(CacheManager.getCacheDir(c), "page.jpg");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        answers.put("/popular", "new chapters");
        sp.edit().putBoolean("autoDeleteImageCache", true).putBoolean("autoCheckMangaUpdate", true)
                .putString("pageHash:https://manga-one.example/popular", "old").commit();
        launchWith("home");
        WorkManager wm = WorkManager.getInstance(c);
        for (String work : new String[]{"checkDownloadWork", "checkUpdateWorkRequest", "autoClearCacheWorkRequest"})
        {
            assertEquals(work, 1, wm.getWorkInfosForUniqueWork(work).get().size());
        }
        await(() -> !cached.exists() && CacheManager.getDownloadDir(c).isDirectory()
                && sp.getStringSet("updatedTags", java.util.Collections.emptySet()).contains("Popular"));
        assertFalse(cached.exists());
        assertTrue(CacheManager.getDownloadDir(c).isDirectory());
        assertTrue(sp.getStringSet("updatedTags", null).contains("Popular"));
    }

    @Test
    public void startScreenFollowsFirstLaunchAndRestrictedMode()
    {
        String[] values = {"first", "second", "permission", "home", "tag0", "tag1"};
        Class<?>[] screens = {FirstLaunchFragment.class, SecondLaunchFragment.class, PermissionFragment.class,
                HomeFragment.class, TabFragment.class, TabFragment.class};
        sp.edit().putString("currentSite", "Comic Shelf").commit();
        for (int i = 0; i < values.length; i++)
        {
            Fragment f = content(launchWith(values[i]));
            assertEquals(values[i], screens[i], f.getClass());
            assertFalse(values[i], text(f.getView()).trim().isEmpty());
        }
        assertEquals("https://comic-shelf.example/tag/romance", content(launchWith("tag1")).getArguments().getString("tJLink"));

        sp.edit().putBoolean("restrictedMode", true).commit();
        SharedApplication.isGooglePlayBuild = true;
        try
        {
            EntranceAC a = launchWith("tag0");
            assertTrue(content(a) instanceof HomeFragment);
            assertFalse(a.tagMenuItem.isVisible() || a.searchMenuItem.isVisible());
            a.p().showMenu();
            assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout) a.findViewById(R.id.menu_frame).getParent()).getDrawerLockMode(GravityCompat.START));
        }
        finally
        {
            SharedApplication.isGooglePlayBuild = false;
        }
    }

    @Test
    public void drawersOpenFromHomeAndTagAndCloseOnSwitch()
    {
        EntranceAC a = launchWith("home");
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(a.p().b());
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(a.p().b());
        a.onOptionsItemSelected(a.tagMenuItem);
        idle(100);
        assertTrue(a.p().c());
        tap(a.findViewById(R.id.menu_frame_two), "Latest");
        idle(100);
        assertFalse(a.p().c());
        assertEquals("Latest", content(a).getArguments().getString("tagName"));
    }

    @Test
    public void drawerWidthFollowsScreenWidth()
    {
        int[][] widths = {{411, 240}, {380, 230}, {320, 220}};
        for (int[] w : widths)
        {
            RuntimeEnvironment.setQualifiers("w" + w[0] + "dp-mdpi");
            assertEquals(w[1], launchWith("home").findViewById(R.id.menu_frame).getLayoutParams().width);
        }
    }

    @Test
    public void entriesOpenTheirScreens()
    {
        EntranceAC a = launchWith("home");
        Object[][] entries = {{R.string.isetting, SActivity.class, "Start screen"}, {R.string.manga_source, ManhuaSSManagerAC.class, "Comic Shelf"},
                {R.string.storage_management, OverallStorageManager.class, "Storage folder"}, {R.string.iabout, AActivity.class, "Version 1.0"}};
        for (Object[] e : entries)
        {
            a.p().showMenu();
            tap(a.findViewById(R.id.menu_frame), a.getString((Integer) e[0]));
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), started.getComponent().getClassName());
            if (e[1] != SActivity.class)
            {
                Activity screen = Robolectric.buildActivity((Class<? extends Activity>) e[1], started).setup().get();
                assertTrue(text(screen.getWindow().getDecorView()).contains((String) e[2]));
            }
            idle(500);
            assertFalse(a.p().b());
        }
        a.onOptionsItemSelected(a.searchMenuItem);
        assertEquals(SearchAc.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tap(a.findViewById(R.id.menu_frame), "Rate app");
        assertEquals("market://details?id=com.brabevik.imanganew", shadowOf(a).getNextStartedActivity().getDataString());
        tap(a.findViewById(R.id.menu_frame), "Feedback");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

        shadowOf(a.getApplication()).checkActivities(true);
        tap(a.findViewById(R.id.menu_frame), "Rate app");
        assertEquals(a.getString(R.string.ino_android_market), ShadowToast.getTextOfLatestToast());
        tap(a.findViewById(R.id.menu_frame), "Feedback");
        assertEquals(a.getString(R.string.ino_email_account), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void siteSwitchAndStorageBroadcasts()
    {
        EntranceAC a = launchWith("home");
        tap(content(a).getView(), "Manga sources");
        Intent sources = shadowOf(a).getNextStartedActivity();
        ManhuaSSManagerAC m = Robolectric.buildActivity(ManhuaSSManagerAC.class, sources).setup().get();
        tap(m.getWindow().getDecorView(), "Comic Shelf\nhttps://comic-shelf.example/");
        idle(0);
        assertEquals("Comic Shelf", SharedApplication.siteManager.name);
        assertEquals("Comic Shelf", SharedApplication.getSavedSite().name);
        assertTrue(content(a) instanceof HomeFragment);
        assertTrue(text(content(a).getView()).contains("Romance"));

        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("createDBBr"));
        idle(0);
        assertEquals("Local storage is ready", a.getSupportActionBar().getSubtitle());
    }

    @Test
    public void backTwiceWithinTwoSecondsQuits()
    {
        EntranceAC a = launchWith("home");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.p().showMenu();
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        a.p().a();
        EntranceAC.isBackBlocked = true;
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        EntranceAC.isBackBlocked = false;
        assertNotEquals(a.getString(R.string.press_again_to_quit), ShadowToast.getTextOfLatestToast());

        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(a.getString(R.string.press_again_to_quit), ShadowToast.getTextOfLatestToast());
        a.lastBackPressTime -= 2001;
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
        assertTrue(sp.getLong("lastExitTime", 0) > 0);
        assertNull(CacheManager.getStorage());
    }

    @Test
    public void storagePermissionIsAskedAndItsAnswerHandled() throws Exception
    {
        EntranceAC a = launchWith("permission");
        assertEquals(12, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(12, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You may can't read manga offline"));
        // The download check that the launch started makes the folder: it goes again before the grant.
        await(() -> CacheManager.getDownloadDir(a).isDirectory());
        CacheManager.getDownloadDir(a).delete();

        a.onRequestPermissionsResult(12, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        assertTrue(CacheManager.getDownloadDir(a).isDirectory());
        assertEquals("Local storage is ready", a.getSupportActionBar().getSubtitle());
    }

    @Test
    public void countryComesFromSimElseFromIpLookups() throws Exception
    {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("de");
        launch();
        assertEquals("de", sp.getString("countryCode", ""));

        sp.edit().remove("countryCode").commit();
        shadowOf(tm).setSimCountryIso("");
        answers.put("/json", "{\"countryCode\":\"FR\"}");
        answers.put("/", "203.0.113.7\n");
        launch();
        await(() -> sp.contains("countryCode") && sp.contains("publicIp"));
        assertEquals("fr", sp.getString("countryCode", ""));
        assertEquals("203.0.113.7", sp.getString("publicIp", ""));
    }

    @Test
    public void newerUpdateOpensDialogWithWorkingButtons() throws Exception
    {
        answers.put("/update", "{\"versionCode\":2,\"versionName\":\"1.1\",\"link\":\"https://imanga.example/app-1.1.apk\"}");
        EntranceAC a = launch();
        await(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog d = dialog();
        assertEquals("New update available: v1.1", d.getTitleView().getText().toString());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("https://imanga.example/app-1.1.apk", shadowOf(a).getNextStartedActivity().getDataString());
        d.getActionButton(DialogAction.NEGATIVE).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://imanga.example/app-1.1.apk", cm.getPrimaryClip().getItemAt(0).getText().toString());
        d.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(a.getString(R.string.app_website), shadowOf(a).getNextStartedActivity().getDataString());

        answers.put("/update", "{\"versionCode\":1,\"versionName\":\"1.0\",\"link\":\"https://imanga.example/app-1.0.apk\"}");
        ShadowDialog.reset();
        launchWith("home");
        Thread.sleep(500);
        idle(0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ageGateModesAskOnceAndAnswersSetAccess()
    {
        sp.edit().putString("ageGateMode", "0").commit();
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
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(sp.getBoolean("accessToAllContent", true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void notesNotSeenBeforeAreShownOnce() throws Exception
    {
        answers.put("/note_an.json", "[{\"id\":\"n1\",\"title\":\"Old\",\"text\":\"seen\"},{\"id\":\"n2\",\"title\":\"New sources\",\"text\":\"Two more sites.\"}]");
        sp.edit().putStringSet("appNoteIds", java.util.Collections.singleton("n1")).commit();
        launchWith("home");
        await(() -> sp.getStringSet("appNoteIds", null).contains("n2"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("New sources", dialog().getTitleView().getText().toString());
    }

    @Test
    public void guidesShowOnceAndFlagsLoad()
    {
        EntranceAC a = launch();
        assertTrue(ShadowToast.getLatestToast().getView() instanceof android.widget.ImageView);
        idle(5000);
        assertNull(ShadowDialog.getLatestDialog());
        idle(5500);
        assertTrue(a.p().b());
        assertTrue(sp.getBoolean("swipGuidHasShown", false) && sp.getBoolean("G_LRDRAWER", false));

        EntranceAC.setPreferenceFlag(a, "G_READER");
        ShadowToast.reset();
        EntranceAC b = launchWith("home");
        assertTrue(EntranceAC.readerGuide && EntranceAC.lrDrawerGuide && !EntranceAC.historyGuide);
        assertEquals(0, ShadowToast.shownToastCount());
        idle(5000);
        assertEquals("Manga source: Manga One", dialog().getTitleView().getText().toString());
        assertTrue(sp.getBoolean("showSourceInfo", false));
        idle(5500);
        assertFalse(b.p().b());
    }

    @Test
    public void promptsFollowLaunchCount()
    {
        sp.edit().putLong("launchCount", 2).commit();
        launchWith("home");
        idle(500);
        assertEquals("Ads keep iManga free", dialog().getTitleView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Upgrade to iManga Pro"));

        for (long count : new long[]{3, 98, 99, 199})
        {
            ShadowDialog.reset();
            sp.edit().putLong("launchCount", count).commit();
            launchWith("home");
            idle(500);
            assertEquals("launch " + (count + 1), count == 99 || count == 199, ShadowDialog.getLatestDialog() != null);
        }

        sp.edit().putBoolean("restrictedMode", true).commit();
        SharedApplication.isGooglePlayBuild = true;
        try
        {
            for (long count : new long[]{4, 5})
            {
                ShadowToast.reset();
                sp.edit().putLong("launchCount", count).commit();
                launchWith("home");
                assertEquals("launch " + (count + 1), count == 5, ShadowToast.shownToastCount() == 1);
            }
            sp.edit().putBoolean("isProVersion", true).putLong("launchCount", 11).commit();
            ShadowToast.reset();
            launchWith("home");
            assertEquals(0, ShadowToast.shownToastCount());
        }
        finally
        {
            SharedApplication.isGooglePlayBuild = false;
        }
    }

    @Test
    public void adsFreeLastsOneDay()
    {
        EntranceAC a = launchWith("home");
        long now = System.currentTimeMillis();
        long[][] cases = {{0, 0}, {now - 10 * 3600_000L, 1}, {now - 30 * 3600_000L, 0}, {now + 3600_000L, 1}};
        for (long[] c : cases)
        {
            sp.edit().putLong("adsfreeBeginTime", c[0]).commit();
            assertEquals(c[1] == 1, a.isAdsFreeActive(sp));
        }
    }

    @Test
    public void adSdksStartWhenConfigEnablesAds()
    {
        sp.edit().putBoolean("adsEnabled", true).commit();
        EntranceAC a = launchWith("home");
        assertTrue(com.applovin.sdk.AppLovinSdk.getInstance(a).getSettings().isMuted());
        a.onActivityResult(12, Activity.RESULT_OK, null);
        assertFalse(sp.getBoolean("isProVersion", false));
    }

    @Test
    public void resultsReachTheirFragments()
    {
        EntranceAC a = launchWith("permission");
        assertTrue(text(content(a).getView()).contains("not granted"));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.onActivityResult(2, Activity.RESULT_OK, null);
        assertTrue(text(content(a).getView()).contains("is granted"));

        a.switchFragment(new HomeFragment());
        idle(0);
        SharedApplication.setCurrentSite(SharedApplication.getSites().get(1));
        ((SharedApplication) a.getApplication()).prepareTags();
        a.onActivityResult(HomeFragment.REQUEST_CODE, Activity.RESULT_OK, null);
        assertTrue(text(content(a).getView()).startsWith("Comic Shelf"));
    }

    @Test
    public void pauseClosesDrawersAfterTwoSeconds()
    {
        ActivityController<EntranceAC> c = Robolectric.buildActivity(EntranceAC.class).setup();
        c.get().p().showMenu();
        c.pause();
        assertTrue(EntranceAC.isPaused);
        idle(2000);
        assertFalse(c.get().p().b());
        c.get().p().showMenu();
        c.pause().resume();
        assertFalse(EntranceAC.isPaused);
        idle(2000);
        assertTrue(c.get().p().b());
    }

    @Test
    public void imageOptionsFollowHeapSize()
    {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryClass(32);
        launch();
        assertEquals(3000, EntranceAC.createImageOptions().height);
    }
}