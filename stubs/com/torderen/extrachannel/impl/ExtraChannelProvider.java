// Stand-in for the car extra-channel SDK's provider base (the car side's library, not served by
// any registry): the phone app's end of the channel that the car app reaches by authority; it
// sets up its adapter when created and serves no rows.
package com.torderen.extrachannel.impl;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public abstract class ExtraChannelProvider extends ContentProvider {

    public abstract void initAdapter();

    @Override
    public boolean onCreate() {
        initAdapter();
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
