package com.calnotec;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value holder serialized into the refresh failure trace. AccountRefresher passes masked tokens,
 * never raw ones.
 */
public final class RefreshTraceBean {
  public final String accessToken;
  public final String refreshToken;
  public final String pkgSign;
  public final String deviceId;

  /**
   * All four values must be non-null, and a null argument throws here.
   */
  public RefreshTraceBean(String accessToken, String refreshToken, String pkgSign,
                          String deviceId) {
    Intrinsics.checkNotNullParameter(accessToken, "accessToken");
    Intrinsics.checkNotNullParameter(refreshToken, "refreshToken");
    Intrinsics.checkNotNullParameter(pkgSign, "pkgSign");
    Intrinsics.checkNotNullParameter(deviceId, "deviceId");
    this.accessToken = accessToken;
    this.refreshToken = refreshToken;
    this.pkgSign = pkgSign;
    this.deviceId = deviceId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RefreshTraceBean)) {
      return false;
    }
    RefreshTraceBean refreshTraceBean = (RefreshTraceBean) o;
    if (!Intrinsics.areEqual(accessToken, refreshTraceBean.accessToken)) {
      return false;
    }
    if (!Intrinsics.areEqual(refreshToken, refreshTraceBean.refreshToken)) {
      return false;
    }
    if (!Intrinsics.areEqual(pkgSign, refreshTraceBean.pkgSign)) {
      return false;
    }
    return Intrinsics.areEqual(deviceId, refreshTraceBean.deviceId);
  }

  @Override
  public int hashCode() {
    // Fields are combined with the usual factor of 31. No null check is needed because the
    // constructor rejects nulls.
    return (((((accessToken.hashCode() * 31) + refreshToken.hashCode()) * 31) + pkgSign.hashCode())
            * 31) + deviceId.hashCode();
  }

  @Override
  public String toString() {
    // Prints the fields verbatim, so its output is only as masked as the values passed in.
    return "RefreshTraceBean(accessToken=" + accessToken + ", refreshToken=" + refreshToken +
            ", pkgSign=" + pkgSign + ", deviceId=" + deviceId + ')';
  }
}
