package app.share;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class StringExtsKt {
  /** Cuts the text down to at most 2000 characters. */
  public static final String truncate(String text) {
    Intrinsics.checkNotNullParameter(text, "<this>");
    // Length is counted in UTF-16 chars. Text of 2000 chars or fewer is returned unchanged.
    if (text.length() <= 2000) {
      return text;
    }
    String substring = text.substring(0, 2000);
    Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
    return substring;
  }

  /**
   * Removes every ":" and every lowercase "x", case-sensitively; for example "0xAB:CD" becomes
   * "0ABCD".
   */
  public static final String stripSeparators(String text) {
    Intrinsics.checkNotNullParameter(text, "<this>");
    return StringsKt.replace(
        StringsKt.replace(text, ":", "", false),
        "x",
        "",
        false);
  }
}
