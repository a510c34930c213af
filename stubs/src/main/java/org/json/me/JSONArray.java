package org.json.me;

import java.util.ArrayList;

/** Stand-in for org.json.me's JSONArray. */
public class JSONArray {
	private final ArrayList<Object> list = new ArrayList<Object>();

	public JSONArray() {
	}

	public JSONArray(String text) throws JSONException {
		JSONTokener tokener = new JSONTokener(text);
		Object value = tokener.nextValue();
		if (!(value instanceof JSONArray)) {
			throw tokener.error("A JSONArray text must start with '['");
		}
		tokener.end();
		list.addAll(((JSONArray) value).list);
	}

	JSONArray(JSONTokener tokener) throws JSONException {
		if (tokener.startEnds(']')) {
			return;
		}
		do {
			list.add(tokener.nextValue());
		} while (!tokener.nextEnds(']'));
	}

	public int length() {
		return list.size();
	}

	public Object get(int index) throws JSONException {
		if (index < 0 || index >= list.size()) {
			throw new JSONException("JSONArray[" + index + "] not found.");
		}
		return list.get(index);
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		Object value = get(index);
		if (!(value instanceof JSONObject)) {
			throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
		}
		return (JSONObject) value;
	}

	public JSONArray getJSONArray(int index) throws JSONException {
		Object value = get(index);
		if (!(value instanceof JSONArray)) {
			throw new JSONException("JSONArray[" + index + "] is not a JSONArray.");
		}
		return (JSONArray) value;
	}

	public JSONArray put(Object value) {
		list.add(value);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (Object value : list) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(JSONTokener.quote(value));
		}
		return sb.append(']').toString();
	}
}
