package org.json.me;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for org.json.me's JSONObject: keys in the order they came. */
public class JSONObject {
	public static final Object NULL = new Object() {
		@Override
		public String toString() {
			return "null";
		}
	};

	private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

	public JSONObject() {
	}

	public JSONObject(String text) throws JSONException {
		JSONTokener tokener = new JSONTokener(text);
		Object value = tokener.nextValue();
		if (!(value instanceof JSONObject)) {
			throw tokener.error("A JSONObject text must begin with '{'");
		}
		tokener.end();
		map.putAll(((JSONObject) value).map);
	}

	JSONObject(JSONTokener tokener) throws JSONException {
		if (tokener.startEnds('}')) {
			return;
		}
		do {
			String key = tokener.nextKey();
			map.put(key, tokener.nextValue());
		} while (!tokener.nextEnds('}'));
	}

	public boolean has(String key) {
		return map.containsKey(key);
	}

	public Object get(String key) throws JSONException {
		if (!map.containsKey(key)) {
			throw new JSONException("JSONObject[" + JSONTokener.quote(key) + "] not found.");
		}
		return map.get(key);
	}

	public String getString(String key) throws JSONException {
		return get(key).toString();
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		Object value = get(key);
		if (!(value instanceof JSONObject)) {
			throw new JSONException("JSONObject[" + JSONTokener.quote(key) + "] is not a JSONObject.");
		}
		return (JSONObject) value;
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		Object value = get(key);
		if (!(value instanceof JSONArray)) {
			throw new JSONException("JSONObject[" + JSONTokener.quote(key) + "] is not a JSONArray.");
		}
		return (JSONArray) value;
	}

	public JSONObject put(String key, Object value) {
		map.put(key, value);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(JSONTokener.quote(entry.getKey())).append(':').append(JSONTokener.quote(entry.getValue()));
		}
		return sb.append('}').toString();
	}
}
