package reference;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.oplus.dmp.sdk.AppContext;

import dmp.log.DmpLog;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one JSON doc entry into typed Reference objects, chosen by the entry's "resource" field.
 */
public final class ReferenceFactory {

    // Position in the caller's intent list for the next settings reference.
    public static int intentIndex;

    /**
     * The single shared instance; the per-field highlight parsing below also goes through it.
     */
    public static final ReferenceFactory INSTANCE = new ReferenceFactory();

    /**
     * The "resource" key is required: getString throws JSONException when it is missing, and
     * parseDocInfo catches that. Every reference built here gets the whole entry as JSON and the
     * entry's own "docID" field.
     */
    public final List<Reference> parseReferences(JSONObject jsonObject, List<Intent> intents, int docId) throws JSONException {
        List<Reference> list;

        String resource = jsonObject.getString("resource");
        // Falls back to -1 when "docID" is absent or not numeric.
        int entryDocId = jsonObject.optInt("docID", -1);

        Intrinsics.checkNotNull(resource);
        // A chunked resource looks like "<type>#<suffix>"; only the type is used.
        if (StringsKt.contains(resource, "#", false)) {
            resource = StringsKt.substringBefore(resource, "#", resource);
        }

        // Labels are matched exactly, so "Picture" is capitalised while the others are not. A
        // value that matches no label ends in the default branch.
        switch (resource) {

            case "note":
                String noteLocalId = jsonObject.optString("local_id");
                String noteTitle = jsonObject.optString("title");
                String noteText = jsonObject.optString("text");
                long noteUpdateTime = jsonObject.optLong("update_time");
                String noteThumbnailUri = jsonObject.optString("thumbnailUri");
                // -1 only when the key is absent. A present but non-numeric chunkID gives optInt's
                // fallback of 0.
                int noteChunkId = jsonObject.has("chunkID") ? jsonObject.optInt("chunkID") : -1;
                StringHighlight stringHighlightTextHighlight = null;
                StringHighlight stringHighlightTitleHighlight = null;
                // A highlight is parsed only when "highlight" is an object holding this field's
                // key as an object. Otherwise it stays null. The other cases below repeat this
                // pattern for each highlighted field.
                if (jsonObject.has("highlight")) {
                    StringHighlight parsedHighlight = null;
                    JSONObject highlights = jsonObject.optJSONObject("highlight");
                    if (highlights != null) {
                        if (!highlights.has("text")) {
                            highlights = null;
                        }
                        JSONObject textObject = highlights != null ? highlights.optJSONObject("text") : null;
                        if (textObject != null) {
                            parsedHighlight = INSTANCE.parseHighlight(textObject);
                        }
                    }
                    stringHighlightTextHighlight = parsedHighlight;
                }
                if (jsonObject.has("highlight")) {
                    StringHighlight parsedHighlight = null;
                    JSONObject highlights = jsonObject.optJSONObject("highlight");
                    if (highlights != null) {
                        if (!highlights.has("title")) {
                            highlights = null;
                        }
                        JSONObject titleObject = highlights != null ? highlights.optJSONObject("title") : null;
                        if (titleObject != null) {
                            parsedHighlight = INSTANCE.parseHighlight(titleObject);
                        }
                    }
                    stringHighlightTitleHighlight = parsedHighlight;
                }
                Intrinsics.checkNotNull(noteLocalId);
                Intrinsics.checkNotNull(noteTitle);
                Intrinsics.checkNotNull(noteText);
                Intrinsics.checkNotNull(noteThumbnailUri);
                list = CollectionsKt.listOf(new NoteReference(noteLocalId, CollectionsKt.listOf(Integer.valueOf(noteChunkId)), noteTitle, stringHighlightTitleHighlight, noteText, stringHighlightTextHighlight, noteUpdateTime, noteThumbnailUri));
                break;
            case "file":
                String id = jsonObject.optString("id");
                String absolutePath = jsonObject.optString("absolutePath");
                String filename = jsonObject.optString("filename");
                String title = jsonObject.optString("title");
                long lastModified = jsonObject.optLong("lastModified");
                int type = jsonObject.optInt("type");
                long size = jsonObject.optLong("size");
                int source = jsonObject.optInt("source");
                int chunk = jsonObject.has("chunkID") ? jsonObject.optInt("chunkID") : -1;
                String thumbnailUri = jsonObject.optString("thumbnailUri");

                // The id doubles as the URI for the MIME lookup below, together with absolutePath.
                Uri idUri = Uri.parse(id != null ? id : "");

                FileReference.MimeResolver mimeResolver = FileReference.mimeResolver;
                ContentResolver contentResolver = AppContext.getContentResolver();
                Intrinsics.checkNotNullExpressionValue(contentResolver, "getContentResolver(...)");
                Intrinsics.checkNotNull(idUri);
                Intrinsics.checkNotNull(absolutePath);
                String mimeType = mimeResolver.getMimeType(contentResolver, idUri, absolutePath);
                StringHighlight fileNameHighlight = null;
                StringHighlight fileTitleHighlight = null;
                StringHighlight fileContentHighlight = null;
                if (jsonObject.has("highlight")) {
                    JSONObject highlights = jsonObject.optJSONObject("highlight");
                    if (highlights != null) {
                        if (!highlights.has("filename")) {
                            highlights = null;
                        }
                        JSONObject fileNameObject = highlights != null ? highlights.optJSONObject("filename") : null;
                        if (fileNameObject != null) {
                            fileNameHighlight = INSTANCE.parseHighlight(fileNameObject);
                        }
                    }
                }
                if (jsonObject.has("highlight")) {
                    JSONObject highlights = jsonObject.optJSONObject("highlight");
                    if (highlights != null) {
                        if (!highlights.has("title")) {
                            highlights = null;
                        }
                        JSONObject titleObject = highlights != null ? highlights.optJSONObject("title") : null;
                        if (titleObject != null) {
                            fileTitleHighlight = INSTANCE.parseHighlight(titleObject);
                        }
                    }
                }
                if (jsonObject.has("highlight")) {
                    JSONObject highlights = jsonObject.optJSONObject("highlight");
                    if (highlights != null) {
                        if (!highlights.has("content")) {
                            highlights = null;
                        }
                        JSONObject contentObject = highlights != null ? highlights.optJSONObject("content") : null;
                        if (contentObject != null) {
                            fileContentHighlight = INSTANCE.parseHighlight(contentObject);
                        }
                    }
                }
                Intrinsics.checkNotNull(id);
                Intrinsics.checkNotNull(filename);
                Intrinsics.checkNotNull(title);
                Intrinsics.checkNotNull(thumbnailUri);
                // MIME types with no entry in the map fall back to TYPE_TXT.
                FileReference.FileType fileType = (FileReference.FileType) mimeResolver.getFileTypeMap().get(mimeType);
                if (fileType == null) {
                    fileType = FileReference.FileType.TYPE_TXT;
                }
                list = CollectionsKt.listOf(new FileReference(chunk, absolutePath, id, filename, fileNameHighlight, type, title, fileTitleHighlight, lastModified, size, source, thumbnailUri, fileType, fileContentHighlight));
                break;
            case "calendar":
                String calendarId = jsonObject.optString("id");
                Intrinsics.checkNotNullExpressionValue(calendarId, "optString(...)");
                String name = jsonObject.optString("name");
                Intrinsics.checkNotNullExpressionValue(name, "optString(...)");
                String startTime = jsonObject.optString("startTime");
                Intrinsics.checkNotNullExpressionValue(startTime, "optString(...)");
                String endTime = jsonObject.optString("endTime");
                Intrinsics.checkNotNullExpressionValue(endTime, "optString(...)");
                String typeName = jsonObject.optString("type");
                Intrinsics.checkNotNullExpressionValue(typeName, "optString(...)");
                String timezone = jsonObject.optString("timezone");
                String isRepeat = jsonObject.optString("isRepeat");
                String remindTime = jsonObject.optString("remindTime");
                String location = jsonObject.optString("location");
                String description = jsonObject.optString("description");
                StringHighlight descriptionHighlight = null;
                if (jsonObject.has("highlight")) {
                    JSONObject highlights = jsonObject.optJSONObject("highlight");
                    if (highlights != null) {
                        if (!highlights.has("description")) {
                            highlights = null;
                        }
                        JSONObject descriptionObject = highlights != null ? highlights.optJSONObject("description") : null;
                        if (descriptionObject != null) {
                            descriptionHighlight = INSTANCE.parseHighlight(descriptionObject);
                        }
                    }
                }
                Intrinsics.checkNotNull(location);
                Intrinsics.checkNotNull(description);
                Intrinsics.checkNotNull(isRepeat);
                Intrinsics.checkNotNull(remindTime);
                Intrinsics.checkNotNull(timezone);
                // Unknown calendar "type" values fall back to TYPE_NORMAL.
                CalendarReference.CalendarType calendarType = (CalendarReference.CalendarType) CalendarReference.types.getTypeMap().get(typeName);
                if (calendarType == null) {
                    calendarType = CalendarReference.CalendarType.TYPE_NORMAL;
                }
                Intrinsics.checkNotNull(calendarType);
                list = CollectionsKt.listOf(new CalendarReference(calendarId, name, startTime, endTime, location, description, descriptionHighlight, isRepeat, remindTime, timezone, calendarType));
                break;
            case "Picture":
                String uri = jsonObject.optString("uri");
                String mediaId = jsonObject.optString("media_id");
                long date = jsonObject.optLong("date");

                Intrinsics.checkNotNull(uri);
                Intrinsics.checkNotNull(mediaId);

                // Starts empty. parseDocInfo fills it once all entries are parsed, and only when
                // docInfo is an array.
                List<String> mediaIds = new ArrayList();
                list = CollectionsKt.listOf(new PictureReference(uri, mediaId, mediaIds, date));
                break;
            case "todo":
                String todoLocalId = jsonObject.optString("local_id");
                String todoContent = jsonObject.optString("content");
                // Both times are 0 when absent, since optLong defaults to 0.
                long todoFinishTime = jsonObject.optLong("finish_time");
                long alarmTime = jsonObject.optLong("alarm_time");
                StringHighlight todoContentHighlight = null;
                if (jsonObject.has("highlight")) {
                    JSONObject highlights = jsonObject.optJSONObject("highlight");
                    if (highlights != null) {
                        if (!highlights.has("content")) {
                            highlights = null;
                        }
                        JSONObject contentObject = highlights != null ? highlights.optJSONObject("content") : null;
                        if (contentObject != null) {
                            todoContentHighlight = INSTANCE.parseHighlight(contentObject);
                        }
                    }
                }
                Intrinsics.checkNotNull(todoLocalId);
                Intrinsics.checkNotNull(todoContent);
                list = CollectionsKt.listOf(new TodoReference(todoLocalId, todoContent, todoContentHighlight, todoFinishTime, alarmTime));
                break;
            case "calendarTodo":
                String calendarTodoId = jsonObject.optString("id");
                int star = jsonObject.optInt("star");
                String content = jsonObject.optString("content");
                long finishTime = jsonObject.optLong("finish_time");
                long calendarTodoStartTime = jsonObject.optLong("start_time");
                StringHighlight calendarTodoContentHighlight = null;
                if (jsonObject.has("highlight")) {
                    JSONObject highlights = jsonObject.optJSONObject("highlight");
                    if (highlights != null) {
                        if (!highlights.has("content")) {
                            highlights = null;
                        }
                        JSONObject contentObject = highlights != null ? highlights.optJSONObject("content") : null;
                        if (contentObject != null) {
                            calendarTodoContentHighlight = INSTANCE.parseHighlight(contentObject);
                        }
                    }
                }
                Intrinsics.checkNotNull(calendarTodoId);
                Intrinsics.checkNotNull(content);
                list = CollectionsKt.listOf(new CalendarTodoReference(calendarTodoId, star, content, calendarTodoContentHighlight, finishTime, calendarTodoStartTime));
                break;
            case "donate_AIMemory":
                String memoryTitle = jsonObject.optString("title");
                String summary = jsonObject.optString("summary");
                String appName = jsonObject.optString("appName");
                String memoryId = jsonObject.optString("memoryId");
                long updateTime = jsonObject.optLong("updateTime");
                String memoryThumbnailUri = jsonObject.optString("thumbnailUri");

                StringHighlight memoryTitleHighlight = null;
                StringHighlight summaryHighlight = null;
                if (jsonObject.has("highlight")) {
                    JSONObject highlights = jsonObject.optJSONObject("highlight");
                    if (highlights != null) {
                        if (!highlights.has("title")) {
                            highlights = null;
                        }
                        JSONObject titleObject = highlights != null ? highlights.optJSONObject("title") : null;
                        if (titleObject != null) {
                            memoryTitleHighlight = INSTANCE.parseHighlight(titleObject);
                        }
                    }
                }
                if (jsonObject.has("highlight")) {
                    JSONObject highlights = jsonObject.optJSONObject("highlight");
                    if (highlights != null) {
                        if (!highlights.has("summary")) {
                            highlights = null;
                        }
                        JSONObject summaryObject = highlights != null ? highlights.optJSONObject("summary") : null;
                        if (summaryObject != null) {
                            summaryHighlight = INSTANCE.parseHighlight(summaryObject);
                        }
                    }
                }
                Intrinsics.checkNotNull(memoryId);
                Intrinsics.checkNotNull(memoryTitle);
                Intrinsics.checkNotNull(summary);
                Intrinsics.checkNotNull(memoryThumbnailUri);
                list = CollectionsKt.listOf(new AiMemoryReference(memoryId, memoryTitle, memoryTitleHighlight, summary, summaryHighlight, appName, updateTime, memoryThumbnailUri));
                break;
            case "health":
                String deeplink = jsonObject.optString("deeplink");
                String imageUri = jsonObject.optString("imageUri");
                String darkImageUrl = jsonObject.optString("darkImageUrl");
                String healthContentJson = jsonObject.optString("healthContent");
                Intrinsics.checkNotNull(imageUri);
                Intrinsics.checkNotNull(darkImageUrl);
                Intrinsics.checkNotNull(deeplink);
                Intrinsics.checkNotNull(healthContentJson);
                list = CollectionsKt.listOf(new HealthReference(imageUri, darkImageUrl, deeplink, healthContentJson));
                break;
            case "settings":
                int icon = jsonObject.optInt("icon");
                String dataTitle = jsonObject.optString("data_title");
                String breadCrumbs = jsonObject.optString("breadCrumbs");
                Intent intent;
                // Settings references consume the caller's intents in order.
                if (intents != null && (intent = CollectionsKt.getOrNull(intents, intentIndex)) != null) {
                    // The index moves only when an intent was actually taken. A settings entry
                    // that finds none does not shift later entries.
                    intentIndex++;
                } else {
                    intent = null;
                }
                Intrinsics.checkNotNull(dataTitle);
                Intrinsics.checkNotNull(breadCrumbs);
                list = CollectionsKt.listOf(new SettingsReference(intent, icon, dataTitle, breadCrumbs));
                break;
            case "third_app_file":
                String thirdFileName = jsonObject.optString("name");
                String sourceName = jsonObject.optString("source_name");
                long detectTime = jsonObject.optLong("detect_time");
                String pkg = jsonObject.optString("package");
                String thirdAppName = jsonObject.optString("appName");

                Intrinsics.checkNotNull(pkg);
                Intrinsics.checkNotNull(thirdFileName);
                // Always non-null here: 0 when detect_time is absent.
                list = CollectionsKt.listOf(new ThirdFileReference(pkg, thirdFileName, Long.valueOf(detectTime), sourceName, thirdAppName));
                break;
            default:

                list = CollectionsKt.emptyList();
                break;
        }

        // Applies to each reference from this entry. The stored JSON is the serialised entry, and
        // the doc id is the "docID" read above.
        Iterator<Reference> iterator = list.iterator();

        while (iterator.hasNext()) {
            Reference next = iterator.next();
            String string = jsonObject.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            next.setJson(string);

            next.setDocId(entryDocId);
        }
        return list;
    }

