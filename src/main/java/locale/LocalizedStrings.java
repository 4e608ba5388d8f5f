package locale;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LocalizedStrings {

  public final Map values = new ConcurrentHashMap();
  public long rangeStart;
  public long rangeEnd;

  public LocalizedStrings(Map _values, long rangeStart, long rangeEnd) {
    this.values.putAll(_values);
    this.rangeStart = rangeStart;
    this.rangeEnd = rangeEnd;
  }

  public String getDefault() {
    return (String) this.values.get("default");
  }

  public String get(String key) {
    return lookup(key, "default");
  }

  // returns the value of the exact key, else the first value whose key contains the given key,
  // ignoring case
  public String lookup(String key, String defaultvalue) {
    if (this.values.containsKey(key)) {
      return (String) this.values.get(key);
    }
    for (Map.Entry entry : (Set<Map.Entry>) this.values.entrySet()) {
      if (((String) entry.getKey()).toUpperCase(Locale.ROOT).contains(key.toUpperCase(Locale.ROOT))) {
        return (String) entry.getValue();
      }
    }
    return (String) this.values.get(defaultvalue);
  }

  public long getRangeEnd() {
    return this.rangeEnd;
  }

  public long getRangeStart() {
    return this.rangeStart;
  }
}
