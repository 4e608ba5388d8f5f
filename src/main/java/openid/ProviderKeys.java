package openid;

import static openid.StringTable.decodeText;

import android.os.Build;

import device.RomChecker;
import device.VersionInfo;

public abstract class ProviderKeys {

  public static final String primaryKey = decodeText("");
  public static final String legacyKey = decodeText("");
  public static final String nougatKey = decodeText("");
  public static final String romKey = decodeText("");
  public static final String fallbackKey = decodeText("");

  public static String getAccountKey() {
    return decodeText("");
  }

  public static String getSessionKey() {
    if (RomChecker.isTargetRom()) {
      return primaryKey;
    }
    return decodeText("");
  }

  public static String getRomSessionKey() {
    return decodeText("");
  }

  public static String getDeviceKey() {
    return decodeText("");
  }

  public static String getRegionKey() {
    return decodeText("");
  }

  public static String getSdkKey() {
    int sdkVersion = VersionInfo.getSdkVersion();
    if (sdkVersion >= Build.VERSION_CODES.N) {
      return nougatKey;
    } else {
      if (RomChecker.isTargetRom()) {
        return legacyKey;
      } else {
        return decodeText("");
      }
    }
  }


  public static String getLocaleKey() {
    return decodeText("");
  }

  public static String getThemeKey() {
    return decodeText("");
  }

  public static String getBrandKey() {
    return decodeText("");
  }

  public static String getModelKey() {
    return decodeText("");
  }

  public static String getToken() {
    return decodeText("");
  }

  public static String getRomToken() {
    if (RomChecker.isTargetRom()) {
      return romKey;
    } else {
      return decodeText("");
    }
  }


  public static String getLegacyToken() {
    return decodeText("");
  }

  public static String getNougatToken() {
    return decodeText("");
  }

  public static String getFallbackToken() {
    return decodeText("");
  }
}
