package app.share;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.coloros.solleto.model.SharedRecord;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.StringResources;
import com.oplus.solleto.nfc.SuperTouchManager;
import com.oplus.solleto.task.Data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static helpers that build outgoing intents and turn incoming share intents or shared records
 * into lists of Data.
 */
public abstract class IntentUtils {

    private static final String TAG = "IntentUtils";

    public static Intent buildFunctionIntroIntent() {
        return buildConnectDetailIntent(1);
    }

    public static Intent buildConnectDetailIntent(int jumpPosition) {
        Intent intent = new Intent("com.oplus.linker.FUNCTION_INTRO");
        intent.putExtra("jump_position", jumpPosition);
        intent.setClassName("com.oplus.linker", "com.oplus.linker.synergy.ui.activity.OConnectDetailActivity");
        return intent;
    }

    public static Intent buildNotificationDetailIntent() {
        Intent intent = new Intent();
        intent.setAction("com.oplus.notificationmanager.app.detail");
        intent.putExtra("pkg_name", SolleToApplication.getContext().getPackageName());
        intent.putExtra("app_name", SolleToApplication.getContext().getString(StringResources.app_name));
        intent.setPackage("com.oplus.notificationmanager");
        return intent;
    }

    public static Intent buildManageAllFilesIntent() {
        Intent intent = new Intent();
        intent.setAction("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
        // The "package:" data narrows the settings screen to this app's own entry rather than the
        // full list.
        intent.setData(Uri.parse("package:" + SolleToApplication.getContext().getPackageName()));
        return intent;
    }

    /**
     * A null intent yields "", but a missing extra still yields null from getStringExtra, so
     * callers must check for both. An exception while reading extras is logged and leaves "".
     */
    public static String getStringExtraSafe(Intent intent, String name) {
        String result = "";
        if (intent == null) {
            return result;
        }
        try {
            result = intent.getStringExtra(name);
        } catch (Exception e) {
            Logger2.logDebug(TAG, e.toString());
        }
        return result;
    }

    public static int getIntExtraSafe(Intent intent, String name, int defaultValue) {
        int result = defaultValue;
        if (intent == null) {
            return result;
        }
        try {
            result = intent.getIntExtra(name, defaultValue);
        } catch (Exception e) {
            Logger2.logDebug(TAG, e.toString());
        }
        return result;
    }

    public static boolean getBooleanExtraSafe(Intent intent, String name, boolean defaultValue) {
        boolean result = defaultValue;
        if (intent == null) {
            return result;
        }
        try {
            result = intent.getBooleanExtra(name, defaultValue);
        } catch (Exception e) {
            Logger2.logDebug(TAG, e.toString());
        }
        return result;
    }

    /**
     * Returns null for a null intent, a missing extra or any exception while reading it.
     */
    public static Parcelable getParcelableExtraSafe(Intent intent, String name) {
        Parcelable result = null;
        if (intent == null) {
            return result;
        }
        try {
            result = intent.getParcelableExtra(name);
        } catch (Exception e) {
            Logger2.logDebug(TAG, e.toString());
        }
        return result;
    }

    /** The content uris an ACTION_SEND or ACTION_SEND_MULTIPLE intent shares, in their order. */
    public static ArrayList<Uri> getShareUris(Intent intent, Context context) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (intent == null) {
            return uris;
        }
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                uris.addAll(list);
            }
        } else {
            Parcelable uri = getParcelableExtraSafe(intent, Intent.EXTRA_STREAM);
            if (uri instanceof Uri) {
                uris.add((Uri) uri);
            }
        }
        return uris;
    }

    public static Data createShareData(String content, boolean isIncomplete, Context context, String originName) {
        // Empty or single-space content makes no file and returns null, so callers must accept a
        // null result.
        if (content.isEmpty() || content.equals(" ")) {
            return null;
        }
        Data data = new Data();
        File file = null;
        try {
            // Only the file-name prefix differs; createTempFile adds random digits, so repeated
            // calls never overwrite each other.
            if (isIncomplete) {
                Logger2.logDebug(TAG, "createTempFile incomplete");
                file = File.createTempFile("incomplete", ".txt", context.getCacheDir());
            } else {
                file = File.createTempFile("tempFile", ".txt", context.getCacheDir());
            }
        } catch (Exception e) {
            Logger2.logError(TAG, e.toString());
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // content and origin name are joined with the share separator
            if (!TextUtils.isEmpty(originName)) {
                fos.write((content + "&&_&&" + originName).getBytes("UTF-8"));
            } else {
                fos.write(content.getBytes("UTF-8"));
            }
            fos.flush();
        } catch (IOException e) {
            Logger2.logError(TAG, e.toString());
        }
        Uri fileUri = Uri.fromFile(file);
        if (fileUri != null) {
            String path = ContentUtils.getRealPathFromUri(context, fileUri);
            data.setType("file/*");
            data.setUri(fileUri);
            data.setPath(path);
            // When the uri maps to no local path, name and size come from the uri instead.
            if (TextUtils.isEmpty(path)) {
                ContentUtils.fillDataFromUri(context, fileUri, data);
            }
            SuperTouchManager.getInstance().addFileRecord(file);
        }
        // Reached only for non-blank content. A blank call returns earlier and leaves the flag as
        // it was, such as the false set by getDataFromSharedData.
        SuperTouchManager.getInstance().setSaveInExternal(true);
        return data;
    }

    public static Data parseSendIntent(Intent intent, Context context) {
        String mimeType = intent.getType();
        Uri uri = (Uri) getParcelableExtraSafe(intent, "android.intent.extra.STREAM");
        String content = getStringExtraSafe(intent, "android.intent.extra.TEXT");
        if (uri != null) {
            Data data = new Data();
            data.setType(mimeType);
            data.setUri(uri);
            int from = SolletoStatisticsHelper.getPackageSource(getStringExtraSafe(intent, "send_entrance"));
            // With source 4 and a vcard type, path lookup is skipped and the data keeps only type
            // and uri. A vcard from any other source is relabelled text/f-vcard before the lookup.
            if (from != 4 || !"text/x-vcard".equals(data.getType())) {
                if (from != 4 && "text/x-vcard".equals(data.getType())) {
                    data.setType("text/f-vcard");
                }
                String localPath = ContentUtils.getRealPathFromUri(context, uri);
                data.setPath(localPath);
                if (TextUtils.isEmpty(localPath)) {
                    ContentUtils.fillDataFromUri(context, uri, data);
                }
            }
            return data;
        } else if (content != null) {
            Data data = new Data();
            data.setType(mimeType);
            data.setContent(content);
            return data;
        } else {
            return null;
        }
    }

    public static CopyOnWriteArrayList getDataFromIntent(Intent intent, Context context) {
        Logger2.logDebug(TAG, "getDataFromIntent");
        String localPath = null;
        if (intent != null) {
            CopyOnWriteArrayList<Data> dataList = null;
            String action = intent.getAction();
            HashMap<String, String> map = new HashMap<>();
            CopyOnWriteArrayList<Data> parsedList = new CopyOnWriteArrayList<>();
            String mimeType = intent.getType();
            if ("android.intent.action.SEND".equals(action)) {
                Data data = parseSendIntent(intent, context);
                if (data != null) {
                    parsedList.add(data);
                } else {
                    Logger2.logDebug(TAG, "data is null");
                }
            } else if ("android.intent.action.SEND_MULTIPLE".equals(action)) {
                ArrayList<Uri> uriList = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                // Several vcards are sent under a generic type, so receivers do not treat the
                // batch as one contact card.
                if ("text/x-vcard".equals(mimeType)) {
                    mimeType = "application/*";
                }
                if (uriList != null) {
                    Logger2.logDebug(TAG, "Uris size = " + uriList.size());
                    resolveUriPaths(context, uriList, map);
                    for (Uri uri : uriList) {
                        if (uri != null) {
                            if (uri.toString().startsWith("content://")) {
                                // Keys must match resolveUriPaths: content uris by their last
                                // segment (the media _id), file uris by their full string.
                                localPath = map.get(uri.getLastPathSegment());
                            } else if (uri.toString().startsWith("file://")) {
                                localPath = map.get(uri.toString());
                            }
                            Logger2.logDebug(TAG, "path = " + HexUtil.maskPath(localPath));
                            if (localPath != null) {
                                Data data = new Data();
                                data.setType(mimeType);
                                data.setUri(uri);
                                data.setPath(localPath);
                                parsedList.add(data);
                            } else {
                                Data data = new Data();
                                data.setType(mimeType);
                                data.setUri(uri);
                                ContentUtils.fillDataFromUri(context, uri, data);
                                parsedList.add(data);
                            }
                        }
                    }
                }
            } else if ("com.oplus.solleto.action.DEVICE_LIST".equals(action)) {
                // The list is returned as sent, possibly null, without the path resolution above.
                dataList = (CopyOnWriteArrayList) intent.getSerializableExtra("data_list");
                return dataList;
            }
            return parsedList;
        }
        // A null intent gives null, while an unrecognised action gives an empty list.
        return null;
    }

    public static boolean isLargeShare(Intent intent) {
        int size = 0;
        if (intent == null) {
            return false;
        }
        try {
            String action = intent.getAction();
            // Only SEND_MULTIPLE and DEVICE_LIST are counted; any other action is never large.
            if (!"android.intent.action.SEND_MULTIPLE".equals(action)) {
                if ("com.oplus.solleto.action.DEVICE_LIST".equals(action)) {
                    CopyOnWriteArrayList<Data> dataList = (CopyOnWriteArrayList) intent.getSerializableExtra("data_list");
                    if (dataList != null) {
                        size = dataList.size();
                    }
                }
                // The threshold is strict: 11 items is large, 10 is not.
                if (size > 10) {
                    return true;
                }
                return false;
            }
            ArrayList<Uri> uriList = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
            if (uriList != null) {
                size = uriList.size();
            }
            if (size > 10) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger2.logDebug(TAG, "shouldDoCacWithoutFileSize: " + e);
            return false;
        }
    }

    public static CopyOnWriteArrayList getDataFromSharedData(ArrayList<SharedRecord> sharedDatas, Context context) {
        Logger2.logDebug(TAG, "getDataFromSharedData");
        SuperTouchManager.getInstance().setSaveInExternal(false);
        CopyOnWriteArrayList<Data> dataList = new CopyOnWriteArrayList<>();
        if (sharedDatas == null || sharedDatas.isEmpty()) {
            return dataList;
        }
        String tempFileContent = "";
        HashMap<String, String> pathMap = new HashMap<>();
        resolveSharedRecordPaths(SolleToApplication.getContext(), sharedDatas, pathMap);
        // The type of the first record is applied to every record in the list.
        String mimeType = SandBoxFileUtils.getIntentMimeType(Uri.parse(sharedDatas.get(0).getUri()));
        if (sharedDatas.size() > 1 && "text/x-vcard".equals(mimeType)) {
            mimeType = "application/*";
        }
        String localPath = null;
        for (SharedRecord record : sharedDatas) {
            String content = record.getContent();
            String uri = record.getUri();
            Uri uriObj = Uri.parse(uri);
            Logger2.logDebug(TAG, "type: " + record.getShareDataType() + " uri: " + uri);
            if (!TextUtils.isEmpty(uri)) {
                Data data = new Data();
                if (uriObj.toString().startsWith("content://")) {
                    localPath = pathMap.get(uriObj.getLastPathSegment());
                } else if (uriObj.toString().startsWith("file://")) {
                    localPath = pathMap.get(uriObj.toString());
                }
                data.setType(mimeType);
                // Contact uris are copied into a cache file so the data points at a local file. On
                // a copy failure the original uri is kept.
                if (uri.contains("content://com.android.contacts/contacts")) {
                    data.setUri(copyUriToFile(SolleToApplication.getContext(), uriObj));
                } else {
                    data.setUri(uriObj);
                }
                // Only a lone vcard reaches this check, because several vcards were relabelled
                // above, and it keeps no path.
                if (!"text/x-vcard".equals(data.getType())) {
                    data.setPath(localPath);
                    if (TextUtils.isEmpty(localPath)) {
                        ContentUtils.fillDataFromUri(context, uriObj, data);
                        // The resolved name stands in for the path and becomes the origin name of
                        // the companion text file below.
                        localPath = data.getName();
                    }
                }
                dataList.add(data);
                if (!TextUtils.isEmpty(content)) {
                    data.setContent(content);
                    Logger2.logDebug(TAG, "datacontent is not null " + localPath);
                    // The companion file holds content, share type and origin joined by the
                    // separator. Content "hi", type T and path "/a" give "hi&&_&&T&&_&&/a".
                    dataList.add(createShareData(content + "&&_&&" + record.getShareDataType(), true, context, localPath));
                }
            } else if (!TextUtils.isEmpty(content)) {
                // Text records are merged into one temp file unless tasks are pending and this is
                // the only record. In that case the text is sent as plain content.
                if (SolleToGlobalUtils.getInstance().getPendingTaskIds().isEmpty() || sharedDatas.size() != 1) {
                    // Each entry is followed by its type and a separator. Records "a" and "b" of
                    // type m give "a&&_&&m&&_&&b&&_&&m&&_&&".
                    tempFileContent = tempFileContent + content + "&&_&&" + mimeType + "&&_&&";
                } else {
                    Data textData = new Data();
                    textData.setType(mimeType);
                    textData.setContent(content);
                    dataList.add(textData);
                }
            } else {
                Logger2.logError(TAG, "datacontent is null, uri is null");
            }
        }
        Data mergedData = createShareData(tempFileContent, false, context, "");
        // Added only when text records were merged. Otherwise createShareData returns null for the
        // empty string.
        if (mergedData != null && !mergedData.isEmpty() && "file/*".equals(mergedData.getType())) {
            dataList.add(mergedData);
        }
        return dataList;
    }

    public static void resolveUriPaths(Context context, ArrayList<Uri> source, HashMap<String, String> pathMap) {
        ContentResolver resolver = context.getContentResolver();
        StringBuilder selection = new StringBuilder("_id IN (");
        String[] projection = {"_data", "_id"};
        ArrayList<String> intParams = new ArrayList<>();
        for (Uri uri : source) {
            if (uri != null) {
                if (uri.toString().startsWith("content://")) {
                    if ("media".equals(uri.getAuthority())) {
                        String id = uri.getLastPathSegment().toString();
                        // only numeric ids go into the selection
                        if (TextUtils.isDigitsOnly(id)) {
                            intParams.add(id);
                        }
                    }
                } else if (uri.toString().startsWith("file://")) {
                    pathMap.put(uri.toString(), uri.getPath());
                }
            }
        }
        // media ids are queried in batches of about a thousand
        int count = 0;
        for (String value : intParams) {
            count++;
            selection.append(value).append(",");
            if (count > 1000) {
                // The trailing comma is overwritten with ")". "_id IN (5,7," becomes "_id IN
                // (5,7)". A batch is flushed once it holds 1001 ids.
                queryMediaPaths(resolver, projection, selection.replace(selection.length() - 1, selection.length(), ")").toString(), pathMap);
                selection = new StringBuilder("_id IN (");
                count = 0;
            }
        }
        // Sends whatever ids remain after the last full batch.
        queryMediaPaths(resolver, projection, selection.replace(selection.length() - 1, selection.length(), ")").toString(), pathMap);
    }

    public static void resolveSharedRecordPaths(Context context, ArrayList<SharedRecord> sharedDatas, HashMap<String, String> pathMap) {
        ContentResolver resolver = context.getContentResolver();
        StringBuilder selection = new StringBuilder("_id IN (");
        String[] projection = {"_data", "_id"};
        ArrayList<String> intParams = new ArrayList<>();
        for (SharedRecord record : sharedDatas) {
            Uri uri = Uri.parse(record.getUri());
            if (uri != null) {
                if (uri.toString().startsWith("content://")) {
                    if ("media".equals(uri.getAuthority())) {
                        String id = uri.getLastPathSegment().toString();
                        // only numeric ids go into the selection
                        if (TextUtils.isDigitsOnly(id)) {
                            intParams.add(id);
                        }
                    }
                } else if (uri.toString().startsWith("file://")) {
                    pathMap.put(uri.toString(), uri.getPath());
                }
            }
        }
        // media ids are queried in batches of about a thousand
        int count = 0;
        for (String value : intParams) {
            count++;
            selection.append(value).append(",");
            if (count > 1000) {
                queryMediaPaths(resolver, projection, selection.replace(selection.length() - 1, selection.length(), ")").toString(), pathMap);
                selection = new StringBuilder("_id IN (");
                count = 0;
            }
        }
        queryMediaPaths(resolver, projection, selection.replace(selection.length() - 1, selection.length(), ")").toString(), pathMap);
    }

    public static void queryMediaPaths(ContentResolver resolver, String[] projection, String selection, HashMap<String, String> pathMap) {
        Cursor cursor = null;
        try {
            // All batches query the external Files table. A failed query is logged and leaves the
            // map with only the entries already added.
            cursor = resolver.query(MediaStore.Files.getContentUri("external"), projection, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The key is the _id in decimal, the same form as the last path segment used
                    // for lookup.
                    pathMap.put(Long.valueOf(cursor.getLong(1)).toString(), cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger2.logError(TAG, "query error " + e.toString());
        } finally {
            // Closed in finally so that an exception thrown mid-iteration does not leak the
            // cursor.
            ContentUtils.closeCursor(cursor);
        }
    }

    public static Uri copyUriToFile(Context context, Uri sourceUri) {
        File tempFile = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            Data data = new Data();
            data.setUri(sourceUri);
            // An empty suffix leaves the cache file with no extension, named from the uri's
            // derived name plus random digits.
            tempFile = File.createTempFile(data.getName(), "", context.getCacheDir());
            try (InputStream inputStream = resolver.openInputStream(sourceUri);
                 FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[8192];
                // A null stream still returns the uri of the new, empty file.
                if (inputStream != null) {
                    while (true) {
                        int bytesRead = inputStream.read(buffer);
                        if (bytesRead == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, bytesRead);
                    }
                }
            }
            // Registered like the share temp files, which puts it in the same record list as they
            // are.
            SuperTouchManager.getInstance().addFileRecord(tempFile);
            return Uri.fromFile(tempFile);
        } catch (IOException ex) {
            Logger2.logError(TAG, ex.toString());
            // A partial copy is removed so that no truncated file is left behind, and the caller
            // falls back to the source uri.
            if (tempFile != null) {
                tempFile.delete();
            }
            return sourceUri;
        }
    }
}
