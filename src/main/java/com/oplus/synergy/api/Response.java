package com.oplus.synergy.api;

import android.os.Parcel;
import android.os.Parcelable;

import synergy.ResponseCreator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps one command body string, which may be null.
 */
public final class Response implements Parcelable {
    private final String cmdBody;

    public Response(String cmdBody) {
        this.cmdBody = cmdBody;
    }

    public static final Parcelable.Creator<Response> CREATOR = new ResponseCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Response)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cmdBody, ((Response) obj).cmdBody)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String body = this.cmdBody;
        // A null body hashes to 0, matching equals, which treats two null bodies as equal.
        return body == null ? 0 : body.hashCode();
    }

    @Override
    public final String toString() {
        return "Response(cmdBody=" + this.cmdBody + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        // The single string is the whole parcel layout read back by ResponseCreator.
        parcel.writeString(this.cmdBody);
    }
}
