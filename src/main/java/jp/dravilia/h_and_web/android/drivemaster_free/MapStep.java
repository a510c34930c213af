/*
 * Bundles one map Marker, the Polygons drawn with it and the spot's JSON, so the overlay and the
 * data behind it are queried or removed together. getDirection, getLat and getLng read their keys
 * from the JSON as strings and throw JSONException when a key is absent. remove takes the marker
 * and then every polygon off the map, so the steps list must be non-null by then.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import java.util.ArrayList;

import org.json.me.JSONException;
import org.json.me.JSONObject;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

/**
 * マーカーと付随する図形、元のJSONをまとめて保持する
 *
 */
public class MapStep {
	private ArrayList<Polygon> steps;
	private JSONObject json;
	private Marker marker;
	
	public MapStep(Marker marker, ArrayList<Polygon> steps, JSONObject json){
		this.marker = marker;
		setSteps(steps);
		this.json = json;
	}

	/**
	 * @return String
	 * @throws JSONException 
	 */
	public String getDirection() throws JSONException{
		return json.getString("direction");
	}
	public void setSteps(ArrayList<Polygon> steps) {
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
	public Marker getMarker() {
		return marker;
	}
	
	public void remove(){
		removeMarker();
		removeSteps();
	}

	public void removeMarker(){
		marker.remove();
	}

	public void removeSteps(){
		for(int i = 0; i < steps.size(); i++){
			steps.get(i).remove();
		}
	}
	
}
