/*
 * Serves as the launcher screen: it sets up a sliding layout with a content area, a left drawer
 * and a right drawer, picks the first content fragment from saved preferences, and starts the
 * background work, the update check, the notes, the age gate and the ad SDKs. Screen-wide state
 * lives in public static fields, such as the guide flags, the pause and back-blocking flags and
 * the large-heap flag, which other screens read. Delayed steps run on the main thread through
 * Handler.postDelayed with small static Runnable classes, and results from HTTP, dialogs, SDKs and
 * local broadcasts come back through static callback classes that hold this activity. The
 * receivers registered in onCreate are unregistered in onDestroy, and the content fragment
 * survives recreation under the "mContent" key.
 */
package com.brabevik.imanga;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.Theme;
import com.brabevik.core.CacheManager;
import com.brabevik.core.ProVersionManager;
import com.brabevik.utils.DensityUtils;
import com.brabevik.utils.HttpUtils;
import com.brabevik.common.ThemeUtils;
import com.brabevik.utils.UpdateParser;
import com.brabevik.utils.UsageStats;
import com.brabevik.imanganew.R;
import com.brabevik.imore.AActivity;
import com.brabevik.imore.ManhuaSSManagerAC;
import com.brabevik.imore.OverallStorageManager;
import com.brabevik.imore.SActivity;
import com.brabevik.iservice.AutoClearCacheWorker;
import com.brabevik.iservice.BackgroundService;
import com.brabevik.iservice.CheckDownloadWorker;
import com.brabevik.iservice.CheckMangaUpdateWorker;
import com.brabevik.iservice.ServiceScheduler;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.parse.ParseUser;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.ads.UnityAds;
import com.vector.update_app.UpdateAppManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Main activity built on SlidingFragmentActivity: the content frame sits above, with menu_frame as
 * the left drawer and menu_frame_two as the right drawer, both set up in onCreate.
 */
public class EntranceAC extends SlidingFragmentActivity
{
    /**用于判断是否启用给ImageLoader更大的Heap空间*/
    public static boolean isLargeHeap;

    /**用于判断加载过程时候已经暂停*/
    public static boolean isPaused = false;

    /**用于判断初始化动作是否完成*/
    public static boolean isInitialized = false;

    /**用于记录本地阅读帮助页面是否显示过了*/
    public static boolean localReadGuide = true;

    /**
     * When true, the back key is consumed in onKeyDown before the double-press exit logic runs, so
     * the app cannot be left with back.
     */
    public static boolean isBackBlocked=false;

    /**用于指明在进入某些指定页面*/
    public static String pendingTag=null;

    /**
     * Each guide flag means "this guide was already shown". The true initial values hold only
     * until loadGuideFlags in onCreate replaces them with the stored values, which default to
     * false.
     */
    public static boolean lrDrawerGuide = true;
    public static boolean favMangaGuide = true;
    public static boolean sourceSwitchGuide = true;
    public static boolean readerGuide = true;
    public static boolean longPressGuide = true;
    public static boolean favTagGuide = true;
    public static boolean addFavTagGuide = true;
    public static boolean mangaDetailGuide = true;
    public static boolean searchGuide = true;
    public static boolean storageDetailGuide = true;
    public static boolean historyGuide = true;
    public static boolean downloadGuide = true;

    /**
     * Set in onCreate from isAdsFreeActive, so it reflects the time of the last launch and is not
     * recomputed while the app runs.
     */
    public static boolean isAdsFree = false;

    /**
     * The fragment now in the content frame; switchFragment updates it so that onSaveInstanceState
     * saves the fragment actually shown.
     */
    private Fragment currentFragment;
    BroadcastReceiver createDbReceiver;

    /**
     * Kept, together with tagMenuItem, so onCreateOptionsMenu can hide both items in restricted
     * Play mode.
     */
    MenuItem searchMenuItem;

    /**
     * Time of the last back press that showed the "press again" toast; 0 at start, so the first
     * press always shows the toast.
     */
    long lastBackPressTime=0;
    MenuItem tagMenuItem;
    @SuppressLint({"MissingPermission", "CommitTransaction", "InflateParams"})
    @Override
    public void onCreate(Bundle instanceState)
    {
        // The layout must be set before the action bar, the sliding menu and the fragment
        // transactions below touch their views.
        super.onCreate(instanceState);
        setContentView(R.layout.main_frame);
        requestStoragePermissions();

        // The country code is detected only while none is stored; when detection finds nothing,
        // the check runs again on the next launch.
        if(TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(this).getString("countryCode","")))
        {
            detectCountryCode(this);
        }
        ActionBar ab=getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        ab.setHomeAsUpIndicator(R.drawable.ic_drawer_l);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setHomeButtonEnabled(true);
        SharedApplication.initialize();
        // All reads and writes below go to the default shared preferences, which the later steps
        // share with the other screens.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        pendingTag=null;
        // The key defaults to true when absent, so this branch runs on a fresh install only: it
        // prepares storage, writes the default settings and stores false so later launches skip
        // it.
        if (sp.getBoolean("appNotFirstLaunch",true))
        {
            CacheManager.initStorage(getApplicationContext());
            sp.edit()
                    .putBoolean("appNotFirstLaunch", false)
                    .putBoolean("allowReadInMobile", true)
                    .putBoolean("allowDownloadInMobile", true)
                    .putBoolean("autoCheckMangaUpdate", true)
                    .putBoolean("switchLRAfterCut",true)
                    .putBoolean("autoDeleteImageCache",true)
                    .putBoolean("downloadReadSync",true)
                    .putBoolean("volumnKeyOn",true)
                    .putString("pageCutType","auto")
                    .putString("firstLaunch",getResources().getStringArray(R.array.first_launch_value)[0])
                    .putString("adsType","fullscreen")
                    .commit();
        }
        else if(!sp.getBoolean("showSourceInfo",false) && !(SharedApplication.isGooglePlayBuild && SharedApplication.isRestrictedMode()))
        {
            new Handler().postDelayed(new SourceInfoRunnable(EntranceAC.this),5000);
        }
        loadGuideFlags(sp);
        // Reads the ad-free window once per launch; see isAdsFreeActive for how the window is
        // measured.
        isAdsFree = isAdsFreeActive(sp);
        createDbReceiver = new CreateDbReceiver(EntranceAC.this,ab);

