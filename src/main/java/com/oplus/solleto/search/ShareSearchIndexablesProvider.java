/*
 * Answers the system Settings search with one XML resource row, so the Settings search indexes
 * this app's settings preference screen and a hit opens HelpActivity through its MAIN action; the
 * raw-data and non-indexable-key queries return empty cursors.
 */
package com.oplus.solleto.search;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexablesContract;
import android.provider.SearchIndexablesProvider;

import com.oplus.solleto.XmlResources;

/**
 * Lets the system Settings search find this app's share settings: it indexes the settings
 * preference screen, which HelpActivity shows. SolleToApplication enables this component.
 */
public class ShareSearchIndexablesProvider extends SearchIndexablesProvider {
    /**
     * Used as both the indexed screen's class name and the intent target class, so a search hit
     * opens this activity.
     */
    private static final String SETTINGS_ACTIVITY = "com.oplus.solleto.ui.HelpActivity";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryXmlResources(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS);
        // Sized from the column array so each index constant fits; columns not set below stay
        // null.
        Object[] row = new Object[SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS.length];
        row[SearchIndexablesContract.COLUMN_INDEX_XML_RES_RANK] = 0;
        row[SearchIndexablesContract.COLUMN_INDEX_XML_RES_RESID] = XmlResources.settings_preferences;
        row[SearchIndexablesContract.COLUMN_INDEX_XML_RES_CLASS_NAME] = SETTINGS_ACTIVITY;
        row[SearchIndexablesContract.COLUMN_INDEX_XML_RES_ICON_RESID] = 0;
        row[SearchIndexablesContract.COLUMN_INDEX_XML_RES_INTENT_ACTION] = "android.intent.action.MAIN";
        // Taken from the running context, so the target package always matches this app's own.
        row[SearchIndexablesContract.COLUMN_INDEX_XML_RES_INTENT_TARGET_PACKAGE] = getContext().getPackageName();
        row[SearchIndexablesContract.COLUMN_INDEX_XML_RES_INTENT_TARGET_CLASS] = SETTINGS_ACTIVITY;
        cursor.addRow(row);
        return cursor;
    }

    /**
     * Everything to index is in the preference screen above.
     */
    @Override
    public Cursor queryRawData(String[] projection) {
        return new MatrixCursor(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] projection) {
        // An empty cursor hides no key on the screen from search.
        return new MatrixCursor(SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);
    }
}
