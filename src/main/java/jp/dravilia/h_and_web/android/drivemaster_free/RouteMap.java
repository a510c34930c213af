/*
 * Lets the user pick a destination on a map and returns it to the caller. onCreate reads the start
 * point from the "lat"/"lng" string extras, loads the highway flag and saved goal history from
 * "DriveMasterFreePref", and asks for the map asynchronously; onMapReady then centres the camera
 * and adds the location marker. The user can search an address, step through saved goals with
 * goalIndex (-1 means the current location, 0 the newest saved goal), or toggle highways. finish
 * reports the camera centre and the highway flag, then saves both the flag and the updated goal
 * history.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 行き先変更画面
 */
public class RouteMap extends FragmentActivity implements OnMapReadyCallback {
	/** 地図 */
	private GoogleMap map;
	
	/** 住所変換器 */
	private Geocoder geocoder;
	
	/** 住所入力用表示フィールド */
	private EditText addressEdit;
	
	/** 高速道使用ボタン */
	private Button tollButton;
	
	/** 広告用ビュー */
	private AdView adView;
	
	/** 実行された処理結果 */
	private int resultCode = RESULT_CANCELED;
	
	/** 現在地(緯度) */
	private String latitude;
	
	/** 現在地(経度) */
	private String longitude;
	
	/** 高速道を優先するか */
	private boolean useHighways = true;
	
	/** 目的地予測リスト */
	private ArrayList<LatLng> goalList = new ArrayList<LatLng>();
	
	/** 現在の目的地インデックス */
	private int goalIndex = -1;

