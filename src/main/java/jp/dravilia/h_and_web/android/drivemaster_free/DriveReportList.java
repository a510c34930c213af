/*
 * Keeps an in-memory list of report JSON objects, newest first, each identified by its "id" field.
 * loadReports clears the list and then sends each array entry through addReport, which skips any
 * id already present, so when ids repeat the first copy seen is the one kept. deleteReport removes
 * a report by id and quietly ignores an id it cannot find.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import java.util.ArrayList;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * 走行レポート(JSON)の一覧を管理する
 *
 */
public class DriveReportList {
	private ArrayList<JSONObject> reports; // JSONObject
	
	public DriveReportList(){
		super();
		SpotAlertManager.logDebug("DriveReportOperator.java DriveReportOperator()");
		reports = new ArrayList<JSONObject>();
	}
	
	public int indexOfId(String id) throws JSONException{
		for(int i = 0; i < reports.size(); i++){
			if(id.equals(reports.get(i).get("id").toString())){
				return i;
			}
		}
		return -1; // not found
	}
	
	public ArrayList<JSONObject> getReports() {
		return reports;
	}
	public void loadReports(JSONArray reports) throws JSONException{
		this.finalize();
		for(int i=0; i < reports.length(); i++){
			addReport(reports.getJSONObject(i));
		}
	}
	public void addReport(JSONObject report) throws JSONException{
		// Each add searches the whole list, and inserting at index 0 reverses the array order:
		// loading [A, B, C] gives [C, B, A].
		if(indexOfId(report.get("id").toString()) < 0){
			reports.add(0, report);
		}
	}
	public int count(){
		if(reports == null)
			return 0;
		else
			return reports.size();
	}
	public void deleteReport(String id) {
		try {
			SpotAlertManager.logDebug("DriveReportOperator.java deleteJsonFromId(String id) id:" + id +
					", IdToIndex(id):, jo:" + reports.remove(indexOfId(id)).toString() +
					", jsonArray.size():" + reports.size());
		} catch (JSONException | IndexOutOfBoundsException e) {
		}
	}
	@Override
	public void finalize(){
		if(reports != null)
			reports.clear();
	}
}
