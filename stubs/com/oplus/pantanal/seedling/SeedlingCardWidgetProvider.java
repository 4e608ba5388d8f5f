// Stand-in for the card service SDK (com.oplus.pantanal.seedling, another program): the base of
// the app's card provider. The card service calls it (ContentResolver.call) with the card in the
// extras; call() hands each method to the matching callback.
package com.oplus.pantanal.seedling;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.pantanal.seedling.bean.SeedlingCard;

import java.util.Collections;
import java.util.List;

/**
 * The stub's call() rebuilds the card from the extras and returns null without dispatching when
 * the card or the context is missing; otherwise it passes the card to the callback named by the
 * method and ignores unknown names. The observe callback gets a one-card list, and the update
 * callback gets the whole extras Bundle. call() returns null on every path, and the query, insert,
 * update and delete overrides do nothing.
 */
public abstract class SeedlingCardWidgetProvider extends ContentProvider {
    public static final String METHOD_CREATE = "onCardCreate";
    public static final String METHOD_SHOW = "onShow";
    public static final String METHOD_HIDE = "onHide";
    public static final String METHOD_DESTROY = "onDestroy";
    public static final String METHOD_UPDATE_DATA = "onUpdateData";
    public static final String METHOD_OBSERVE = "onCardObserve";
    public static final String METHOD_SUBSCRIBED = "onSubscribed";
    public static final String METHOD_UNSUBSCRIBED = "onUnSubscribed";

    public abstract void onCardObserve(Context context, List<SeedlingCard> cards);

    public abstract void onCardCreate(Context context, SeedlingCard card);

    public abstract void onDestroy(Context context, SeedlingCard card);

    public abstract void onHide(Context context, SeedlingCard card);

    public abstract void onSubscribed(Context context, SeedlingCard card);

    public abstract void onShow(Context context, SeedlingCard card);

    public abstract void onUnSubscribed(Context context, SeedlingCard card);

    public abstract void onUpdateData(Context context, SeedlingCard card, Bundle data);

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        SeedlingCard card = SeedlingCard.fromBundle(extras);
        Context context = getContext();
        if (card == null || context == null) {
            return null;
        }
        switch (method) {
            case METHOD_CREATE:
                onCardCreate(context, card);
                break;
            case METHOD_SHOW:
                onShow(context, card);
                break;
            case METHOD_HIDE:
                onHide(context, card);
                break;
            case METHOD_DESTROY:
                onDestroy(context, card);
                break;
            case METHOD_UPDATE_DATA:
                onUpdateData(context, card, extras);
                break;
            case METHOD_OBSERVE:
                onCardObserve(context, Collections.singletonList(card));
                break;
            case METHOD_SUBSCRIBED:
                onSubscribed(context, card);
                break;
            case METHOD_UNSUBSCRIBED:
                onUnSubscribed(context, card);
                break;
            default:
                break;
        }
        return null;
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
