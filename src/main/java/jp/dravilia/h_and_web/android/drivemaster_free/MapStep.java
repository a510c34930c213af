package jp.dravilia.h_and_web.android.drivemaster_free;

import java.util.ArrayList;

import org.json.me.JSONException;
import org.json.me.JSONObject;

import com.google.android.gms.maps.model.g;
import com.google.android.gms.maps.model.j;

/**
 * マーカーと付随する図形、元のJSONをまとめて保持する
 *
 */
public class MapStep {
	private ArrayList<j> steps;
	private JSONObject json;
	private g marker;
	
	/**
	 * The list is stored as passed, not copied, so removeSteps walks the caller's list.
	 */
	public MapStep(g marker, ArrayList<j> steps, JSONObject json){
		this.marker = marker;
		setSteps(steps);
		this.json = json;
	}

	/**
	 * @return String
	 * @throws JSONException 
	 */
	public String getDirection() throws JSONException{
		// These getters read the source JSON and throw JSONException when the key is absent.
		return json.getString("direction");
	}
	public void setSteps(ArrayList<j> steps) {
		this.steps = steps;
	}
	public String getLat() throws JSONException{
		return json.getString("lat");
	}
	public String getLng() throws JSONException{
		return json.getString("lng");
	}
	public JSONObject getJson() {
		return json;
	}
	/**
	 * @return the marker
	 */
	public g getMarker() {
		return marker;
	}
	
	/**
	 * This takes both the marker and the step shapes off the map.
	 */
	public void remove(){
		removeMarker();
		removeSteps();
	}

	public void removeMarker(){
		marker.b();
	}

	public void removeSteps(){
		for(int i = 0; i < steps.size(); i++){
			steps.get(i).a();
		}
	}
	
}