    /**
     * "info" is an object whose "docInfo" field is a string holding either an array of entries or
     * a single entry. Errors are logged, not thrown. On failure it returns whatever references
     * were collected before the error, and never null.
     */
    public final List<Reference> parseDocInfo(String info, List<Intent> intents) {
        Intrinsics.checkNotNullParameter(info, "info");
        List<Reference> synchronizedList = new ArrayList<>();
        // Reset per document so its first settings entry takes the first intent.
        intentIndex = 0;
        try {
            JSONObject jSONObject = new JSONObject(info);

            String string = jSONObject.getString("docInfo");
            if (string == null) {
                string = "";
            }
            // Array branch. The picture media-id pass below runs only here.
            if (StringsKt.startsWith(string, "[", false) && StringsKt.endsWith(string, "]", false)) {
                JSONArray jSONArray = new JSONArray(string);
                List arrayList = new ArrayList();
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject entry = jSONArray.getJSONObject(i);
                    String resource = entry.getString("resource");
                    Intrinsics.checkNotNull(resource);
                    if (StringsKt.contains(resource, "#", false)) {
                        resource = StringsKt.substringBefore(resource, "#", resource);
                    }
                    if (Intrinsics.areEqual(resource, "Picture")) {
                        // Read as an int, so a missing or non-numeric media_id is collected as
                        // "-1", while 42 gives "42". Order follows the array.
                        arrayList.add(String.valueOf(entry.optInt("media_id", -1)));
                    }
                    Intrinsics.checkNotNull(entry);

                    List<Reference> parseReferences = parseReferences(entry, intents, i);
                    if (parseReferences != null) {
                        synchronizedList.addAll(parseReferences);
                    }
                }
                // Every picture reference gets the media ids of all pictures in the result.
                Iterator<Reference> iterator = synchronizedList.iterator();

                while (iterator.hasNext()) {
                    Reference next = iterator.next();
                    // Each picture also gets its own id. With pictures 7 and 9, both end up
                    // holding ["7", "9"].
                    if (next instanceof PictureReference) {
                        ((PictureReference) next).getMediaIds().addAll(arrayList);
                    }
                }
                return synchronizedList;
            }
            // A non-array docInfo is parsed as a single entry.
            List<Reference> parseReferencesDefault = parseReferencesDefault(this, new JSONObject(string), intents, 0, 4, null);
            if (parseReferencesDefault != null) {
                synchronizedList.addAll(parseReferencesDefault);
            }
        } catch (JSONException e) {
            // A failure mid-array keeps the references from earlier entries, but skips the
            // media-id pass, so pictures keep empty id lists.
            DmpLog.error("ReferenceFactory", "json covert error: [" + e.getMessage() + "]");
        } catch (NumberFormatException e) {
            // Raised when a highlight position token is not an integer.
            DmpLog.error("ReferenceFactory", "number format error: [" + e.getMessage() + "]");
        }
        return synchronizedList;
    }

    // Default-argument bridge: bit 4 of the mask means the doc id falls back to -1.
    public static List parseReferencesDefault(ReferenceFactory factory, JSONObject jsonObject, List intents, int docId, int mask, Object obj) throws JSONException {
        return factory.parseReferences(jsonObject, intents, (mask & 4) != 0 ? -1 : docId);
    }

    /**
     * "probeResult" holds a JSON array encoded as a string, so it is parsed twice. Any JSON error
     * logs and returns the fallback rather than partial results.
     */
    public final List<String> parseProbeResult(String info) {
        Intrinsics.checkNotNullParameter(info, "info");
        try {
            JSONObject jSONObject = new JSONObject(info);

            JSONArray jSONArray = new JSONArray(jSONObject.getString("probeResult"));
            List<String> arrayList = new ArrayList<>(jSONArray.length());
            int length = jSONArray.length();

            for (int i = 0; i < length; i++) {
                arrayList.add(jSONArray.getString(i));
            }
            return arrayList;
        } catch (JSONException e) {
            DmpLog.error("ReferenceFactory", "json covert error");
            return CollectionsKt.emptyList();
        }
    }

    /**
     * "hasPrefix" and "hasSuffix" are required: getBoolean throws JSONException when either is
     * missing. content is "" when absent.
     */
    public final StringHighlight parseHighlight(JSONObject jsonObject) throws JSONException {
        String content = jsonObject.optString("content");
        String optString = jsonObject.optString("position");
        List listSplit$default = null;
        if (optString != null && !optString.isEmpty()) {
            // Positions are space-separated integers.
            Iterable iterableSplit$default = StringsKt.split(optString, new String[]{" "}, false, 0);
            List arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableSplit$default, 10));
            Iterator it = iterableSplit$default.iterator();

            while (it.hasNext()) {
                // "3 17" gives [3, 17]. Any token that is not an int throws NumberFormatException
                // out of this method.
                arrayList.add(Integer.parseInt((String) it.next()));
            }
            listSplit$default = arrayList;
        }
        boolean hasPrefix = jsonObject.getBoolean("hasPrefix");
        boolean hasSuffix = jsonObject.getBoolean("hasSuffix");
        return new StringHighlight(content, listSplit$default, hasPrefix, hasSuffix);
    }
}
