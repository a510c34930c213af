package jp.dravilia.h_and_web.android.drivemaster_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.Arrays;

import org.json.me.JSONArray;
import org.json.me.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SpotServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private SpotServer server;

	@Before
	public void startServer() throws Exception {
		server = new SpotServer(0, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static void touch(MainView panel, int action, Rect rect) {
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rect.centerX(), rect.centerY(), 0));
	}

	static JSONArray myReports(SQLiteDatabase db) throws Exception {
		return new JSONArray("[" + new ReportDatabase(RuntimeEnvironment.getApplication()).queryReports(db, "35", "36", "139", "140") + "]");
	}

	static Activity comment(String kind, String status) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriveReportComment.class)
				.putExtra("drive_report_lat", "35.681").putExtra("drive_report_lng", "139.76")
				.putExtra("drive_report_accuracy", "8.0").putExtra("drive_report_kind", kind)
				.putExtra("drive_report_direction", "90").putExtra("drive_report_status", status);
		return Robolectric.buildActivity(DriveReportComment.class, intent).setup().get();
	}

	@Test
	public void reportFromTheButtonIsKeptSentShownAndAnnouncedOnTheNextApproach() throws Exception {
		AppHost host = new AppHost(server.getUrl());
		host.drive(35.680, 139.76, 8);
		host.drive(35.681, 139.76, 8);
		MainView panel = host.activity.findViewById(R.id.mainView);
		panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)));
		Rect button = getField(panel, "reportRect");
		touch(panel, MotionEvent.ACTION_DOWN, button);
		touch(panel, MotionEvent.ACTION_UP, button);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent request = shadowOf(host.activity).getNextStartedActivityForResult().intent;
		assertEquals(Arrays.asList("35.681", "139.76", "8.0", "m", "90", "a"), Arrays.asList(
				request.getStringExtra("drive_report_lat"), request.getStringExtra("drive_report_lng"),
				request.getStringExtra("drive_report_accuracy"), request.getStringExtra("drive_report_kind"),
				request.getStringExtra("drive_report_direction"), request.getStringExtra("drive_report_status")));

		Activity comment = Robolectric.buildActivity(DriveReportComment.class, request).setup().get();
		((EditText) comment.findViewById(R.id.textComment)).setText("速度違反");
		comment.findViewById(R.id.submitButton).performClick();
		shadowOf(host.activity).receiveResult(request, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();

		JSONObject kept = myReports(new ReportDatabase(host.app).getReadableDatabase()).getJSONObject(0);
		assertEquals("速度違反", kept.getString("comment"));
		assertEquals("m", server.getSpot(kept.getString("id")).getString("kind"));
		assertEquals("速度違反", server.getSpot(kept.getString("id")).getString("comment"));
		GoogleMap map = getField(host.activity, "map");
		assertEquals(Constants.mySpotIconResIds[1], map.getMarkers().get(0).getIcon());

		// away past the alarm distance, then back from the south
		host.drive(35.693, 139.76, 8);
		for (double lat = 35.670; lat < 35.6745; lat += 0.001) {
			host.drive(lat, 139.76, 8);
		}
		assertEquals(Arrays.asList("12時接近"), DriveMasterTest.spoken());
	}

	@Test
	public void deletedMySpotIsNeitherShownNorAnnounced() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("DriveMasterFreePref", 0).edit()
				.putString("driver_id", "me").commit();
		server.stop();
		server = DriveMasterTest.serverWith(folder, DriveMasterTest.spot("8", "me", "o", "a", 35.6875, "90"));
		ReportDatabase database = new ReportDatabase(RuntimeEnvironment.getApplication());
		database.insertReport(database.getWritableDatabase(), "8", "me", "", "", "35.6875", "139.76", "10", "o", "a", "90",
				"A", "00-23", "8");
		AppHost host = new AppHost(server.getUrl());
		host.drive(35.680, 139.76, 8);
		GoogleMap map = getField(host.activity, "map");
		Marker marker = map.getMarkers().get(0);
		assertEquals(Constants.mySpotIconResIds[0], marker.getIcon());
		assertTrue(map.click(marker));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("オービス", shadowOf(dialog).getTitle());
		assertEquals("\nいつでも　終日", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, map.getMarkers().size());
		assertEquals(0, myReports(database.getReadableDatabase()).length());
		// nor when the server's list of the driver's own spots comes again, over a kilometre away
		host.drive(35.669, 139.76, 8);
		DriveMasterTest.driveNorth(host, 35.670, 35.680);
		assertEquals(0, DriveMasterTest.spoken().size());
		assertEquals(0, map.getMarkers().size());
	}

	@Test
	public void commentIsCheckedBeforeItIsSent() throws Exception {
		Activity past = comment("m", "i");
		EditText text = past.findViewById(R.id.textComment);
		Button submit = past.findViewById(R.id.submitButton);
		text.setText("あ,,:,,い");
		submit.performClick();
		assertEquals("備考が不正です。", ShadowToast.getTextOfLatestToast());
		text.setText("あい");
		submit.performClick();
		assertEquals("過去情報の場合は備考を入力してください。", ShadowToast.getTextOfLatestToast());
		assertFalse(past.isFinishing());
		((Spinner) past.findViewById(R.id.spnTimeZone)).setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		text.setText("あいう");
		submit.performClick();
		assertTrue(past.isFinishing());
		assertEquals("22-05", shadowOf(past).getResultIntent().getStringExtra("drive_report_time_zone"));

		Activity now = comment("o", "a");
		assertFalse(now.findViewById(R.id.spnTimeZone).isEnabled());
		now.findViewById(R.id.submitButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(now).getResultCode());
		assertEquals("00-23", shadowOf(now).getResultIntent().getStringExtra("drive_report_time_zone"));
		assertEquals("A", shadowOf(now).getResultIntent().getStringExtra("drive_report_holiday_flg"));
	}

	@Test
	public void databaseKeepsActiveReportsAndUpgradesFromVersion1() throws Exception {
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("myspot.db"), null);
		old.execSQL("create table driver_reports (id integer primary key not null, driver_id text not null, driver_name text,"
				+ " driver_rank text, kind text not null, status text not null, lat text not null, lng text not null,"
				+ " accuracy text, direction text, comment text, insert_datetime text DEFAULT CURRENT_TIMESTAMP,"
				+ " inactive_datetime text DEFAULT CURRENT_TIMESTAMP)");
		old.execSQL("insert into driver_reports (id, driver_id, kind, status, lat, lng) values (1, 'me', 'w', 'a', '35.5', '139.5')");
		old.setVersion(1);
		old.close();

		ReportDatabase database = new ReportDatabase(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = database.getWritableDatabase();
		JSONObject upgraded = myReports(db).getJSONObject(0);
		assertEquals(Arrays.asList("00-23", "A", "白バイ", "null"), Arrays.asList(upgraded.getString("time_zone"),
				upgraded.getString("holiday_flg"), upgraded.getString("kind_name"), upgraded.getString("comment")));
		assertEquals(2, database.insertReport(db, "2", "me", "", "", "35.6", "139.6", "5", "o", "a", "", "T", "06-13", "x"));
		assertEquals(-1, database.insertReport(db, "2", "me", "", "", "35.6", "139.6", "5", "o", "a", "", "T", "06-13", "x"));
		database.insertReport(db, "3", "me", "", "", "36.5", "139.6", "5", "o", "a", "", "A", "00-23", "");
		assertEquals(2, myReports(db).length());
		assertEquals(1, database.markInactive(db, "1"));
		assertEquals("2", myReports(db).getJSONObject(0).getString("id"));
		assertEquals(1, myReports(db).length());
	}
}
