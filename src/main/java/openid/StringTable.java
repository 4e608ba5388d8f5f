package openid;

import codec.StringDecoder;

public abstract class StringTable {

  public static String decodeText(String encoded) {
    return StringDecoder.decode(encoded, 8);
  }

  public static String idKey() {
    return "";
  }

  public static String secretKey() {
    return StringDecoder.decode("", 8);
  }

  public static String tokenKey() {
    return StringDecoder.decode("", 8);
  }

  public static String nameKey() {
    return StringDecoder.decode("", 8);
  }

  public static String urlKey() {
    return StringDecoder.decode("", 8);
  }

  public static String defaultText() {
    return StringDecoder.decode("", 8);
  }


  public static String emptyText() {
    return "";
  }

  public static String blankText() {
    return "";
  }


  public static String nullText() {
    return "";
  }

  public static String decodeEmpty() {
    return decodeText("");
  }

  public static String decodeEmptyN() {
    return decodeText("");
  }

  public static String decodeEmptyM() {
    return decodeText("");
  }

  public static String decodeEmptyL() {
    return decodeText("");
  }

  public static String decodeKeyO() {
    return StringDecoder.decode("", 8);
  }

  public static String decodeKeyP() {
    return StringDecoder.decode("", 8);
  }

  public static String decodeKeyQ() {
    return decodeText("");
  }

  public static String decodeKeyR() {
    return decodeText("");
  }
}