        // Local broadcast only, so "createDBBr" must be sent through LocalBroadcastManager from
        // inside the app for CreateDbReceiver to see it.
        LocalBroadcastManager.getInstance(this).
                registerReceiver(createDbReceiver,new IntentFilter("createDBBr"));
        SharedApplication app = (SharedApplication) getApplication();
        // The saved site becomes current and the sites and tags are prepared before the fragment
        // choice below, which can build a tab fragment from the site's tag data.
        SharedApplication.setCurrentSite(SharedApplication.getSavedSite());
        app.prepareSites();
        app.prepareTags();

        // Listens for "willSwitchWebsite"; the matching unregister call is in onDestroy.
        switchWebsiteReceiver = new SwitchWebsiteReceiver(this,app);

        LocalBroadcastManager.getInstance(this).
                registerReceiver(switchWebsiteReceiver,new IntentFilter("willSwitchWebsite"));

        // Set before any fragment is built, because createImageOptions reads it to size decoded
        // images.
        isLargeHeap=isLargeMemoryDevice();
        // After recreation the fragment saved under "mContent" is reused, so the stored
        // first-launch choice applies only to a fresh start.
        if(instanceState!=null)
        {
            currentFragment = getSupportFragmentManager().getFragment(instanceState, "mContent");
        }
        if(currentFragment==null)
        {
            // Restricted Play mode always opens on HomeFragment and ignores the stored choice.
            if(SharedApplication.isGooglePlayBuild && SharedApplication.isRestrictedMode())
            {
                currentFragment = new HomeFragment();
            }
            else
            {
                // The stored value is matched case-insensitively against first_launch_value by
                // position: 0 first launch, 1 second launch, 2 permissions, 3 home, 4 and 5 the
                // tab fragments for tags 0 and 1. A stored value equal to the fifth entry gives
                // createFragmentForTab(0).
                String[] ops = getResources().getStringArray(R.array.first_launch_value);
                String fc = sp.getString("firstLaunch",ops[0]);
                if(fc.equalsIgnoreCase(ops[0]))
                {
                    currentFragment = new FirstLaunchFragment();
                }
                else if(fc.equalsIgnoreCase(ops[1]))
                {
                    currentFragment =new SecondLaunchFragment();
                }
                else if(fc.equalsIgnoreCase(ops[2]))
                {
                    currentFragment = new PermissionFragment();
                }
                else if(fc.equalsIgnoreCase(ops[3]))
                {
                    currentFragment = new HomeFragment();
                }
                else if(fc.equalsIgnoreCase(ops[4]))
                {
                    currentFragment = createFragmentForTab(0);
                }
                else if(fc.equalsIgnoreCase(ops[5]))
                {
                    currentFragment = createFragmentForTab(1);
                }
            }
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, currentFragment)
                .commit();

        // Left drawer: menu_frame holds MenuFragment.
        setBehindContentView(R.layout.menu_frame);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();

        // Drawer width follows the screen width in dp: 411 dp gives 240, 380 gives 230 and 320
        // gives 220, each converted to pixels below.
        Configuration config = getResources().getConfiguration();
        int sw = config.screenWidthDp;
        int menuWidth;
        if(sw >=400)
            menuWidth = 240;
        else if(sw>=360)
            menuWidth = 230;
        else
            menuWidth = 220;

