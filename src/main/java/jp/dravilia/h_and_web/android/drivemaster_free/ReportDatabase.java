/*
 * Stores spot reports in a local SQLite table, driver_reports, through SQLiteOpenHelper at schema
 * version 2. Callers pass the SQLiteDatabase into each method. insertReport adds a row marked
 * active with "a", and markInactive sets status "i" rather than deleting the row. queryReports
 * returns the active rows inside a latitude/longitude box, serialized by readReports as
 * concatenated JSON-like object text.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ReportDatabase extends SQLiteOpenHelper {

	public ReportDatabase(Context context) {
		super(context, "myspot.db", null, 2);
	}
	// カーソルの各行をJSON風の文字列に連結する
	private String readReports(Cursor cursor){
		// The keys fix the field order of the output. getColumnIndex gives -1 for any name the
		// cursor lacks.
		String[] keys = { "id", "driver_id", "driver_name", "driver_rank", "kind", "status", "lat", "lng", "accuracy", "direction", "holiday_flg", "time_zone", "comment", "insert_datetime", "inactive_datetime"};
		ArrayList<Integer> columnIndexes = new ArrayList<Integer>();
		for(int k = 0; k < keys.length; k++){ 
			columnIndexes.add(cursor.getColumnIndex(keys[k]));
		}
		String jsonString = "";
		while(cursor.moveToNext()){
			jsonString += "{";
			String kind_name = "";
			for(int k = 0; k < keys.length; k++){ 
				// keys[k]=value
				jsonString += "\"" + keys[k] + "\":\"" + cursor.getString(columnIndexes.get(k)) + "\",";
				if(keys[k].equals("kind")){
					kind_name = SpotAlertManager.kindName(cursor.getString(columnIndexes.get(k)));
				}
			}
			// kind
			jsonString += "\"kind_name\":\"" + kind_name	 + "\",";
			jsonString+="},";
		}
		return jsonString;
	}
	
	/**
	 * DBの削除パターン(statusを非アクティブにする)
	 * @param id
	 * @return 更新件数
	 */
	public int markInactive(SQLiteDatabase db, String id){
		ContentValues cv = new ContentValues();
		cv.put("status", "i");
		int num = db.update("driver_reports", cv, "id = ?", new String[] { id });
		return num;
	}
	/**
	 * DB登録パターン
	 * @param id
	 * @param driver_id
	 * @param driver_name
	 * @param driver_rank
	 * @param lat
	 * @param lng
	 * @param accuracy
	 * @param kind
	 * @return 登録した行のID
	 */
	public long insertReport(SQLiteDatabase db, String id, String driver_id, String driver_name, String driver_rank, String lat, String lng, String accuracy, String kind, String status, String direction, String holiday_flg, String time_zone, String comment){
		ContentValues cv = new ContentValues();
		// id is stored as the integer primary key. A non-numeric id throws NumberFormatException,
		// and a repeated id makes db.insert fail and return -1.
		cv.put("id", Integer.valueOf(id));
		cv.put("driver_id", driver_id);
		cv.put("driver_name", driver_name);
		cv.put("driver_rank", driver_rank);
		cv.put("lat", lat);
		cv.put("lng", lng);
		cv.put("accuracy", accuracy);
		cv.put("kind", kind);
		cv.put("status", "a");
		cv.put("direction", direction); 
		cv.put("holiday_flg", holiday_flg);
		cv.put("time_zone", time_zone);
		cv.put("comment", comment); 
		return db.insert("driver_reports", null, cv);
	}
	/**
	 * DB参照パターン
	 * @param latMin 緯度の下限
	 * @param latMax 緯度の上限
	 * @param lngMin 経度の下限
	 * @param lngMax 経度の上限
	 * @return
	 */
	public String queryReports(SQLiteDatabase db, String latMin, String latMax, String lngMin, String lngMax) {
		Cursor cursor = null;
		try{
			cursor=db.query(
				"driver_reports", 
				null, // 全てのカラム
				"lat > ? and lat < ? and lng > ? and lng < ? and status = ?", 
				new String[] { latMin, latMax, lngMin, lngMax , "a" }, // アクティブなものだけにして返す
				null, // group by
				null, // 集計結果の抽出条件句
				null // order by
			);
			return readReports(cursor);
		} finally {
			if(cursor != null)
				cursor.close();
		}
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// time_zone and holiday_flg default to the first code in each Constants array: time band
		// "00-23" and holiday code "A".
		db.execSQL("create table driver_reports (id integer primary key not null, driver_id text not null, driver_name text, driver_rank text, kind text not null, status text not null, lat text not null, lng text not null, accuracy text, direction text, time_zone text DEFAULT \"" + Constants.timeBandCodes[0] + "\", holiday_flg text DEFAULT \"" + Constants.holidayCodes[0] + "\", comment text, insert_datetime text DEFAULT CURRENT_TIMESTAMP, inactive_datetime text DEFAULT CURRENT_TIMESTAMP)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step from version 1 to 2 is handled. It adds the two columns that version 2
		// creates in onCreate, with the same defaults, so existing rows gain them.
		if(oldVersion == 1 && newVersion == 2){
			db.execSQL("alter table driver_reports add time_zone text default \"" + Constants.timeBandCodes[0] + "\"");
			db.execSQL("alter table driver_reports add holiday_flg text default \"" + Constants.holidayCodes[0] + "\"");
			
		}
	}

}
