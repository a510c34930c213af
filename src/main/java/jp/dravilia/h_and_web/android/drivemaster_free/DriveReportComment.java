/*
 * Collects a remark, a day-type code and an hour range for a report, and hands them back to the
 * calling activity. The location, kind, direction and status arrive as intent extras and are
 * returned unchanged with RESULT_OK, together with the comment, the day code and a "start-end"
 * hour string. The band spinner drives the two hour spinners: preset bands fill and lock them, and
 * only the last band lets the user pick them. Kinds "o" and "n" lock day and band to position 0,
 * and other kinds start from the current day and time. Cancel returns RESULT_CANCELED with no
 * data.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Calendar;

/**
 * 通報の備考・曜日・時間帯の入力画面
 */
public class DriveReportComment extends Activity {
	/** 投稿ボタン */
	private Button submitButton;
	/** 取消ボタン */
	private Button returnButton;
	/** コメント編集領域 */
	private EditText commentField;
	/** 時間帯 */
	private Spinner timeZoneSpinner;
	/** 時間（自） */
	private Spinner timeZoneStartSpinner;
	/** 時間（至） */
	private Spinner timeZoneEndSpinner;
	/** 曜日 */
	private Spinner holidaySpinner;

	/**
	 * Values received from the intent, kept only to be copied back into the result on submit.
	 */
	private String lat;
	private String lng;
	private String accuracy;
	private String kind;
	private String direction;
	private String status;

	/**
	 * Maps the spinner position straight into Constants.holidayCodes, which works because the
	 * spinner was filled from holidayLabels in the same index order.
	 */
	private String getHolidayFlag()
	{
		return Constants.holidayCodes[holidaySpinner.getSelectedItemPosition()];
	}

	/**
	 * Both hour spinners hold hourLabels, so their positions index hourCodes. Band 3 selects
	 * positions 22 and 5, giving hourCodes[22] + "-" + hourCodes[5], a range whose end code comes
	 * from a lower index than its start.
	 */
	private String getTimeZoneValue()
	{
		return Constants.hourCodes[timeZoneStartSpinner.getSelectedItemPosition()]
				+ "-" + Constants.hourCodes[timeZoneEndSpinner.getSelectedItemPosition()];
	}