        SlidingMenu menu = getSlidingMenu();
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow_left);
        menu.setBehindWidth(DensityUtils.dpToPx(menuWidth, getApplicationContext()));
        menu.setFadeDegree(0.35f);
        // LEFT_RIGHT enables both drawers; the right one is set up through setSecondaryMenu below.
        menu.setMode(SlidingMenu.LEFT_RIGHT);

        // In restricted Play mode the drawers cannot be swiped open and the home button is off, so
        // neither drawer can be reached from this screen.
        if(SharedApplication.isGooglePlayBuild && SharedApplication.isRestrictedMode())
        {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
            ab.setHomeButtonEnabled(false);
        }
        else
        {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        }

        // Right drawer: menu_frame_two holds SecondaryMenuFragment, which the tag action item
        // opens.
        getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
        getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadow_right);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame_two, new SecondaryMenuFragment())
                .commit();

        // The swipe guide toast repeats on each launch until swipGuidHasShown is stored, which
        // DelayedGuideRunnable does when it opens the drawer.
        if(!sp.getBoolean("swipGuidHasShown",false) && !(SharedApplication.isGooglePlayBuild && SharedApplication.isRestrictedMode()))
        {
            Toast toast = new Toast(getApplicationContext());
            ImageView imageView = new ImageView(EntranceAC.this);
            imageView.setImageResource(R.drawable.guide_slide);
            imageView.setBackgroundResource(R.drawable.half_black_transparent_bg);
            imageView.setPadding(10,10,10,10);
            toast.setView(imageView);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        // The launch is recorded before the launch count is read below, so the count already
        // includes this launch.
        UsageStats.recordLaunch(EntranceAC.this);
        isInitialized=true;
        // The drawer guide runs 10 seconds in; DelayedGuideRunnable rechecks the flag and whether
        // the activity is finishing.
        new Handler().postDelayed(new DelayedGuideRunnable(this), 10 * 1000);

        if(!(SharedApplication.isGooglePlayBuild && SharedApplication.isRestrictedMode()))
        {
            // From Android O on, the periodic checks go through WorkManager; older versions use
            // ServiceScheduler with BackgroundService, starting at once and repeating at its
            // INTERVAL.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            {
                scheduleBackgroundWork();
            }
            else
            {
                ServiceScheduler.schedule(EntranceAC.this, 0L, BackgroundService.INTERVAL, BackgroundService.class, BackgroundService.ACTION);
            }
        }

        // Signed-in users and restricted mode get the upgrade prompt on every 6th launch while
        // refreshProStatus returns false, for example launches 6 and 12.
        if(ParseUser.getCurrentUser()!=null || (SharedApplication.isGooglePlayBuild && SharedApplication.isRestrictedMode()))
        {
            if(!ProVersionManager.refreshProStatus(false))
            {
                long launches=UsageStats.getLaunchCount(EntranceAC.this);
                if(launches>0 && ((launches %6==0)))
                {
                    ProVersionManager.showUpgradePrompt();
                }
            }
        }
        else
        {
            // Everyone else gets the ads notice half a second in, on launch 3 and on every 100th
            // launch, such as 100 and 200.
            long launches=UsageStats.getLaunchCount(EntranceAC.this);
            if(launches>0 && (launches%100 ==0 || launches ==3))
            {
                new Handler().postDelayed(new AdsPromptRunnable(EntranceAC.this),500);
            }
        }



        checkForAppUpdate();

        showAgeVerification(sp);

        // The AppLovin and Unity SDKs start only when the config exists and enables ads; their
        // callbacks add to readyAdNetworks.
        if(SharedApplication.getConfig()!=null && SharedApplication.getConfig().isAdsEnabled())
        {
            AppLovinSdk ls  = AppLovinSdk.getInstance( getApplicationContext() );
            ls.setMediationProvider( "max" );
            ls.getSettings().setMuted(true);
            AppLovinSdk.initializeSdk( getApplicationContext(), new AppLovinInitCallback(EntranceAC.this) );


            UnityAds.initialize(getApplicationContext(),"YOUR_UNITY_GAME_ID",false,new UnityInitCallback(EntranceAC.this));
        }



        // Play builds also start the Google Mobile Ads SDK, whether or not the config enables ads.
        if(SharedApplication.isGooglePlayBuild)
        {
            MobileAds.initialize(EntranceAC.this,new MobileAdsInitCallback(EntranceAC.this));
        }

        loadAppNotes(sp);
    }




    BroadcastReceiver switchWebsiteReceiver ;

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the newest one and not
        // the intent that first started the activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here so that a PauseRunnable still waiting from an earlier onPause leaves the
        // drawers as they are.
        isPaused = false;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused=true;

        // Two seconds after pausing, the drawers close if the activity is still paused, so the
        // screen does not come back with a drawer open.
        new Handler().postDelayed(new PauseRunnable(this),2*1000);

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onDestroy() {

        // Both receivers registered in onCreate are unregistered here, before super.onDestroy, so
        // no broadcast reaches a destroyed activity.
        CacheManager.release(getApplicationContext());
        LocalBroadcastManager.getInstance(this).unregisterReceiver(createDbReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(switchWebsiteReceiver);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "mContent", the key onCreate reads back after recreation.
        if(currentFragment!=null) {
            getSupportFragmentManager().putFragment(outState, "mContent", currentFragment);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Both action items use id 1, so onOptionsItemSelected has to tell them apart by title.
        IconDrawable tagIcon = new IconDrawable(this, IoniconsIcons.ion_pricetags)
                .color(getResources().getColor(R.color.white))
                .actionBarSize();

        // Order 11 puts the tag item after the search item, whose order is 10.
        tagMenuItem =  menu.add(Menu.NONE, 1,11, R.string.tag_title);
        tagMenuItem.setIcon(tagIcon)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        IconDrawable searchIcon = new IconDrawable(this, MaterialIcons.md_search)
                .color(getResources().getColor(R.color.white))
                .sizeDp(28);
        searchMenuItem = menu.add(Menu.NONE, 1,10 ,R.string.search);
        searchMenuItem.setIcon(searchIcon)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        // Restricted Play mode hides both items; they are still created, so the fields are never
        // null after this method.
        if(SharedApplication.isGooglePlayBuild && SharedApplication.isRestrictedMode())
        {
            tagMenuItem.setVisible(false);
            searchMenuItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**用于处理通用的操作*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are dispatched by comparing the title case-insensitively with string resources,
        // because the two items added here share an id.
        String title=(String)item.getTitle();

        // The home button toggles the left drawer and returns at once, so no delayed drawer close
        // is posted.
        if(item.getItemId() == android.R.id.home)
        {
            toggle();

            return true;
        }

        if(title.equalsIgnoreCase(getResources().getString(R.string.tag_title)))
        {
            // The tag item opens the right drawer, where SecondaryMenuFragment lives.
            getSlidingMenu().showSecondaryMenu(true);
        }
        else if(title.equalsIgnoreCase(getResources().getString(R.string.isetting)))
        {
            Intent i = new Intent(this, SActivity.class);
            startActivityTracked(this, i);
            overridePendingTransition(R.anim.fade_scale_in, R.anim.ifade_out);
        }
        else if(title.equalsIgnoreCase(getResources().getString(R.string.irate_app)))
        {
            final String appPackageName = getApplicationContext().getPackageName(); // 包名
            // The market: URI opens the store page of this package; when no app can handle it, the
            // exception is caught and a toast is shown.
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            final Intent it = new Intent(Intent.ACTION_VIEW,uri);
            try
            {
                startActivityTracked(this, it);
            }catch (Exception e){
                Toast.makeText(getApplicationContext(), R.string.ino_android_market, Toast.LENGTH_SHORT).show();
            }
        }
        else if(title.equalsIgnoreCase(getResources().getString(R.string.ifeedback)))
        {
            // message/rfc822 with a chooser limits the choice to mail apps; the body starts with
            // blank lines followed by the Android release.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@app.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.ifeedback_title));
            i.putExtra(Intent.EXTRA_TEXT   , "\n\n\nAndroid "+ Build.VERSION.RELEASE );
            try {
                startActivityTracked(this, Intent.createChooser(i, getResources().getString(R.string.isend_email)));
            } catch (Exception ex) {
                Toast.makeText(EntranceAC.this, getResources().getString(R.string.ino_email_account), Toast.LENGTH_SHORT).show();
            }
        }
        else if(title.equalsIgnoreCase(getResources().getString(R.string.iabout)))
        {
            Intent i = new Intent(this, AActivity.class);
            startActivityTracked(this, i);
            overridePendingTransition(R.anim.fade_scale_in, R.anim.ifade_out);
        }
        else if(title.equalsIgnoreCase(getResources().getString(R.string.manga_source)))
        {
            Intent i=new Intent(this, ManhuaSSManagerAC.class);
            startActivityTracked(this, i);

            overridePendingTransition(R.anim.fade_scale_in, R.anim.ifade_out);
        }
        else if(title.equalsIgnoreCase(getResources().getString(R.string.storage_management)))
        {
            Intent i=new Intent(this, OverallStorageManager.class);
            startActivityTracked(this, i);

            overridePendingTransition(R.anim.fade_scale_in, R.anim.ifade_out);
        }
        else if(title.equalsIgnoreCase(getResources().getString(R.string.search)))
        {
            Intent i=new Intent(this, SearchAc.class);
            startActivityTracked(this, i);
            overridePendingTransition(0,0);
        }
        // For any item but home, the drawers close half a second later so the new screen's
        // transition is not covered by an open drawer.
        new Handler().postDelayed(new MenuCloseRunnable(EntranceAC.this), 500);
        return super.onOptionsItemSelected(item);
    }

    public void scheduleMenuOpen()
    {
        // The drawer opens half a second later on the main thread; DelayedGuideRunnable uses this
        // to show the drawer guide.
        new Handler().postDelayed(new MenuOpenRunnable(EntranceAC.this), 500);
    }

    /**替换主内容区域的Fragment并关闭抽屉*/
    public void switchFragment(final Fragment fragment)
    {
        currentFragment=fragment;

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
        // Closes whichever drawer is open, so picking an entry from a drawer shows the new content
        // at once.
        getSlidingMenu().showContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // While a drawer is open, back is consumed and nothing more happens here.
            if(getSlidingMenu().isMenuShowing() || getSlidingMenu().isSecondaryMenuShowing())
            {

                return true;
            }

            if(isBackBlocked)
            {
                return true;
            }

            // Two presses within 2000 ms exit: a press at 10,000 ms shows the toast, and a second
            // one at 11,500 ms (1,500 ms later) leaves the app. A press at 13,000 ms would show
            // the toast again.
            long time = System.currentTimeMillis();
            if(time-lastBackPressTime>2000)
            {
                Toast.makeText(EntranceAC.this, getResources().getString(R.string.press_again_to_quit), Toast.LENGTH_SHORT).show();
                lastBackPressTime=time;
                return true;
            }
            // The exit sends the task to the back, runs the config's exit step, releases the cache
            // and then finishes this activity, together with the task's other activities from
            // Jelly Bean on.
            moveTaskToBack(true);

            SharedApplication.getConfig().onExit(getApplicationContext());
            CacheManager.release(getApplicationContext());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                finishAffinity();
            }
            else
            {
                finish();
            }

        }

        // Reached for every key except a back press that returned early, including the back press
        // that exits.
        return super.onKeyDown(keyCode, event);
    }

    boolean isLargeMemoryDevice()
    {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Uses the large-heap memory class where the API offers it; 64 MB or more counts as a
        // large device.
        int memoryClass = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB?am.getLargeMemoryClass():am.getMemoryClass();

        return memoryClass>=64;
    }

    public static ImageSize createImageOptions()
    {
        if(!isLargeHeap)
        {
            // Decoded image bounds: 2000 x 3000 without a large heap, 3000 x 10000 with one, which
            // leaves room for long strip pages.
            return new ImageSize(2000,3000);
        }
        else
        {
            return new ImageSize(3000,10000);
        }
    }

    /**
     * Each stored key defaults to false, meaning the guide has not yet been shown;
     * setPreferenceFlag stores true once a guide is shown.
     */
    void loadGuideFlags(SharedPreferences sp)
    {
        lrDrawerGuide = sp.getBoolean("G_LRDRAWER",false);
        addFavTagGuide = sp.getBoolean("G_ADDFAVTAG",false);
        favMangaGuide = sp.getBoolean("G_FAVMANGA",false);
        favTagGuide = sp.getBoolean("G_FAVTAG",false);
        mangaDetailGuide = sp.getBoolean("G_MANGADETAIL",false);
        readerGuide = sp.getBoolean("G_READER",false);
        longPressGuide = sp.getBoolean("G_LONGPRESS_IN_READER",false);
        sourceSwitchGuide = sp.getBoolean("G_SOURCESWTICH",false);
        storageDetailGuide = sp.getBoolean("G_STORAGEDETAIL",false);
        historyGuide = sp.getBoolean("G_HIS",false);
        localReadGuide = sp.getBoolean("localReadGuid",false);

        searchGuide = sp.getBoolean("searchGuide",false);
        downloadGuide = sp.getBoolean("dlGuide",false);
    }

    public static void setPreferenceFlag(Context c,String k)
    {
        // commit writes synchronously, so the flag is on disk before the next read from any
        // screen.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(k,true).commit();
    }

    boolean isAdsFreeActive(SharedPreferences sp)
    {

        // Ad-free holds while less than one whole day (86,400,000 ms) has passed since
        // adsfreeBeginTime. Starting 23 hours ago gives 0 days and true; 25 hours ago gives 1 and
        // false; with no start time stored, the span since 0 is decades and the result is false.
        long t1 = sp.getLong("adsfreeBeginTime",0);
        long t2 = System.currentTimeMillis();

        long hour = (t2-t1)/(24*60*60*1000);
        return ((int)(hour))<1;
    }

    void checkForAppUpdate()
    {
        // The URL from the config is used when it is non-empty; otherwise the built-in update URL
        // is used.
        String url = SharedApplication.getConfig().getUpdateUrl();
        if(url ==null ||url.length()==0)
        {
            url =  "https://updates.example/AppUpdate/AppUpdate_reader10.txt";
        }

        // UpdateParser reads the update answer, and UpdateCallback compares its versionCode with
        // the installed one and may call showUpdateDialog.
        UpdateAppManager um = new UpdateAppManager.Builder()
                .setActivity(this)
                .setUpdateUrl(url)
                .setCallback( new UpdateCallback(EntranceAC.this))
                .setParser(new UpdateParser())
                .build();

        um.checkNewApp();

        // Two seconds later the check is cancelled if the activity is finishing by then.
        new Handler().postDelayed(new UpdateDismissRunnable(EntranceAC.this , um),2000);
    }

    void showUpdateDialog(String versionCode,String versionUrl)
    {
        // The title shows the versionName that UpdateCallback passes. The positive button opens
        // the link, the negative button copies it and the neutral button opens the app's website.
        new MaterialDialog.Builder(EntranceAC.this)
                .theme(ThemeUtils.isDarkTheme() ? Theme.DARK : Theme.LIGHT)
                .title("New update available: v"+versionCode)
                .content("Warning: This app doesn't have the permission to install the new update, " +
                        "Please download the new update with any browser except chrome, " +
                        "then install it manually")
                .positiveText("Download")
                .neutralText("Download from website")
                .negativeText("Copy download link")
                .onPositive(new UpdateDownloadListener(EntranceAC.this,versionUrl))
                .onNegative(new UpdateBrowserListener(EntranceAC.this,versionUrl))
                .onNeutral(new UpdateCancelListener(EntranceAC.this))
                .cancelable(true)
                .show();
    }

    void openUrl(String url)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivityTracked(this, i);
    }

    void syncProVersionFlag()
    {

        // Only promotes: a Parse user whose "pro" field is true sets isProVersion, and nothing
        // here ever sets it back to false.
        if(!DensityUtils.isProVersion())
        {
            ParseUser pu = ParseUser.getCurrentUser();

            if(pu!=null)
            {
                boolean isPro = pu.getBoolean("pro");
                if(isPro)
                {
                    PreferenceManager.getDefaultSharedPreferences(EntranceAC.this).edit().putBoolean("isProVersion",true).commit();
                }
            }
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes only to the first HomeFragment found among the attached fragments, and
        // the method then returns.
        if(requestCode==HomeFragment.REQUEST_CODE)
        {
            List<Fragment> flist = getSupportFragmentManager().getFragments();
            for(Fragment f: flist)
            {
                if(f instanceof HomeFragment)
                {
                    f.onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
        }
        else if(requestCode == 2)
        {
            List<Fragment> flist = getSupportFragmentManager().getFragments();
            for(Fragment f: flist)
            {
                if(f instanceof PermissionFragment)
                {
                    f.onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
        }
       else  if(resultCode == Activity.RESULT_OK && requestCode == 11)
       {
           ProVersionManager.refreshProStatus(false);

           syncProVersionFlag();
       }
        else if(resultCode == Activity.RESULT_OK && requestCode == 12)
        {
            ProVersionManager.refreshProStatus(true);

            syncProVersionFlag();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        switch (requestCode) {
            // Only request code 12, the one requestStoragePermissions uses, is handled, and only
            // the first result counts: write storage before Android 13, media images from Android
            // 13.
            case 12: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //初始化数据库目录
                    CacheManager.initStorage(getApplicationContext());
                } else {
                    Toast.makeText(this,"You may can't read manga offline, please chose \"Aollow\" next time.",Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    void requestStoragePermissions()
    {
        // Before Android M permissions are granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Up to Android 12, storage read and write and coarse location are asked for together;
            // from Android 13 only READ_MEDIA_IMAGES is asked for.
            String[] permissionArray    = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                permissionArray    = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            }

            int readPermission = ContextCompat.checkSelfPermission(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? readPermission : ContextCompat.checkSelfPermission(this,  Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // From Android 13 the media image check stands for both.
            if(readPermission!=PackageManager.PERMISSION_GRANTED || writePermission!=PackageManager.PERMISSION_GRANTED)
            {
                // The answer arrives in onRequestPermissionsResult under code 12.
                requestPermissions( permissionArray, 12);
            }
        }
    }

    public static void detectCountryCode(final Context c)
    {
        // The SIM's country ISO code is used first; only when there is none are the network
        // lookups started.
        TelephonyManager teleMgr = (TelephonyManager) c.getSystemService(TELEPHONY_SERVICE);

        if (teleMgr != null)
        {
            String simCountryIso = teleMgr.getSimCountryIso();
            if(!TextUtils.isEmpty(simCountryIso))
            {
                PreferenceManager.getDefaultSharedPreferences(c).edit().putString("countryCode",simCountryIso).commit();
                return;
            }

        }

        //否则启动ip detection
        HttpUtils.get( "http://ip-api.com/json", new IpApiCallback(c));

        HttpUtils.get("http://api.ipify.org", new IpifyCallback(c));

    }

    void loadAppNotes(SharedPreferences sp)
    {
        // The stored set holds the ids of notes already shown; NoteCallback copies it before
        // adding ids, because a set returned by getStringSet must not be changed in place.
        Set<String> ids = sp.getStringSet("appNoteIds", new HashSet<>());
        // Play builds read one notes file and other builds read another.
        String url = SharedApplication.isGooglePlayBuild?"https://notes.example/note_play.json":"https://notes.example/note_an.json";
        HttpUtils.get(  url,  new NoteCallback(EntranceAC.this,ids,sp));
    }

    void showAgeVerification(SharedPreferences sp)
    {
        // The age question is asked at most once, and not before UsageStats reports at least one
        // open.
        if(sp.getBoolean("accessToAllContentShown",false))
        {
            return;
        }

        long open =UsageStats.getOpenCount(EntranceAC.this);
        if(open<1)
        {
            return;
        }
        final String ageGate = SharedApplication.getConfig().getAgeGateMode();
        // Modes "3" and "4" ask the same non-cancelable question; they differ in the "No" handler,
        // because in mode 4 "No" closes the app. Other modes ask nothing and leave the flag unset,
        // so the check runs again on the next launch.
        if(ageGate.equals("3"))
        {
            new MaterialDialog.Builder(EntranceAC.this)
                    .theme(ThemeUtils.isDarkTheme() ? Theme.DARK : Theme.LIGHT)
                    .title("Are you 18 years old?")
                    .content("")
                    .positiveText("Yes")
                    .negativeText("No")
                    .onPositive(new AgeYesListener(EntranceAC.this,sp))
                    .onNegative(new AgeNoListener(EntranceAC.this))
                    .cancelable(false)
                    .show();
            // The flag is stored as soon as the dialog is shown, not when it is answered, so
            // closing the app mid-question does not bring the dialog back.
            sp.edit().putBoolean("accessToAllContentShown",true).commit();
        }
        else  if(ageGate.equals("4"))
        {
            new MaterialDialog.Builder(EntranceAC.this)
                    .theme(ThemeUtils.isDarkTheme() ? Theme.DARK : Theme.LIGHT)
                    .title("Are you 18 years old?")
                    .content("")
                    .positiveText("Yes")
                    .negativeText("No")
                    .onPositive(new AgeYesListener2(EntranceAC.this,sp))
                    .onNegative(new AgeNoListener2(EntranceAC.this))
                    .cancelable(false)
                    .show();
            sp.edit().putBoolean("accessToAllContentShown",true).commit();
        }
    }

    @SuppressLint({"CommitTransaction", "NewApi"})
    void scheduleBackgroundWork()
    {
        // Work may run while not charging; no other constraint is set.
        Constraints cs = new Constraints.Builder()
                .setRequiresCharging(false)
                .build();

        // Periods: 15 minutes for downloads, the shortest period WorkManager allows, 60 minutes
        // for manga updates and 24*3*60 = 4320 minutes, three days, for clearing the cache.
        PeriodicWorkRequest checkDownloadRequest = new PeriodicWorkRequest.Builder(CheckDownloadWorker.class,15, TimeUnit.MINUTES)
                .setConstraints(cs)
                .build();

        PeriodicWorkRequest checkMangaUpdateWorkRequest = new PeriodicWorkRequest.Builder(CheckMangaUpdateWorker.class,60, TimeUnit.MINUTES)
                .setConstraints(cs)
                .build();

        PeriodicWorkRequest autoClearCacheWorkRequest = new PeriodicWorkRequest.Builder(AutoClearCacheWorker.class,24*3*60, TimeUnit.MINUTES)
                .setConstraints(cs)
                .build();

        // KEEP leaves already scheduled work of the same unique name in place, so calling this on
        // every launch does not restart the periods.
        WorkManager
                .getInstance(getApplicationContext())
                .enqueueUniquePeriodicWork("checkDownloadWork",
                        ExistingPeriodicWorkPolicy.KEEP,
                        checkDownloadRequest);

        WorkManager
                .getInstance(getApplicationContext())
                .enqueueUniquePeriodicWork("checkUpdateWorkRequest", ExistingPeriodicWorkPolicy.KEEP,                checkMangaUpdateWorkRequest);

        WorkManager
                .getInstance(getApplicationContext())
                .enqueueUniquePeriodicWork("autoClearCacheWorkRequest", ExistingPeriodicWorkPolicy.KEEP,                autoClearCacheWorkRequest);
    }

    Fragment createFragmentForTab(int index)
    {
        Fragment f = new TabFragment();
        Bundle b = new Bundle();
        // When there is no site manager yet, the TabFragment gets no arguments at all.
        if(SharedApplication.siteManager==null)
        {
            return f;
        }
        // The tag link and name at the given index go into the arguments under "tJLink" and
        // "tagName".
        String tjLink = SharedApplication.siteManager.getTagLink(index);
        String tName = SharedApplication.siteManager.getTagName(index);
        b.putString("tJLink",tjLink);
        b.putString("tagName",tName);
        f.setArguments(b);
        return f;
    }

    /**记录并检测点击后再启动Activity*/
    public static void startActivityTracked(EntranceAC activity, Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/brabevik/imanga/EntranceAC;->startActivity(Landroid/content/Intent;)V");
        // A null intent is dropped without starting anything; otherwise the intent passes through
        // the SafeDK click check and is then started on the given activity.
        if(intent==null)
        {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.jeremyfeinstein.slidingmenu");
        activity.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Each touch goes to SafeDK's touch tracking first and is then dispatched as usual.
        DetectTouchUtils.activityOnTouch("com.jeremyfeinstein.slidingmenu", event);
        return super.dispatchTouchEvent(event);
    }


    void noOp()
    {

    }

    /** Ad networks whose SDK reported that it is ready. */
    static final Set<String> readyAdNetworks = new HashSet<>();

    /** Shows the current source's info once. */
    static class SourceInfoRunnable implements Runnable
    {
        final EntranceAC a;

        SourceInfoRunnable(EntranceAC a)
        {
            this.a = a;
        }

        @Override
        public void run()
        {
            // Runs 5 seconds after onCreate; a closing activity gets no dialog and the flag stays
            // unset, so the info comes again on the next launch.
            if (a.isFinishing())
            {
                return;
            }
            Site site = SharedApplication.getSavedSite();
            new MaterialDialog.Builder(a)
                    .title("Manga source: " + site.name)
                    .content("Manga are read from " + site.link + ". Other sources are in the menu under Manga sources.")
                    .positiveText("OK")
                    .show();
            // With showSourceInfo stored, onCreate no longer posts this runnable.
            setPreferenceFlag(a, "showSourceInfo");
        }
    }

    /** Tells on the action bar that local storage is ready. */
    static class CreateDbReceiver extends BroadcastReceiver
    {
        final ActionBar ab;

        CreateDbReceiver(EntranceAC a, ActionBar ab)
        {
            this.ab = ab;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The title display is turned on so that the subtitle can be seen.
            ab.setDisplayShowTitleEnabled(true);
            ab.setSubtitle("Local storage is ready");
        }
    }

    /** Makes the site named in the broadcast current and shows its home screen. */
    static class SwitchWebsiteReceiver extends BroadcastReceiver
    {
        final EntranceAC a;
        final SharedApplication app;

        SwitchWebsiteReceiver(EntranceAC a, SharedApplication app)
        {
            this.a = a;
            this.app = app;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The site whose name equals the "site" extra becomes current; if several share the
            // name the last wins, and if none matches or the extra is missing the current site
            // stays.
            for (Site site : SharedApplication.getSites())
            {
                if (site.name.equals(intent.getStringExtra("site")))
                {
                    SharedApplication.setCurrentSite(site);
                }
            }
            // The sites and tags are rebuilt after the switch, and the content returns to a new
            // HomeFragment for the switched site.
            app.prepareSites();
            app.prepareTags();
            a.switchFragment(new HomeFragment());
        }
    }

    /** Shows the drawer guide once, by opening the left drawer. */
    static class DelayedGuideRunnable implements Runnable
    {
        final EntranceAC a;

        DelayedGuideRunnable(EntranceAC a)
        {
            this.a = a;
        }

        @Override
        public void run()
        {
            // Skipped when the guide was already shown, the activity is closing or restricted Play
            // mode is on.
            if (lrDrawerGuide || a.isFinishing() || (SharedApplication.isGooglePlayBuild && SharedApplication.isRestrictedMode()))
            {
                return;
            }
            // The drawer opens half a second later; the stored flags and the static flag are all
            // set at once, so the guide and the swipe toast do not come again.
            a.scheduleMenuOpen();
            setPreferenceFlag(a, "G_LRDRAWER");
            setPreferenceFlag(a, "swipGuidHasShown");
            lrDrawerGuide = true;
        }
    }

    static class AdsPromptRunnable implements Runnable
    {
        final EntranceAC a;

        AdsPromptRunnable(EntranceAC a)
        {
            this.a = a;
        }

        @Override
        public void run()
        {
            // Shown half a second after onCreate on the launches chosen there; "Upgrade" opens the
            // upgrade prompt and "OK" only dismisses.
            new MaterialDialog.Builder(a)
                    .title("Ads keep iManga free")
                    .content("The ads pay for the app. Pro removes them.")
                    .positiveText("Upgrade")
                    .negativeText("OK")
                    .onPositive((dialog, which) -> ProVersionManager.showUpgradePrompt())
                    .show();
        }
    }

    static class MenuCloseRunnable implements Runnable
    {
        final EntranceAC a;

        MenuCloseRunnable(EntranceAC a)
        {
            this.a = a;
        }

        @Override
        public void run()
        {
            // showContent closes whichever drawer is open; PauseRunnable and MenuOpenRunnable
            // extend this class to reuse its activity field.
            a.getSlidingMenu().showContent();
        }
    }

    /** Closes the drawers when the screen is still paused. */
    static class PauseRunnable extends MenuCloseRunnable
    {
        PauseRunnable(EntranceAC a)
        {
            super(a);
        }

        @Override
        public void run()
        {
            // isPaused is static and onResume clears it, so after a quick return within the 2
            // seconds nothing is closed.
            if (isPaused)
            {
                super.run();
            }
        }
    }

    static class MenuOpenRunnable extends MenuCloseRunnable
    {
        MenuOpenRunnable(EntranceAC a)
        {
            super(a);
        }

        @Override
        public void run()
        {
            // Opens the left drawer; scheduleMenuOpen posts it half a second late.
            a.getSlidingMenu().showMenu();
        }
    }

    /** Offers the update when its version code is newer than the installed one. */
    static class UpdateCallback implements UpdateAppManager.Callback<JSONObject>
    {
        final EntranceAC a;

        UpdateCallback(EntranceAC a)
        {
            this.a = a;
        }

        @Override
        public void onResult(JSONObject update)
        {
            try
            {
                // The long version code is compared with the update's versionCode: installed 105
                // with update 106 gives the dialog, while 105 or lower gives none.
                long installed = PackageInfoCompat.getLongVersionCode(a.getPackageManager().getPackageInfo(a.getPackageName(), 0));
                if (update.getLong("versionCode") > installed && !a.isFinishing())
                {
                    a.showUpdateDialog(update.getString("versionName"), update.getString("link"));
                }
            }
            catch (PackageManager.NameNotFoundException | JSONException ignored)
            {
            }
        }
    }

    /** Drops the update answer when the screen is closing by then. */
    static class UpdateDismissRunnable implements Runnable
    {
        final EntranceAC a;
        final UpdateAppManager um;

        UpdateDismissRunnable(EntranceAC a, UpdateAppManager um)
        {
            this.a = a;
            this.um = um;
        }

        @Override
        public void run()
        {
            // Only a closing activity cancels the check; otherwise the check is left to finish.
            if (a.isFinishing())
            {
                um.cancel();
            }
        }
    }

    /** Opens the download link. */
    static class UpdateDownloadListener implements MaterialDialog.SingleButtonCallback
    {
        final EntranceAC a;
        final String url;

        UpdateDownloadListener(EntranceAC a, String url)
        {
            this.a = a;
            this.url = url;
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which)
        {
            // Opens the link through openUrl and startActivityTracked.
            a.openUrl(url);
        }
    }

    /** Copies the download link. */
    static class UpdateBrowserListener extends UpdateDownloadListener
    {
        UpdateBrowserListener(EntranceAC a, String url)
        {
            super(a, url);
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which)
        {
            // Copies the link to the clipboard, for the case where the browser download has to be
            // done by hand.
            ClipboardManager cm = (ClipboardManager) a.getSystemService(CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("iManga download link", url));
            Toast.makeText(a, "Download link copied", Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the app's website. */
    static class UpdateCancelListener extends UpdateDownloadListener
    {
        UpdateCancelListener(EntranceAC a)
        {
            // Uses the app_website string as the URL, so the inherited onClick opens the website.
            super(a, a.getString(R.string.app_website));
        }
    }

    /** Stores the country code that ip-api answers, in lower case as the SIM gives it. */
    static class IpApiCallback implements HttpUtils.Callback
    {
        final Context c;

        IpApiCallback(Context c)
        {
            this.c = c;
        }

        @Override
        public void onResponse(String body) throws JSONException
        {
            // optString gives an empty string when the field is missing, and then nothing is
            // stored; a body that is not JSON throws JSONException out to the caller.
            String code = new JSONObject(body).optString("countryCode");
            if (!TextUtils.isEmpty(code))
            {
                // Lower-cased with Locale.ROOT, so a code "NO" is stored as "no", like the SIM
                // gives it, and the result does not depend on the device language.
                PreferenceManager.getDefaultSharedPreferences(c).edit().putString("countryCode", code.toLowerCase(Locale.ROOT)).commit();
            }
        }
    }

    /** Stores the public address that ipify answers. */
    static class IpifyCallback extends IpApiCallback
    {
        IpifyCallback(Context c)
        {
            super(c);
        }

        @Override
        public void onResponse(String body) throws JSONException
        {
            // The answer is plain text, so it is only trimmed before storing, with no JSON
            // parsing.
            PreferenceManager.getDefaultSharedPreferences(c).edit().putString("publicIp", body.trim()).commit();
        }
    }

    /** Shows the notes not seen before, [{"id", "title", "text"}], and remembers their ids. */
    static class NoteCallback implements HttpUtils.Callback
    {
        final EntranceAC a;
        final Set<String> ids;
        final SharedPreferences sp;

        NoteCallback(EntranceAC a, Set<String> ids, SharedPreferences sp)
        {
            this.a = a;
            this.ids = ids;
            this.sp = sp;
        }

        @Override
        public void onResponse(String body) throws JSONException
        {
            // Set.add returns false for an id already present, so notes seen before are skipped
            // and a duplicate id in one answer shows once. With {"a"} stored and notes a and b in
            // the answer, only b is shown and {a, b} is stored.
            Set<String> seen = new HashSet<>(ids);
            JSONArray notes = new JSONArray(body);
            for (int i = 0; i < notes.length(); i++)
            {
                JSONObject note = notes.getJSONObject(i);
                if (seen.add(note.getString("id")) && !a.isFinishing())
                {
                    new MaterialDialog.Builder(a).title(note.optString("title")).content(note.optString("text")).positiveText("OK").show();
                }
            }
            // The ids are stored even when the activity was finishing and no dialog was shown, so
            // those notes are not offered again.
            sp.edit().putStringSet("appNoteIds", seen).commit();
        }
    }

    /** "Yes, 18 or older": all content may be shown. */
    static class AgeYesListener implements MaterialDialog.SingleButtonCallback
    {
        final SharedPreferences sp;

        AgeYesListener(EntranceAC a, SharedPreferences sp)
        {
            this.sp = sp;
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which)
        {
            // The answer is stored with commit, so it is on disk before other screens read it.
            sp.edit().putBoolean("accessToAllContent", true).commit();
        }
    }

    static class AgeYesListener2 extends AgeYesListener
    {
        AgeYesListener2(EntranceAC a, SharedPreferences sp)
        {
            super(a, sp);
        }
    }

    /** "No": access to all content stays off. */
    static class AgeNoListener implements MaterialDialog.SingleButtonCallback
    {
        final EntranceAC a;

        AgeNoListener(EntranceAC a)
        {
            this.a = a;
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which)
        {
            // Stores false explicitly, so an earlier true is overwritten.
            PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("accessToAllContent", false).commit();
        }
    }

    /** "No" in age-gate mode 4: the app closes. */
    static class AgeNoListener2 extends AgeNoListener
    {
        AgeNoListener2(EntranceAC a)
        {
            super(a);
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which)
        {
            // Stores false first, through the parent, and then closes every activity of the task.
            super.onClick(dialog, which);
            a.finishAffinity();
        }
    }

    static class AppLovinInitCallback implements AppLovinSdk.SdkInitializationListener
    {
        AppLovinInitCallback(EntranceAC a)
        {
        }

        @Override
        public void onSdkInitialized(AppLovinSdkConfiguration config)
        {
            // Marks AppLovin as ready once its SDK reports that it has started.
            readyAdNetworks.add("applovin");
        }
    }

    static class UnityInitCallback implements UnityAds.IUnityAdsInitializationListener
    {
        UnityInitCallback(EntranceAC a)
        {
        }

        @Override
        public void onInitializationComplete()
        {
            // Marks Unity as ready; a failed start leaves the set unchanged.
            readyAdNetworks.add("unity");
        }

        @Override
        public void onInitializationFailed(String message)
        {
        }
    }

    static class MobileAdsInitCallback implements OnInitializationCompleteListener
    {
        MobileAdsInitCallback(EntranceAC a)
        {
        }

        @Override
        public void onInitializationComplete(InitializationStatus status)
        {
            // Marks AdMob as ready once the Mobile Ads SDK reports back, whatever the status
            // holds.
            readyAdNetworks.add("admob");
        }
    }
}
