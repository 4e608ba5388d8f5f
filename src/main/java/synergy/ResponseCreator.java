/*
 * Parcel creator that rebuilds a Response from one string; if a null string was written,
 * readString gives null and that goes to the constructor.
 */
package synergy;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.synergy.api.Response;

/**
 * Reads a Response: its one command body string.
 */
public final class ResponseCreator implements Parcelable.Creator<Response> {

    @Override
    public Response createFromParcel(Parcel parcel) {
        return new Response(parcel.readString());
    }

    @Override
    public Response[] newArray(int size) {
        return new Response[size];
    }
}