	/**
	 * 設定された目的地を保存
	 * 
	 * @param realGoal 目的地
	 */
	private void saveGoals(LatLng realGoal) {
		// Builds "lat,lng:lat,lng:..." with the new goal first, then the loaded history, so
		// loadGoals reads it back newest-first. A goal equal to an earlier entry is stored again.
		String value = realGoal.latitude+","+realGoal.longitude;
		// The limit of 9 caps the history at 10 entries; with 12 loaded goals, the new goal plus
		// entries 0 to 8 are kept.
		for (int i = 0; i < goalList.size() && i < 9; i++) {
			value += ":" + String.valueOf(goalList.get(i).latitude)+","+String.valueOf(goalList.get(i).longitude);
		}

		SharedPreferences preferences = getSharedPreferences(
				"DriveMasterFreePref", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("goal_list", value);
		editor.commit();
	}
	
	/**
	 * 入力された地点を検索し、地図を移動
	 * 
	 * @param spot 検索する地点
	 */
	private void searchAddress(String spot){
		// A search leaves the history position, so "previous" next goes to index 0 and "next"
		// reports that no newer goal exists.
		goalIndex = -1;
		
		try {
			// Asks for at most one match. The geocoder may throw, for example when its service is
			// unreachable; the catch below turns that into a toast.
			List<Address> addresses = geocoder.getFromLocationName(spot, 1);
			// No match leaves the camera where it was.
			if(addresses.size() == 0){
				String message = "地点が見つかりませんでした";
				Toast.makeText(getApplication(), message,
						Toast.LENGTH_SHORT).show();
				return;
			}
			Address ad = addresses.get(0);
			
			double lat = ad.getLatitude();
			double lng = ad.getLongitude();

			com.google.android.gms.maps.model.CameraPosition.Builder builder = new com.google.android.gms.maps.model.CameraPosition.Builder();
			LatLng position = new LatLng(lat, lng);
			builder.target(position);
			builder.zoom(15.5f);
			com.google.android.gms.maps.model.CameraPosition cameraPos = builder.build();
			CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPos);
			map.moveCamera(update);
		} catch (Exception e) {
			String message = "地点が検索時エラーが発生しました\n端末の再起動をしてみてください";
			Toast.makeText(getApplication(), message,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 保存された目的地を読み込み
	 */
	private void loadGoals() {
		SharedPreferences preferences = getSharedPreferences(
				"DriveMasterFreePref", MODE_PRIVATE);
		// The default "" splits into one empty piece, which fails the two-part check, so goalList
		// stays empty on first use.
		String value = preferences.getString("goal_list", "");

		String[] values = value.split(":");
		for (int i = 0; i < values.length; i++) {
			String[] coordinates = values[i].split(",");
			// Pieces without exactly one comma are skipped, not treated as errors.
			if (coordinates.length == 2) {
				LatLng position = new LatLng(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1]));
				goalList.add(position);
			}
		}
	}

	/**
	 * 高速道設定の保存
	 */
	private void saveTollSetting() {
		SharedPreferences preferences = getSharedPreferences(
				"DriveMasterFreePref", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("use_highways", useHighways);
		editor.commit();
	}

	/**
	 * 目的地へカメラを移動
	 */
	private void moveToGoal() {
		// 目的地設定
		com.google.android.gms.maps.model.CameraPosition.Builder builder = new com.google.android.gms.maps.model.CameraPosition.Builder();
		LatLng position;
		// -1 moves to the latitude/longitude strings, which are either the intent extras or the
		// values refreshed by the current-location button.
		if (goalIndex == -1) {
			position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
			builder.target(position);
		} else {
			position = goalList.get(goalIndex);
			builder.target(position);
		}
		builder.zoom(15.5f);
		com.google.android.gms.maps.model.CameraPosition cameraPos = builder.build();
		CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPos);
		map.moveCamera(update);
	}
	
	/**
	 * 高速ボタン状態更新処理
	 */
	private void updateTollButton() {
		if (useHighways)
			tollButton.setText("高速道優先");
		else
			tollButton.setText("一般道優先");
	}
	
	/**
	 * 地図設定
	 */
	private void initMapCamera() {
		// コンパス位置の下移動
		int vHeight = DriveMaster.getViewHeight();
		// The padding insets the map's controls and camera centre by a fifth of the height at top
		// and bottom; a height of 1000 gives 200 pixels each.
		map.setPadding(0, vHeight / 5, 0, vHeight / 5);

		// マップ表示位置の設定
		CameraPosition.Builder builder = new CameraPosition.Builder();
		LatLng position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
		builder.target(position);
		builder.zoom(15.0f);
		builder.bearing(0.0f);
		builder.tilt(0.0f);
		CameraPosition cameraPos = builder.build();
		CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPos);
		map.moveCamera(update);

		// 現在地にマーカを設定
		map.addMarker(SpotAlertManager.createLocationMarker(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude))));
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		// initMapCamera needs the map, and finish reads it, so nothing touches the camera before
		// this callback sets it.
		if (map != null) {
			initMapCamera();
		}
	}
	
	/**
	 * 処理後の状態の設定
	 * 
	 * @param result 処理結果
	 */
	public void setResultCode(int result) {
		resultCode = result;

	}

	@Override
	public void finish() {
		// Before onMapReady there is no camera center to return, so the caller gets RESULT_CANCELED.
		if (map == null) {
			saveTollSetting();
			super.finish();
			return;
		}
		// This point is reached by every finish once the map exists, including the menu's "戻る".
		// resultCode stays RESULT_CANCELED unless the goal button set RESULT_OK, but the extras
		// are attached and the goal is saved in both cases.
		Intent intent = new Intent();

		// 現在地と目的地の設定
		Bundle bundle = new Bundle();
		// The result is the camera center, wherever the user panned, not the selected goal entry.
		com.google.android.gms.maps.model.CameraPosition cameraPos = map.getCameraPosition();
		LatLng target = cameraPos.target;
		bundle.putDouble("goal_lat", target.latitude);
		bundle.putDouble("goal_lng", target.longitude);
		bundle.putBoolean("use_highways", useHighways);
		intent.putExtras(bundle);
		setResult(resultCode, intent);
		saveTollSetting();
		saveGoals(target);

		super.finish();
	}
	
	/**
	 * 「現在地」ボタンクリック時の処理
	 * 
	 * @param paramView 対象View
	 */
	public void onClickCurrentLocationButton(View paramView) {
		// Re-reads the origin from SpotAlertManager, so the intent's start point is replaced from
		// here on.
		goalIndex = -1;
		latitude = SpotAlertManager.getOriginLat();
		longitude = SpotAlertManager.getOriginLng();
		moveToGoal();
	}

	/**
	 * 「目的地へ」ボタンクリック時の処理
	 * 
	 * @param paramView 対象View
	 */
	public void onClickGoalButton(View paramView) {
		// This is the only place that sets RESULT_OK before finish.
		setResultCode(RESULT_OK);
		finish();
	}

	/**
	 * 「次の目的地」ボタンクリック時の処理
	 * 
	 * @param paramView 対象View
	 */
	public void onClickNextGoalButton(View paramView) {
		// "Next" means newer, so the index falls toward 0. From -1 it always shows the toast; from
		// 2 it moves to 1.
		int index = goalIndex - 1;
		if (index < 0) {
			String message = "これより次の目的地はありません";
			Toast.makeText(getApplication(), message,
					Toast.LENGTH_SHORT).show();
			return;
		}
		goalIndex = index;
		moveToGoal();
	}

	/**
	 * 「前の目的地」ボタンクリック時の処理
	 * 
	 * @param paramView 対象View
	 */
	public void onClickPreGoalButton(View paramView) {
		// "Previous" means older, so the index rises up to size-1. From -1 it goes to 0, the
		// newest saved goal; with an empty history it only shows the toast.
		int index = goalIndex + 1;
		if (index >= goalList.size()) {
			String message = "これより前の目的地はありません";
			Toast.makeText(getApplication(), message,
					Toast.LENGTH_SHORT).show();
			return;
		}
		goalIndex = index;
		moveToGoal();
	}

	/**
	 * 「住所を検索」ボタンクリック時の処理
	 * 
	 * @param paramView 対象View
	 */
	public void onClickSearchButton(View paramView) {
		String spot = addressEdit.getText().toString();
		// Only an empty field is rejected; text made only of spaces still goes to the geocoder.
		if(spot.length() < 1){
			String message = "地点を検索する文字を入力してください";
			Toast.makeText(getApplication(), message,
					Toast.LENGTH_SHORT).show();
			return;
		}
		searchAddress(spot);
	}

	/**
	 * 高速ボタンクリック時の処理
	 * 
	 * @param paramView 対象View
	 */
	public void onClickTollButton(View paramView) {
		// The flag changes only in memory here and is written to preferences when finish calls
		// saveTollSetting.
		useHighways = !useHighways;
		updateTollButton();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.route3);

		// 現在地と目的地の設定
		Intent intent = getIntent();
		latitude = intent.getStringExtra("lat");
		longitude = intent.getStringExtra("lng");
		// The screen stays on only when the caller passes true; a missing extra clears the flag.
		boolean disableLock = intent.getBooleanExtra("keep_backlight", false);
		if (disableLock == true) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// 地図の構築
		SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map3);
		// The map arrives later through onMapReady; until then map is null.
		fragment.getMapAsync(this);

		// 設定の反映
		SharedPreferences preferences = getSharedPreferences("DriveMasterFreePref", DriveMaster.MODE_PRIVATE);
		// This reads the key that saveTollSetting writes, so the choice carries over between
		// visits. It must run before updateTollButton so the label matches the flag.
		useHighways = preferences.getBoolean("use_highways", true);

		tollButton = findViewById(R.id.tollButton);
		
		//ソフトキーボード非表示処理
		addressEdit = findViewById(R.id.addressEdit);
		// The keyboard is hidden when the address field loses focus.
		addressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            if (!hasFocus) {
	                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            }
	        }
	    });
		addressEdit.setTextColor(Color.BLACK);

		adView = findViewById(R.id.adView3);

		// 広告の読み込み
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
		builder.addTestDevice("7A3366A6302A3E5BA5AD147B78FC25E9");
		builder.addTestDevice("00223DAA2C23317B63BC0E56B864D859");

		adView.loadAd(builder.build());

		updateTollButton();
		// onCreate runs once per instance, so goalList is empty before this and holds only the
		// saved history afterwards.
		loadGoals();

		// Created last; searchAddress uses it only from button clicks, which come after onCreate.
		geocoder = new Geocoder(this, Locale.getDefault());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 1 is matched in onOptionsItemSelected, which calls finish.
		menu.add(0, 1, 0, "戻る").setIcon(android.R.drawable.ic_menu_revert);
		return true;
	}

	@Override
	public void onDestroy() {
		// The ad view's lifecycle is forwarded from the activity: destroy here, with pause and
		// resume below.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onStart() {
		super.onStart();
		SpotAlertManager.onActivityStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