    /** 処理の開始 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.comment);

    	Intent intent = getIntent();

		// The caller's "keep_backlight" extra decides whether the screen stays on, and a missing
		// extra counts as false.
		if (intent.getBooleanExtra("keep_backlight", false) == true) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

    	// 渡された値を取得
    	lat = intent.getStringExtra("drive_report_lat");
    	// kind and status are later read with equals(), so the caller must supply both extras or
    	// this screen throws.
    	lng = intent.getStringExtra("drive_report_lng");
    	accuracy = intent.getStringExtra("drive_report_accuracy");
    	kind = intent.getStringExtra("drive_report_kind");
    	direction = intent.getStringExtra("drive_report_direction");
    	status = intent.getStringExtra("drive_report_status");

    	// コメント編集領域を取得(>=3で有効)
    	commentField = findViewById(R.id.textComment);
    	// Caps the comment at 200 characters. The 3-character minimum is checked only on submit.
    	InputFilter[] filters = new InputFilter[1];
    	filters[0] = new InputFilter.LengthFilter(200);	// 最大200
    	commentField.setFilters(filters);

    	// 曜日用スピナー
    	holidaySpinner = findViewById(R.id.spnHolidayFlg);
    	ArrayAdapter<String> holidayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
    	holidayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int i = 0; i < Constants.holidayLabels.length; i++) {
    		holidayAdapter.add(Constants.holidayLabels[i]);
    	}
        holidaySpinner.setAdapter(holidayAdapter);

    	// 時間帯（自）用スピナー
    	timeZoneStartSpinner = findViewById(R.id.spnTimeZoneStart);
    	ArrayAdapter<String> startAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
    	startAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Start and end share the same labels. The band presets select position 23, so hourLabels
        // needs at least 24 entries.
        for (int i = 0; i < Constants.hourLabels.length; i++) {
    		startAdapter.add(Constants.hourLabels[i]);
    	}
        timeZoneStartSpinner.setAdapter(startAdapter);
    	// 時間帯（至）用スピナー
    	timeZoneEndSpinner = findViewById(R.id.spnTimeZoneEnd);
    	ArrayAdapter<String> endAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
    	endAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int i = 0; i < Constants.hourLabels.length; i++) {
    		endAdapter.add(Constants.hourLabels[i]);
    	}
        timeZoneEndSpinner.setAdapter(endAdapter);

    	// 時間帯（ポリシー）用スピナー
    	timeZoneSpinner = findViewById(R.id.spnTimeZone);
    	ArrayAdapter<String> timeZoneAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
    	timeZoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int i = 0; i < Constants.timeBandLabels.length; i++) {
    		timeZoneAdapter.add(Constants.timeBandLabels[i]);
    	}
        timeZoneSpinner.setAdapter(timeZoneAdapter);
        // The listener is registered before the initial band is chosen below, so that first
        // selection also sets the hour spinners. Each selection first disables both hour spinners,
        // so only band 4 leaves them editable.
        timeZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
    		@Override
    		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        		Spinner sp = (Spinner)parent;
    			int i = sp.getSelectedItemPosition();
    			// 時間帯（ポリシー）・時間帯（自）・時間帯（至）をコントロールする
    			timeZoneStartSpinner.setEnabled(false);
    			timeZoneEndSpinner.setEnabled(false);
    			// Band 0 gives positions 0 to 23, band 1 gives 6 to 13, band 2 gives 14 to 21 and
    			// band 3 gives 22 to 5. Any other position keeps the previous hour selections,
    			// locked.
    			switch(i) {
                case 0:
        			timeZoneStartSpinner.setSelection(0);
        			timeZoneEndSpinner.setSelection(23);
                	break;
                case 1:
        			timeZoneStartSpinner.setSelection(6);
        			timeZoneEndSpinner.setSelection(13);
                	break;
                case 2:
        			timeZoneStartSpinner.setSelection(14);
        			timeZoneEndSpinner.setSelection(21);
                	break;
                case 3:
        			timeZoneStartSpinner.setSelection(22);
        			timeZoneEndSpinner.setSelection(5);
                	break;
                case 4:
        			timeZoneStartSpinner.setEnabled(true);
        			timeZoneEndSpinner.setEnabled(true);
                	break;
    			}
    		}

    		@Override
    		public void onNothingSelected(AdapterView<?> parent) {
    		}
        });

    	// 種別がo/nの場合は曜日・時間帯を選択不可にし、それ以外は現在の曜日・時間帯を初期値にする
        if (kind.equals("o") || kind.equals("n")) {
	    	// 選択不要なため、曜日・時間帯を非アクティブにする
    		holidaySpinner.setSelection(0);
    		// Band 0 selects the full 0 to 23 span, so kinds "o" and "n" always report the full
    		// hour range and the first day code.
    		timeZoneSpinner.setSelection(0);
    		holidaySpinner.setEnabled(false);
    		timeZoneSpinner.setEnabled(false);
    	} else {
	    	// 現在の曜日・時間帯を初期値にする
	    	Calendar cal = Calendar.getInstance();
	    	// 曜日情報（1:日, 2:月, 3:火, 4:水, 5:木, 6:金, 7:土）
	    	int dw = cal.get(Calendar.DAY_OF_WEEK);
	    	// Saturday and Sunday select day position 1, and every other day selects position 2.
	    	if (dw == Calendar.SUNDAY || dw == Calendar.SATURDAY) {
	    		holidaySpinner.setSelection(1);
	    	} else {
	    		holidaySpinner.setSelection(2);
	    	}
	    	// 時刻から時間帯を決定（(時+2)/8）
	    	int h = (2 + cal.get(Calendar.HOUR_OF_DAY)) / 8;
	    	// h = (hour + 2) / 8. Hours 6 to 13 give 1 and 14 to 21 give 2, matching bands 1 and
	    	// 2. Hours 22 and 23 give 3, and hours 0 to 5 give 0, and both reach default and band
	    	// 3. For example, 15:00 gives 17 / 8 = 2 and 03:00 gives 5 / 8 = 0.
	    	switch(h) {
            case 1:
        		timeZoneSpinner.setSelection(1);
	        	break;
            case 2:
        		timeZoneSpinner.setSelection(2);
	        	break;
            default:
	    		timeZoneSpinner.setSelection(3);
	        	break;
			}
    	}

    	// 投稿ボタンを取得
    	submitButton = findViewById(R.id.submitButton);
    	// クリックリスナーを登録
    	submitButton.setOnClickListener(new View.OnClickListener() {
    		// Checks run in order. A comment containing ",,:,," is refused first. Then, unless
    		// status is "a", at least 3 characters are required. Only after both checks pass is
    		// the result built.
    		@Override
			public void onClick(View v) {
    			// 投稿制御
    	    	if (commentField.getText().toString().indexOf(",,:,,") > -1) {
                    Toast.makeText(DriveReportComment.this , "備考が不正です。" , Toast.LENGTH_SHORT).show();
    	    		return;
    	    	}
    			// まずコメントのチェックをする
    	    	if (status.equals("a")) {
    	    		// With status "a" even an empty comment is accepted.
    	    		;	// ステータスがaの場合は制限なし
    	    	} else {
        	    	if (commentField.getText().toString().length() < 3) {
                        Toast.makeText(DriveReportComment.this , "過去情報の場合は備考を入力してください。" , Toast.LENGTH_SHORT).show();
        	    		return;
    	    		}
    	    	}

    			// The result reuses the incoming extra keys for the six received values and adds
    			// the comment, holiday and time-zone keys.
    			Intent i = new Intent();
    			Bundle b = new Bundle();
	    		b.putString("drive_report_lat", lat);
	    		b.putString("drive_report_lng", lng);
	    		b.putString("drive_report_accuracy", accuracy);
	    		b.putString("drive_report_kind", kind);
	    		b.putString("drive_report_status", status);
	    		b.putString("drive_report_direction", direction);
	    		b.putString("drive_report_comment", commentField.getText().toString());
	    		b.putString("drive_report_holiday_flg", getHolidayFlag());
	    		b.putString("drive_report_time_zone", getTimeZoneValue());
    	    	i.putExtras(b);
    	    	setResult(RESULT_OK, i);
    			finish();
    		}
		});

    	// 戻るボタンを取得
    	returnButton = findViewById(R.id.returnButton);
    	// クリックリスナーを登録
    	returnButton.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			// Cancelling returns no extras, so the caller gets none of the entered values.
    			setResult(RESULT_CANCELED);
   				finish();
    		}
		});
	}

    /** 開始処理 */
    @Override
	public void onStart() {
		super.onStart();
		SpotAlertManager.onActivityStart();
	}

    /** 停止処理 */
    @Override
	public void onStop() {
		super.onStop();
	}
}
