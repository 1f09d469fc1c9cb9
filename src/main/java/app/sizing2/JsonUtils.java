/*
 * Reads an optional string from a JSON object, falling back to a caller-given default.
 */
package app.sizing2;

import org.json.JSONObject;

import app.json.JsonHelpersKt;

public abstract class JsonUtils {
  
  public static final String optStringOr(JSONObject json, String key, String default_) {
    if (json != null) {
      String value = JsonHelpersKt.getStringOrNull(json, key);
      if (value != null) {
        return value;
      }
    }
    
    // Reached when the object is null or the helper yields null.
    return default_;
  }
}
