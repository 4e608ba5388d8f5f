package app.wakelock;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonLogFormatter {
  public static final JsonLogFormatter INSTANCE = new JsonLogFormatter();

  public static final String sizeSummary(Collection<?> collection) {
    // Prints only the size, so a list of 3 gives "size=3".
    return collection == null ? "null" : "size=" + collection.size();
  }

  // Summarizes the object when the list under listKey is long, else prints it whole
  public static final String describeJson(JSONObject json, String listKey) {
    if (json == null) {
      return "null";
    }
    JSONArray keys = json.names();
    // org.json returns null names for an object without keys.
    if (keys == null) {
      return "JSON(keys=0)";
    }
    JSONArray listValue = json.optJSONArray(listKey);
    int listLimit = 24;
    // The summary is used only above 24 elements. 24 elements print the full JSON, while 25 give
    // the summary.
    if (listValue != null && listValue.length() > listLimit) {
      StringBuilder sb = new StringBuilder(32 + keys.length() * 24);
      sb.append("JSON(keys=");
      sb.append(json.length());
      sb.append(')');
      int i = 0;
      int size = keys.length();
      while (i < size) {
        String key = keys.optString(i);
        if (key != null) {
          sb.append(", ");
          sb.append(key);
          sb.append('=');
          Object value = json.opt(key);
          if (value == null) {
            sb.append("null");
          } else if (value instanceof JSONArray) {
            // Arrays show only their length, for example "[30]".
            sb.append("[" + ((JSONArray) value).length() + "]");
          } else if (value instanceof JSONObject) {
            sb.append("{}");
            int nestedLength = ((JSONObject) value).length();
            // Nested objects print "{}", followed by their key count only above 24, for example
            // "{}30".
            if (nestedLength > listLimit) {
              sb.append(nestedLength);
            }
          } else if (value instanceof String) {
            // Strings are appended unquoted and in full.
            sb.append((String) value);
          } else if ((value instanceof Number) || (value instanceof Boolean)) {
            sb.append(value);
          } else {
            sb.append(value.getClass().getSimpleName());
          }
        }
        i++;
      }
      return sb.toString();
    }
    return json.toString();
  }
}
