// Stand-in for the car app's entry provider (the car side, another program): answers the running
// mode, the connection state and the extra channel support that the phone's file share asks for,
// and notifies its URI when the car connects or disconnects.
package com.oplus.ocar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class CarEntryProvider extends ContentProvider {
    public static final String AUTHORITY = "com.oplus.ocar.OCarEntryProvider";
    public static final Uri URI = Uri.parse("content://" + AUTHORITY);
    /** 1001 and 1003 are the modes of a connected car. */
    public static final int MODE_CONNECTED = 1001;
    public static final int MODE_IDLE = 0;

    private static volatile boolean connected = true;

    /** Connects or disconnects the car and tells the observers of the provider URI. */
    public static void setConnected(Context context, boolean isConnected) {
        connected = isConnected;
        context.getContentResolver().notifyChange(URI, null);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        switch (method) {
            case "getRunningMode":
                result.putInt("mode", connected ? MODE_CONNECTED : MODE_IDLE);
                return result;
            case "isCarConnected":
                result.putBoolean("isCarConnected", connected);
                return result;
            case "getExtraChannelSupportStatus":
                result.putInt("extraChannelSupportStatus", 0);
                return result;
            default:
                return null;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
