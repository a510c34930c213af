/*
 * Settings screen whose fragment edits two list preferences, "distance" (default "5000") and
 * "alarm_distance" (default "1000"), in the default shared preferences. Each list's summary shows
 * the label of the current choice. While the fragment is resumed, any preference change marks the
 * activity result RESULT_OK so the caller can react. The fragment gets its context from the static
 * appContext, which the activity sets in onCreate.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;

public class Setting extends Activity {
	private static Context appContext;
	public static class SettingsFragment extends PreferenceFragment implements
			SharedPreferences.OnSharedPreferenceChangeListener {
		private ListPreference alarmDistancePreference;
		private ListPreference distancePreference;
		private SharedPreferences preferences;

		/**
		 * 表示値の現在選択に合わせる処理
		 * 
		 * @param pref リストボックスビュー
		 * @param value 現在選択
		 * @return 選択に対応する設定値
		 */
		public String updateSummary(ListPreference pref, Object value) {
			SpotAlertManager.logDebug("Setting setSummary!!");

			ArrayList<CharSequence> valueArray = new ArrayList<CharSequence>(
					Arrays.asList(pref.getEntryValues()));
			ArrayList<CharSequence> descArray = new ArrayList<CharSequence>(
					Arrays.asList(pref.getEntries()));
			// A value not among the entry values gives -1 and falls back to the first entry. For
			// example, a stored "7000" that is not listed shows the first label and returns the
			// first value.
			int index = valueArray.indexOf(value);
			// The second test also guards against there being fewer labels than values.
			if (index < 0 || index > descArray.size() - 1)
				index = 0;
			pref.setSummary("現在の選択は「" + descArray.get(index).toString()
					+ "」です");
			return (String) valueArray.get(index);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.layout.setting2);

			// 画面項目の設定
			preferences = PreferenceManager
					.getDefaultSharedPreferences(appContext);
			// 測定頻度の設定
			distancePreference = (ListPreference) findPreference("distance");
			String pref = preferences.getString("distance",
					"5000");
			distancePreference.setValue(pref);
			updateSummary(distancePreference, pref);

			// This writes the normalized value back, replacing an unknown stored value with the
			// first entry. The listener is registered only in onResume, so these writes do not
			// mark the result.
			distancePreference.setValue(updateSummary(distancePreference, pref));

			// 通知頻度の設定
			alarmDistancePreference = (ListPreference) findPreference("alarm_distance");
			String pref2 = preferences.getString("alarm_distance",
					"1000");
			alarmDistancePreference.setValue(pref2);
			updateSummary(alarmDistancePreference, pref2);

			alarmDistancePreference.setValue(updateSummary(
					alarmDistancePreference, pref2));
		}

		@Override
		public void onPause() {
			super.onPause();
			// Unregistered while paused, so changes made elsewhere in that time do not reach
			// onSharedPreferenceChanged.
			getPreferenceScreen().getSharedPreferences()
					.unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onResume() {
			super.onResume();
			getPreferenceScreen().getSharedPreferences()
					.registerOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
			SpotAlertManager.logDebug("Setting onSharedPreferenceChanged!! paramString:"
					+ key);
			Preference pref = findPreference(key);
			// The exact class check excludes subclasses of ListPreference. Every key still reaches
			// setResultOk below.
			if (pref != null && pref.getClass() == ListPreference.class) {
				// An empty value matches no entry, so the summary falls back to the first label.
				String value = preferences.getString(key, "");
				updateSummary((ListPreference) pref, value);
			}
			// 呼び出し元に設定の変更を返す
			((Setting) getActivity()).setResultOk(true);
		}
	}

	public void setResultOk(boolean enabled) {
		// The result carries no extras, only the code.
		setResult(enabled ? RESULT_OK : RESULT_CANCELED, new Intent());
	}

	private SettingsFragment settingsFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This is set before super.onCreate, which restores a saved fragment, and before the fragment
		// transaction is committed, because SettingsFragment.onCreate reads this static context to
		// open the default preferences.
		appContext = getApplicationContext();
		super.onCreate(savedInstanceState);

		settingsFragment = new SettingsFragment();
		// The fragment is added here, after appContext is set, because its onCreate reads that
		// context.
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, settingsFragment).commit();

		Intent intent = getIntent();
		// The default, when the caller gives no extra, is Constants.enabledFlag.
		boolean disableLock = intent.getBooleanExtra(
				"keep_backlight", Constants.enabledFlag);
		if (disableLock == true) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, 1, 0, "戻る").setIcon(
				android.R.drawable.ic_menu_revert);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Finishing keeps whatever result setResultOk last set; if no preference changed, none
			// was set.
			finish();// 画面を終了する
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
