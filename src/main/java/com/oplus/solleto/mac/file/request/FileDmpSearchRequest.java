package com.oplus.solleto.mac.file.request;

import android.database.Cursor;

import app.share.SolleToLog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import albumrequest.ResponseBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.webfile.MimeTypeUtils;

/**
 * Builds the file-index search request and maps each result row to a JSON file entry under "file".
 */
public final class FileDmpSearchRequest extends BaseDmpSearchRequest {
    public static final Companion Companion = new Companion(null);
    private static final int RETURNED_MAX_RESPONSE_SIZE = 10000;

    @Override
    public String getDmpType() {
        return "file";
    }

    @Override
    public JSONArray getFilterBrief() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("field", "file");
            jsonObject.put("method", "HitTermFilter");
            jsonObject.put("value", "0.3,2,1");
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            SolleToLog.debug("FuseDmpSearchRequest", e.getMessage());
        }
        return jsonArray;
    }

    @Override
    public JSONArray getHighLightBrief() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("highlighter", "QuicksearchFileHighlighter");
            jsonObject.put("field", "filename");
            jsonArray.put(jsonObject);
            JSONObject highlightField = new JSONObject();
            highlightField.put("highlighter", "QuicksearchFileHighlighter");
            highlightField.put("field", "highlight");
            jsonArray.put(highlightField);
        } catch (JSONException e) {
            SolleToLog.debug("FuseDmpSearchRequest", e.getMessage());
        }
        return jsonArray;
    }

    @Override
    public String getRequestBody(@org.jetbrains.annotations.Nullable String keyword, @org.jetbrains.annotations.Nullable Integer pageNum, @org.jetbrains.annotations.Nullable Integer pageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("index", "file");
            jsonObject.put("keyword", keyword);
            // A single page of 200000 is requested only when both values are exactly 0. A null
            // value leaves its key out.
            if (pageNum == null || pageNum.intValue() != 0 || pageSize == null || pageSize.intValue() != 0) {
                jsonObject.put("pageNum", pageNum);
                jsonObject.put("pageSize", pageSize);
            } else {
                jsonObject.put("pageNum", 1);
                jsonObject.put("pageSize", 200000);
            }
            jsonObject.put("searchStrategy", getSearchStrategyBrief());
            jsonObject.put("sortBy", getSortBrief());
            jsonObject.put("highlight", getHighLightBrief());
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
            JSONArray jsonArray = new JSONArray();
            JSONObject pinyinNameField = new JSONObject();
            pinyinNameField.put("strategy", "SplitOrTermUsingStopWordExtendsPinyinStrategy");
            pinyinNameField.put("fieldName", "searchName");
            pinyinNameField.put("fieldBoost", 1);
            jsonArray.put(pinyinNameField);
            JSONObject synonymNameField = new JSONObject();
            synonymNameField.put("strategy", "FileOrTermWithSynStrategy");
            synonymNameField.put("fieldName", "searchName");
            synonymNameField.put("fieldBoost", Float.valueOf(0.7f));
            jsonArray.put(synonymNameField);
            JSONObject splitContentField = new JSONObject();
            splitContentField.put("strategy", "SplitAndUnionSearchStrategy");
            splitContentField.put("fieldName", "searchContent");
            splitContentField.put("fieldBoost", 1);
            jsonArray.put(splitContentField);
            JSONObject synonymContentField = new JSONObject();
            synonymContentField.put("strategy", "FileOrTermWithSynStrategy");
            synonymContentField.put("fieldName", "searchContent");
            synonymContentField.put("fieldBoost", Float.valueOf(0.7f));
            jsonArray.put(synonymContentField);
            jsonObject.put("searchFields", jsonArray);
            jsonObject.put("fieldRelation", "UnionFieldStrategy");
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
    public String getServiceName() {
        return "";
    }

    @Override
    public JSONArray getSortBrief() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sorter", "BasicScoreSorter");
            jsonObject.put("field", "payload");
            jsonObject.put("type", "desc");
            jsonArray.put(jsonObject);
            JSONObject timeSorter = new JSONObject();
            timeSorter.put("sorter", "IntBriefSorter");
            timeSorter.put("field", "briefTime");
            timeSorter.put("type", "desc");
            jsonArray.put(timeSorter);
        } catch (JSONException e) {
            SolleToLog.debug("FuseDmpSearchRequest", e.getMessage());
        }
        return jsonArray;
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public ResponseBean parseCursor(@org.jetbrains.annotations.Nullable Cursor cursor) {
        // A JSONException anywhere in parsing is rethrown unchecked, so no partial response is
        // returned.
        try {
            SolleToLog.debug("FuseDmpSearchRequest", "start FileDmpSearchRequest parseCursor " + (cursor != null ? Integer.valueOf(cursor.getCount()) : null));
            ResponseBean responseBean = new ResponseBean(getRequestBean());
            // A null cursor yields code 10000, a message, and no body.
            if (cursor == null) {
                responseBean.setStatusCode(10000);
                responseBean.setStatusDesc("cursor is null");
            } else {
                responseBean.setStatusCode(0);
                responseBean.setStatusDesc("search success");
                JSONArray jsonArray = new JSONArray();
                // At most 10000 rows are turned into entries. Unlike the gallery parser,
                // duplicates are kept.
                for (int i = 0; cursor.moveToNext() && i < RETURNED_MAX_RESPONSE_SIZE; i++) {
                    JSONObject jsonObject = new JSONObject();
                    // The id, highlight, lastModified and size columns are optional and skipped
                    // when missing. The filename and absolutePath columns are required, and
                    // getColumnIndexOrThrow throws if either is absent.
                    int idIndex = cursor.getColumnIndex("id");
                    if (idIndex != -1) {
                        jsonObject.put("mediaId", cursor.getString(idIndex));
                    }
                    jsonObject.put("fileName", cursor.getString(cursor.getColumnIndexOrThrow("filename")));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("absolutePath"));
                    jsonObject.put("path", path);
                    int highlightIndex = cursor.getColumnIndex("highlight");
                    if (highlightIndex != -1) {
                        // The key is spelled "hightLight", and renaming it changes the response
                        // format.
                        jsonObject.put("hightLight", cursor.getString(highlightIndex));
                    }
                    int lastModifiedIndex = cursor.getColumnIndex("lastModified");
                    if (lastModifiedIndex != -1) {
                        jsonObject.put("lastModified", cursor.getLong(lastModifiedIndex));
                    }
                    int sizeIndex = cursor.getColumnIndex("size");
                    if (sizeIndex != -1) {
                        jsonObject.put("size", cursor.getLong(sizeIndex));
                    }
                    // The type is taken from the path alone, and a null path is passed through
                    // unchanged.
                    String localType = MimeTypeUtils.getFileType(path);
                    jsonObject.put("localType", localType);
                    // Only entries typed "files" get fileNum, which counts direct children.
                    // File.list returns null for a path that is not a readable directory, and that
                    // gives 0.
                    if (Intrinsics.areEqual(localType, "files")) {
                        String[] children = new File(path).list();
                        jsonObject.put("fileNum", children != null ? children.length : 0);
                    }
                    jsonArray.put(jsonObject);
                }
                // The cursor is closed here, after the loop, and only on the non-null path.
                cursor.close();
                SolleToLog.debug("FuseDmpSearchRequest", "parseCursor " + jsonArray);
                JSONObject result = new JSONObject();
                result.put("file", jsonArray);
                responseBean.setResult(result);
            }
            return responseBean;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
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
