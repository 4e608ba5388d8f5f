package oplus.version;

import android.util.Log;

public abstract class OplusVersionUtils {
  /**
   * Evaluated once, when the class is initialized.
   */
  public static final boolean isOsVersion113 = checkOsVersion113();

  // Compares the running OS version with the OplusOS 11.3 constant via reflection
  public static boolean checkOsVersion113() {
    try {
      Class<?> clazz = Class.forName("com.oplus.os.OplusBuild");
      int osVersion113 = (int) clazz.getField("OplusOS_11_3").get(null);
      int androidOSversion = (Integer) (clazz.getMethod("getOplusOSVERSION")).invoke(null);

      if (androidOSversion >= osVersion113) {
        return true;
      }
    } catch (Exception e) {
      Log.w("OplusVersionUtils", "isOsVersion_11_3: " + e.toString());
    }
    return false;
  }
}
