/*
 * Shows the app's settings screen and keeps the summaries of several preferences in step with the
 * stored values through a shared-preference listener. onCreate loads the preferences, either into
 * the activity or into a SettingsFragment, and after a 100 ms delay looks up the Preference
 * objects that the update methods and the listener use. Tapping the storage path opens a folder
 * chooser with startActivityForResult. onActivityResult checks that the chosen folder can be
 * written, falls back to the app's folder on secondary storage if needed, saves the new path and
 * offers to move the downloads. The up button, the back key and a right swipe all leave through
 * close().
 */
package com.brabevik.imore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.amaze.filemanager.activities.MainActivity;
import com.amaze.filemanager.utils.RootHelper;
import com.brabevik.utils.UsageStats;
import com.brabevik.common.StorageUtils;
import com.brabevik.common.ThemeUtils;
import com.brabevik.imanga.SharedApplication;
import com.brabevik.imanganew.R;
import com.brabevik.ireader.MangaReader;
import com.brabevik.storage.StoragePathUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class SActivity extends AppCompatPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Read once in onCreate from the "rootmode" key. When true, onActivityResult tries a root
     * chmod on a target folder it cannot write.
     */
    private boolean rootMode;
	/**
	 * These stay null until the delayed runnable in onCreate sets them. The update methods and
	 * onSharedPreferenceChanged use them without null checks, so they rely on that runnable having
	 * run first.
	 */
	Preference firstLaunchPreference, themeModePreference, pageCutPreference, storagePathPreference,accessToAllContentPreference;
	SharedPreferences prefs;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		rootMode = defaultPreferences.getBoolean("rootmode",false);
		// Before Honeycomb the preferences are added straight to this activity. On later versions
		// a SettingsFragment replaces the content view and holds them.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			addPreferencesFromResource(R.xml.setting_preference);
			// The lookup is posted to run 100 ms later, after onCreate has returned. By then prefs
			// has been assigned further down, and the update calls here need it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					pageCutPreference = findPreference("pageCutType");
					firstLaunchPreference = findPreference("firstLaunch");
					themeModePreference = findPreference("themMode");
					updatePageCutSummary(prefs);
					updateFirstLaunchSummary(prefs);
					updateThemeModeSummary(prefs);
					findPreference("storagePath").setOnPreferenceClickListener(SActivity.this);
					accessToAllContentPreference = findPreference("accessToAllContent");
					if(accessToAllContentPreference != null){
						updateAccessToAllContentEnabled();
						accessToAllContentPreference.setOnPreferenceClickListener(SActivity.this);
					}
					storagePathPreference = findPreference("storagePath");

				}
			}, 100);
			getListView().setCacheColorHint(Color.TRANSPARENT);
			getListView().setBackgroundColor(Color.TRANSPARENT);
		} else {
			final SettingsFragment preferenceFragment = new SettingsFragment();
			// commit() only schedules the transaction, so the fragment's preferences cannot be
			// looked up yet at this point. The delayed runnable below does the lookup instead.
			getFragmentManager().beginTransaction().replace(android.R.id.content,preferenceFragment).commit();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					pageCutPreference = preferenceFragment.findPreference("pageCutType");
					firstLaunchPreference = preferenceFragment.findPreference("firstLaunch");
					themeModePreference = preferenceFragment.findPreference("themMode");
					updatePageCutSummary(prefs);
					updateFirstLaunchSummary(prefs);
					updateThemeModeSummary(prefs);

					accessToAllContentPreference =preferenceFragment.findPreference("accessToAllContent");
					if(accessToAllContentPreference != null){
						updateAccessToAllContentEnabled();
						accessToAllContentPreference.setOnPreferenceClickListener(SActivity.this);
					}
					storagePathPreference = preferenceFragment.findPreference("storagePath");
					storagePathPreference.setOnPreferenceClickListener(SActivity.this);

				}
			}, 100);

		}
		// The list and its parent view both get the seashell colour, so no other background shows
		// around the list.
		getListView().setBackgroundColor(getResources().getColor(R.color.seashellColor));
		if(getListView().getParent() != null && getListView().getParent() instanceof ViewGroup ){
			((ViewGroup)getListView().getParent()).setBackgroundColor(getResources().getColor(R.color.seashellColor));
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		attachTouchListener(getListView());
		// The listener registered here is removed in onDestroy. Every change to a default
		// preference then goes through onSharedPreferenceChanged.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// A right swipe closes the screen with the same fade-out as the back key. A left swipe is
		// ignored.
		getListView().setOnTouchListener(new OnSwipeTouchListener(this) {
			public void onSwipeRight() {
				close();
			}

			public void onSwipeLeft() {

			}
		});
        getSupportActionBar().setTitle(R.string.isetting);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
	/**
	 * The exit animation is replaced: 0 means no animation for the screen coming back, and this
	 * screen leaves with fade_scale_out.
	 */
	void close() {
		finish();
		overridePendingTransition(0, R.anim.fade_scale_out);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			close();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the first key-up of the back key closes the screen. The event is still passed to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			close();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returning false lets the default click handling run as well. A check box has already
		// stored its new state before this listener runs, so the adult dialog opens only when the
		// option has just been turned on.
		String key = preference.getKey();
		if(key.equalsIgnoreCase("storagePath")) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			// Until "choseStorageTipShown" is true, an explaining dialog comes first. Its negative
			// button sets that flag, so later taps go straight to the chooser.
			if(!preferences.getBoolean("choseStorageTipShown",false)){
				new MaterialDialog.Builder(SActivity.this)
						.theme(ThemeUtils.isDarkTheme() ? Theme.DARK : Theme.LIGHT)
						.title(R.string.choose_storage_title)
						.content(R.string.choose_storage_msg)
						.positiveText(getResources().getString(R.string.change_storage_path))
						.negativeText(getResources().getString(R.string.not_show_again))
						.onPositive(new StorageChooserCallback(this))
						.onNegative(new StorageTipDismissCallback(this,preferences))
						.cancelable(true)
						.show();
			}else{
				startStorageChooser();
			}
		}else if(key.equalsIgnoreCase("accessToAllContent")){
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			if(preferences.getBoolean("accessToAllContent",false)) {
				new MaterialDialog.Builder(SActivity.this)
						.theme(ThemeUtils.isDarkTheme() ? Theme.DARK : Theme.LIGHT)
						.title("Are you 18 years old?")
						.content("")
						.positiveText("Yes")
						.negativeText("No")
						.onPositive(new AdultConfirmCallback(this,preferences))
						.onNegative(new AdultDeclineCallback(this,preferences))
						.cancelable(true)
						.show();
			}
		}
		return false;
	}

	void startStorageChooser(){
		Intent intent = new Intent(this, MainActivity.class);
		// Request code 0 is the only code that onActivityResult acts on.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other codes and cancelled picks without data are ignored.
		if(requestCode != 0 || data == null){
			return;
		}
		// If no path was ever saved, the old path is the default from StoragePathUtils, so the
		// comparison further down still has a value.
		String oldPath = prefs.getString("storagePath", StoragePathUtils.getDefaultStoragePath(getApplicationContext()));
		String folderPath = data.getStringExtra("folderPath");

		// folderPath must be present in the result; new File(null) throws NullPointerException.
		File f = new File(folderPath);


		if(f.canRead() && f.canWrite()) {
			// The number from StorageUtils.getAvailableSpace is compared with 5 as it stands.
			// Below that, the folder is rejected.
			if (StorageUtils.getAvailableSpace(folderPath) < 5) {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.chosen_storage_full), Toast.LENGTH_LONG).show();
				return;
			}else{
				// The app keeps its data in a subfolder of the chosen folder. For example,
				// "/storage/sdcard1" becomes "/storage/sdcard1/mangabird".
				String newStoragePath = folderPath + "/" + "mangabird";
				boolean isPathOk = true;
				f = new File(newStoragePath);
				if((f.exists() || f.mkdir())){
					if (!f.canWrite() && rootMode) {
						// The path is put inside single quotes, and each quote in it becomes '\''
						// so the shell reads the name literally. For example, a'b becomes
						// 'a'\''b'.
						RootHelper.runAndWait("chmod 777 '" + f.getPath().replace("'", "'\\''") + "'", true);
					}
					f = new File(newStoragePath + "/test");
					try {
						// A test file is created and deleted to prove write access. Only an
						// IOException marks the path bad; false, meaning the file already exists,
						// still counts as writable.
						if(f.createNewFile()) {
							f.delete();
						}
					} catch (IOException e) {
						isPathOk = false;
					}
				}else{
					isPathOk = false;
				}
				if(!isPathOk) {/*sdcard的根目录不可写*/
					String newStoragePathForKitkat = "";
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						// Called for its effect: the platform creates the app's files folder on
						// each mounted volume. That lets mkdirs below succeed where the volume
						// root cannot be written.
						getExternalFilesDirs(null);
						List<String> storagePaths = getStoragePaths();
						String packageName = getApplicationContext().getPackageName();
						isPathOk = false;
						// Index 1 is the first secondary path from getStoragePaths, so at least
						// two entries are needed. Before KitKat, isPathOk stays false and the
						// toast below is shown.
						if (storagePaths.size() > 1) {
							f = new File(storagePaths.get(1) + "/Android/data/" + packageName + "/files");
							if(f.exists() || f.mkdirs()) {
								isPathOk = true;
								newStoragePathForKitkat = f.getPath();
							}
						}
					}
					if(isPathOk){
						newStoragePath = newStoragePathForKitkat + "/" + "mangabird";
						f = new File(newStoragePath);
						isPathOk = f.exists() || f.mkdir();
					}
					if(!isPathOk){
						Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.not_writtable_storage), getApplicationContext().getPackageName()), Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Choosing the folder that is already in use changes nothing.
				if(oldPath.equals(newStoragePath)){
					return;
				}else{
					//设置新的存储路径
					if(newStoragePath != null && prefs.edit().putString("storagePath", newStoragePath).commit()){
						PreferenceManager.getDefaultSharedPreferences(this).edit().putString("storagePath", newStoragePath).commit();
					}
					MangaReader.notifyStorageChanged(1,this);
					File file = new File(oldPath);
					// The move dialog is offered only when the old folder still exists and can be
					// read.
					if(!file.exists() || !file.canRead()){
						return;
					}
					new MaterialDialog.Builder(SActivity.this)
							.theme(ThemeUtils.isDarkTheme() ? Theme.DARK : Theme.LIGHT)
							.title(R.string.new_storage_path_settled)
							.content(String.format(getResources().getString(R.string.move_download_to_new_path_confirm), newStoragePath))
							.positiveText(getResources().getString(R.string.confirm))
							.negativeText(getResources().getString(R.string.cancel))
							.onPositive(new MoveDownloadsCallback(this,oldPath,newStoragePath)).show();
				}
			}
		}
		else{
			Toast.makeText(getApplicationContext(),String.format(getResources().getString(R.string.not_writtable_storage),getApplicationContext().getPackageName()), Toast.LENGTH_LONG).show();
			return;
		}

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Keys are matched case-insensitively. A theme change also calls applyThemeMode, which
		// recreates the activity.
		if (key.equalsIgnoreCase("firstLaunch"))
			updateFirstLaunchSummary(sharedPreferences);
		else if (key.equalsIgnoreCase("themMode")) {
			updateThemeModeSummary(sharedPreferences);
			applyThemeMode(sharedPreferences);
		}
		else if (key.equalsIgnoreCase("pageCutType"))
			updatePageCutSummary(sharedPreferences);
		else if (key.equalsIgnoreCase("storagePath")) {
			String storagePath = sharedPreferences.getString("storagePath", StoragePathUtils.getDefaultStoragePath(getApplicationContext()));
			if(!TextUtils.isEmpty(storagePath)){
				storagePathPreference.setSummary(storagePath);
			}
		}else if(key.equalsIgnoreCase("switchToBanner")){
			MangaReader.switchToBanner = prefs.getBoolean("switchToBanner", false);
		}else if(key.equalsIgnoreCase("adsType")){
		}
	}
	void updatePageCutSummary(SharedPreferences sharedPreferences) {

		// Defaults to "auto". A value other than auto, force or none leaves the summary unchanged.
		String pageCutType = sharedPreferences.getString("pageCutType", "auto");
		if(pageCutType.equalsIgnoreCase("auto"))
			pageCutPreference.setSummary(R.string.auto_cut_two_page);
		else if(pageCutType.equalsIgnoreCase("force"))
			pageCutPreference.setSummary(R.string.force_cut_two_page);
		else if(pageCutType.equalsIgnoreCase("none"))
			pageCutPreference.setSummary(R.string.no_cut_two_page);
	}
	/**
	 * Stored values are mapped to labels by index, so both arrays need at least six entries in the
	 * same order. The default is the first value, and a value matching none leaves the summary as
	 * it is.
	 */
	void updateFirstLaunchSummary(SharedPreferences sharedPreferences) {
		String[] typeDisplay;
		String[] typeValue;
		typeDisplay = getResources().getStringArray(R.array.first_launch);
		typeValue = getResources().getStringArray(R.array.first_launch_value);

		String type = sharedPreferences.getString("firstLaunch", typeValue[0]);
		if (type.equalsIgnoreCase(typeValue[0]))
			firstLaunchPreference.setSummary(typeDisplay[0]);
		else if(type.equalsIgnoreCase(typeValue[1]))
			firstLaunchPreference.setSummary(typeDisplay[1]);
		else if(type.equalsIgnoreCase(typeValue[2]))
			firstLaunchPreference.setSummary(typeDisplay[2]);
		else if(type.equalsIgnoreCase(typeValue[3]))
			firstLaunchPreference.setSummary(typeDisplay[3]);
		else if(type.equalsIgnoreCase(typeValue[4]))
			firstLaunchPreference.setSummary(typeDisplay[4]);
		else if(type.equalsIgnoreCase(typeValue[5]))
			firstLaunchPreference.setSummary(typeDisplay[5]);
	}

	void updateThemeModeSummary(SharedPreferences sharedPreferences) {
		String[] typeDisplay;
		String[] typeValue;
		typeDisplay = getResources().getStringArray(R.array.theme_mode);
		typeValue = getResources().getStringArray(R.array.theme_mode_value);

		// Index 2 is the default both here and in applyThemeMode, so the summary and the applied
		// theme agree when nothing is stored.
		String type = sharedPreferences.getString("themMode", typeValue[2]);
		if(type.equalsIgnoreCase(typeValue[0]))
			themeModePreference.setSummary(typeDisplay[0]);
		else if(type.equalsIgnoreCase(typeValue[1]))
			themeModePreference.setSummary(typeDisplay[1]);
		else if(type.equalsIgnoreCase(typeValue[2]))
			themeModePreference.setSummary(typeDisplay[2]);
	}

	void applyThemeMode(SharedPreferences sharedPreferences) {
		String[] typeValue;
		typeValue = getResources().getStringArray(R.array.theme_mode_value);

		String type = sharedPreferences.getString("themMode", typeValue[2]);

		// Value 0 maps to light, 1 to dark and 2 to default. recreate() then runs in every case,
		// even for an unmatched value, so the new theme takes effect at once.
		if(type.equalsIgnoreCase(typeValue[0]))
			ThemeUtils.setThemeMode("light");
		else if(type.equalsIgnoreCase(typeValue[1]))
			ThemeUtils.setThemeMode("dark");
		else if(type.equalsIgnoreCase(typeValue[2]))
			ThemeUtils.setThemeMode("default");
		recreate();
	}
	void attachTouchListener(View view) {
		view.setOnTouchListener(new SwipeCloseTouchListener(this,this));
	}
	/**
	 * The first entry is the primary volume. It comes from EMULATED_STORAGE_TARGET plus a user
	 * folder, or else from EXTERNAL_STORAGE, or else a fixed path. SECONDARY_STORAGE then adds one
	 * entry per segment split on File.pathSeparator. For example, target "/storage/emulated" with
	 * external dir "/storage/emulated/0" gives "/storage/emulated/0". Secondary
	 * "/storage/sdcard1:/storage/usb" then adds two more entries.
	 */
	public List<String> getStoragePaths(){
		List<String> storagePaths = new ArrayList<>();
		String primaryStoragePath = System.getenv("EXTERNAL_STORAGE");
		String secondaryStoragePath = System.getenv("SECONDARY_STORAGE");
		String emulatedStoragePath = System.getenv("EMULATED_STORAGE_TARGET");
		if(TextUtils.isEmpty(emulatedStoragePath)) {
			if (TextUtils.isEmpty(primaryStoragePath))
				storagePaths.add("/storage/sdcard0");
			else
				storagePaths.add(primaryStoragePath);
		}else{
			String userNumber = "";
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				// Splitting "/storage/emulated/0" gives an empty string first and "0" last. Only
				// the last folder is checked.
				String[] folders = slashPattern.split(path);
				String lastFolder = folders[folders.length-1];
				boolean isDigit = false;
				try {
					// Integer.valueOf serves only as a digit test. A value too large for an int
					// also throws, and is treated as no user number.
					Integer.valueOf(lastFolder);
					isDigit = true;
				}catch (NumberFormatException ignored) {

				}
				userNumber = (isDigit) ? lastFolder : "";
			}

			if(TextUtils.isEmpty(userNumber))
				storagePaths.add(emulatedStoragePath);
			else
				storagePaths.add(emulatedStoragePath + File.separator + userNumber);
		}
		if(!TextUtils.isEmpty(secondaryStoragePath)){
			Collections.addAll(storagePaths, secondaryStoragePath.split(File.pathSeparator));
		}
		return  storagePaths;
	}
	private static final Pattern slashPattern = Pattern.compile("/");
	/**
	 * Status "0" and any status other than "1" enable the option. Status "1" enables it only after
	 * at least one recorded launch; otherwise the enabled state is left as it is.
	 */
	void updateAccessToAllContentEnabled(){
		String showAdsStatus = SharedApplication.getInstance().getShowAdsStatus();
		if(showAdsStatus.equals("0")){
			accessToAllContentPreference.setEnabled(true);
		}else if(showAdsStatus.equals("1")){
			if(UsageStats.getLaunchCount(this) >= 1){
				accessToAllContentPreference.setEnabled(true);
			}
		}else{
			accessToAllContentPreference.setEnabled(true);
		}
	}

	/** Opens the folder chooser. */
	static class StorageChooserCallback implements MaterialDialog.SingleButtonCallback {
		final SActivity a;

		StorageChooserCallback(SActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(MaterialDialog dialog, DialogAction which) {
			a.startStorageChooser();
		}
	}

	/** Stores a flag when its button is chosen. */
	static class FlagCallback implements MaterialDialog.SingleButtonCallback {
		final SharedPreferences prefs;
		final String key;
		final boolean value;

		FlagCallback(SharedPreferences prefs, String key, boolean value) {
			this.prefs = prefs;
			this.key = key;
			this.value = value;
		}

		@Override
		public void onClick(MaterialDialog dialog, DialogAction which) {
			// commit() writes before returning. The change also reaches onSharedPreferenceChanged,
			// which has no branch for these keys.
			prefs.edit().putBoolean(key, value).commit();
		}
	}

	/** "Not show again": the next tap on the storage path opens the chooser at once. */
	static class StorageTipDismissCallback extends FlagCallback {
		StorageTipDismissCallback(SActivity a, SharedPreferences prefs) {
			super(prefs, "choseStorageTipShown", true);
		}
	}

	/** "Yes, 18 or older": access to all content stays on. */
	static class AdultConfirmCallback extends FlagCallback {
		AdultConfirmCallback(SActivity a, SharedPreferences prefs) {
			super(prefs, "accessToAllContent", true);
		}
	}

	/** "No": access to all content is turned off, in the setting and in its check box. */
	static class AdultDeclineCallback extends FlagCallback {
		final SActivity a;

		AdultDeclineCallback(SActivity a, SharedPreferences prefs) {
			super(prefs, "accessToAllContent", false);
			this.a = a;
		}

		@Override
		public void onClick(MaterialDialog dialog, DialogAction which) {
			// The parent stores false first; then the check box is unchecked so its display
			// matches. The cast requires the accessToAllContent preference to be a
			// CheckBoxPreference.
			super.onClick(dialog, which);
			((CheckBoxPreference) a.accessToAllContentPreference).setChecked(false);
		}
	}

	/** Moves the downloads from the old storage folder into the new one. */
	static class MoveDownloadsCallback implements MaterialDialog.SingleButtonCallback {
		final SActivity a;
		final String oldPath, newPath;

		MoveDownloadsCallback(SActivity a, String oldPath, String newPath) {
			this.a = a;
			this.oldPath = oldPath;
			this.newPath = newPath;
		}

		@Override
		public void onClick(MaterialDialog dialog, DialogAction which) {
			File from = new File(oldPath, "download");
			File to = new File(newPath, "download");
			// If the target folder cannot be created, ok becomes false, but the renames are still
			// tried.
			boolean ok = to.isDirectory() || to.mkdirs();
			// listFiles returns null when the old download folder is missing or unreadable. In
			// that case only the folder result decides the message.
			File[] items = from.listFiles();
			if (items != null) {
				for (File item : items) {
					// &= evaluates both sides, so every item is tried even after a failure.
					// renameTo does not copy data, so a move to another volume can fail.
					ok &= item.renameTo(new File(to, item.getName()));
				}
			}
			Toast.makeText(a, ok ? "Downloads moved to " + newPath : "Some downloads could not be moved", Toast.LENGTH_LONG).show();
		}
	}
}
