package com.oplus.solleto.mac.file.request;

import android.database.Cursor;

import app.share.SolleToLog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import albumrequest.RequestBean;
import albumrequest.ResponseBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

/**
 * Builds the gallery search request. It then turns the media ids in the result cursor into a body
 * through MediaStoreSearchByIdRequest.
 */
public final class AlbumDmpSearchRequest extends BaseDmpSearchRequest {

    public static final AlbumDmpSearchRequest.Companion Companion = new AlbumDmpSearchRequest.Companion(null);
    private static final String MEDIA_ID = "media_id";
    private static final String RESP_GALLERY = "gallery";
    private static final int RETURNED_MAX_RESPONSE_SIZE = 10000;

    /**
     * Asks for hit-field statistics on mainContent. A JSONException only logs, and the array may
     * come back empty.
     */
    private final JSONArray getStatistics() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("stat", "HitFieldStatistics");
            jsonObject.put("field", "mainContent");
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            SolleToLog.debug("FuseDmpSearchRequest", e.getMessage());
        }
        return jsonArray;
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public String getDmpType() {
        return "gallery";
    }

    @Override
    public JSONArray getFilterBrief() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("field", "time_range");
            jsonObject.put("method", "TimeRangeFilter");
            jsonObject.put("value", "filter");
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            SolleToLog.debug("FuseDmpSearchRequest", e.getMessage());
        }
        return jsonArray;
    }

    @Override
    public JSONArray getHighLightBrief() {
        return super.getHighLightBrief();
    }

    @Override
    public String getRequestBody(@org.jetbrains.annotations.Nullable String keyword, @org.jetbrains.annotations.Nullable Integer pageNum, @org.jetbrains.annotations.Nullable Integer pageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("index", "gallery");
            jsonObject.put("keyword", keyword);
            jsonObject.put("filterBy", getFilterBrief());
            jsonObject.put("searchStrategy", getSearchStrategyBrief());
            jsonObject.put("sortBy", getSortBrief());
            jsonObject.put("statistics", getStatistics());
            jsonObject.put("groupBy", "date");
            // A single page of 200000 is requested only when both page number and page size are
            // exactly 0. Otherwise the values are sent as given, and a null value leaves its key
            // out.
            if (pageNum == null || pageNum.intValue() != 0 || pageSize == null || pageSize.intValue() != 0) {
                jsonObject.put("pageNum", pageNum);
                jsonObject.put("pageSize", pageSize);
            } else {
                jsonObject.put("pageNum", 1);
                jsonObject.put("pageSize", 200000);
            }
        } catch (JSONException e) {
            SolleToLog.debug("FuseDmpSearchRequest", e.getMessage());
        }
        String requestBody = jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(requestBody, "toString(...)");
        return requestBody;
    }

    @Override
    public JSONObject getSearchStrategyBrief() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customStrategyID", "1");
            JSONObject extras = new JSONObject();
            extras.put("isPostingRecall", true);
            extras.put("HitTermPercent", Float.valueOf(0.6f));
            jsonObject.put("extras", extras);
        } catch (JSONException e) {
            SolleToLog.debug("FuseDmpSearchRequest", e.getMessage());
        }
        return jsonObject;
    }

    @Override
    public JSONArray getSortBrief() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sorter", "TimestampPayloadSorter");
            jsonObject.put("field", "payload");
            jsonObject.put("type", "desc");
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            SolleToLog.debug("FuseDmpSearchRequest", e.getMessage());
        }
        return jsonArray;
    }

    @Override
    public ResponseBean parseCursor(@org.jetbrains.annotations.Nullable Cursor cursor) {
        SolleToLog.debug("FuseDmpSearchRequest", "AlbumDmpSearchRequest start parsecursor " + (cursor != null ? Integer.valueOf(cursor.getCount()) : null));
        ResponseBean responseBean = new ResponseBean(getRequestBean());
        // A null cursor yields code 10000, a message, and no body.
        if (cursor == null) {
            responseBean.setStatusCode(10000);
            responseBean.setStatusDesc("cursor is null");
        } else {
            responseBean.setStatusCode(0);
            responseBean.setStatusDesc("search success");
            // The set drops duplicate media ids. Only distinct ids count toward the 10000 cap, and
            // rows after the cap are not read.
            HashSet hashSet = new HashSet(cursor.getCount());
            int columnIndex = cursor.getColumnIndex("media_id");
            int i = 0;
            while (cursor.moveToNext() && i < RETURNED_MAX_RESPONSE_SIZE) {
                // If the media_id column is missing, no row is added, so the loop reads the whole
                // cursor and the id list stays empty.
                if (columnIndex != -1 && hashSet.add(cursor.getLong(columnIndex))) {
                    i++;
                }
            }
            cursor.close();
            final JSONObject jsonObject = new JSONObject();
            MediaStoreSearchByIdRequest.Companion companion = MediaStoreSearchByIdRequest.Companion;
            RequestBean requestBean = getRequestBean();
            // HashSet order is unspecified, so the ids reach the lookup without the cursor's
            // timestamp sort.
            ArrayList mediaIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(hashSet, 10));
            Iterator it = hashSet.iterator();
            while (it.hasNext()) {
                mediaIds.add(Long.valueOf(((Number) it.next()).longValue()));
            }

            // The callback stores the lookup result under "gallery" in the same object that
            // becomes the response body.
            companion.quickQueryByIds(
                    requestBean,
                    mediaIds,
                    statsData -> {
                        try {
                            Intrinsics.checkNotNullParameter(statsData, "data");
                            jsonObject.put(AlbumDmpSearchRequest.RESP_GALLERY, statsData);
                            return Unit.INSTANCE;
                        } catch (JSONException e) {
                            // The JSONException is rethrown unchecked because the lambda cannot
                            // declare it.
                            throw sneakyThrow(e);
                        }
                    }
            );
            SolleToLog.debug("FuseDmpSearchRequest", "parsecursor " + jsonObject);
            responseBean.setResult(jsonObject);
        }
        return responseBean;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
