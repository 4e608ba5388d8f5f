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
        int orDefault = jsonObject.optInt("docID", -1);

        Intrinsics.checkNotNull(resource);
        // A chunked resource looks like "<type>#<suffix>"; only the type is used.
        if (StringsKt.contains(resource, "#", false)) {
            resource = StringsKt.substringBefore(resource, "#", resource);
        }

        // Labels are matched exactly, so "Picture" is capitalised while the others are not. A
        // value that matches no label ends in the default branch.
        switch (resource) {

            case "note":
                String str2 = jsonObject.optString("local_id");
                String str3 = jsonObject.optString("title");
                String str4 = jsonObject.optString("text");
                long j2 = jsonObject.optLong("update_time");
                String str5 = jsonObject.optString("thumbnailUri");
                // -1 only when the key is absent. A present but non-numeric chunkID gives optInt's
                // fallback of 0.
                int orDefault2 = jsonObject.has("chunkID") ? jsonObject.optInt("chunkID") : -1;
                StringHighlight stringHighlightTextHighlight = null;
                StringHighlight stringHighlightTitleHighlight = null;
                // A highlight is parsed only when "highlight" is an object holding this field's
                // key as an object. Otherwise it stays null. The other cases below repeat this
                // pattern for each highlighted field.
                if (jsonObject.has("highlight")) {
                    StringHighlight stringHighlightParseHighlight = null;
                    JSONObject jSONObjectOptJSONObject = jsonObject.optJSONObject("highlight");
                    if (jSONObjectOptJSONObject != null) {
                        if (!jSONObjectOptJSONObject.has("text")) {
                            jSONObjectOptJSONObject = null;
                        }
                        JSONObject jSONObjectOptJSONObject2 = jSONObjectOptJSONObject != null ? jSONObjectOptJSONObject.optJSONObject("text") : null;
                        if (jSONObjectOptJSONObject2 != null) {
                            stringHighlightParseHighlight = INSTANCE.parseHighlight(jSONObjectOptJSONObject2);
                        }
                    }
                    stringHighlightTextHighlight = stringHighlightParseHighlight;
                }
                if (jsonObject.has("highlight")) {
                    StringHighlight stringHighlightParseHighlight2 = null;
                    JSONObject jSONObjectOptJSONObject3 = jsonObject.optJSONObject("highlight");
                    if (jSONObjectOptJSONObject3 != null) {
                        if (!jSONObjectOptJSONObject3.has("title")) {
                            jSONObjectOptJSONObject3 = null;
                        }
                        JSONObject jSONObjectOptJSONObject4 = jSONObjectOptJSONObject3 != null ? jSONObjectOptJSONObject3.optJSONObject("title") : null;
                        if (jSONObjectOptJSONObject4 != null) {
                            stringHighlightParseHighlight2 = INSTANCE.parseHighlight(jSONObjectOptJSONObject4);
                        }
                    }
                    stringHighlightTitleHighlight = stringHighlightParseHighlight2;
                }
                Intrinsics.checkNotNull(str2);
                Intrinsics.checkNotNull(str3);
                Intrinsics.checkNotNull(str4);
                Intrinsics.checkNotNull(str5);
                list = CollectionsKt.listOf(new NoteReference(str2, CollectionsKt.listOf(Integer.valueOf(orDefault2)), str3, stringHighlightTitleHighlight, str4, stringHighlightTextHighlight, j2, str5));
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
                Uri parse = Uri.parse(id != null ? id : "");

                FileReference.MimeResolver mimeResolver = FileReference.mimeResolver;
                ContentResolver contentResolver = AppContext.getContentResolver();
                Intrinsics.checkNotNullExpressionValue(contentResolver, "getContentResolver(...)");
                Intrinsics.checkNotNull(parse);
                Intrinsics.checkNotNull(absolutePath);
                String strA = mimeResolver.getMimeType(contentResolver, parse, absolutePath);
                StringHighlight stringHighlightParseHighlight3 = null;
                StringHighlight stringHighlightParseHighlight5 = null;
                StringHighlight stringHighlightParseHighlight4 = null;
                if (jsonObject.has("highlight")) {
                    JSONObject jSONObjectOptJSONObject5 = jsonObject.optJSONObject("highlight");
                    if (jSONObjectOptJSONObject5 != null) {
                        if (!jSONObjectOptJSONObject5.has("filename")) {
                            jSONObjectOptJSONObject5 = null;
                        }
                        JSONObject jSONObjectOptJSONObject6 = jSONObjectOptJSONObject5 != null ? jSONObjectOptJSONObject5.optJSONObject("filename") : null;
                        if (jSONObjectOptJSONObject6 != null) {
                            stringHighlightParseHighlight3 = INSTANCE.parseHighlight(jSONObjectOptJSONObject6);
                        }
                    }
                }
                if (jsonObject.has("highlight")) {
                    JSONObject jSONObjectOptJSONObject7 = jsonObject.optJSONObject("highlight");
                    if (jSONObjectOptJSONObject7 != null) {
                        if (!jSONObjectOptJSONObject7.has("title")) {
                            jSONObjectOptJSONObject7 = null;
                        }
                        JSONObject jSONObjectOptJSONObject8 = jSONObjectOptJSONObject7 != null ? jSONObjectOptJSONObject7.optJSONObject("title") : null;
                        if (jSONObjectOptJSONObject8 != null) {
                            stringHighlightParseHighlight5 = INSTANCE.parseHighlight(jSONObjectOptJSONObject8);
                        }
                    }
                }
                if (jsonObject.has("highlight")) {
                    JSONObject jSONObjectOptJSONObject9 = jsonObject.optJSONObject("highlight");
                    if (jSONObjectOptJSONObject9 != null) {
                        if (!jSONObjectOptJSONObject9.has("content")) {
                            jSONObjectOptJSONObject9 = null;
                        }
                        JSONObject jSONObjectOptJSONObject10 = jSONObjectOptJSONObject9 != null ? jSONObjectOptJSONObject9.optJSONObject("content") : null;
                        if (jSONObjectOptJSONObject10 != null) {
                            stringHighlightParseHighlight4 = INSTANCE.parseHighlight(jSONObjectOptJSONObject10);
                        }
                    }
                }
                Intrinsics.checkNotNull(id);
                Intrinsics.checkNotNull(filename);
                Intrinsics.checkNotNull(title);
                Intrinsics.checkNotNull(thumbnailUri);
                // MIME types with no entry in the map fall back to TYPE_TXT.
                FileReference.FileType fileType = (FileReference.FileType) mimeResolver.getFileTypeMap().get(strA);
                if (fileType == null) {
                    fileType = FileReference.FileType.TYPE_TXT;
                }
                list = CollectionsKt.listOf(new FileReference(chunk, absolutePath, id, filename, stringHighlightParseHighlight3, type, title, stringHighlightParseHighlight5, lastModified, size, source, thumbnailUri, fileType, stringHighlightParseHighlight4));
                break;
            case "calendar":
                String id2 = jsonObject.optString("id");
                Intrinsics.checkNotNullExpressionValue(id2, "optString(...)");
                String name = jsonObject.optString("name");
                Intrinsics.checkNotNullExpressionValue(name, "optString(...)");
                String startTime = jsonObject.optString("startTime");
                Intrinsics.checkNotNullExpressionValue(startTime, "optString(...)");
                String endTime = jsonObject.optString("endTime");
                Intrinsics.checkNotNullExpressionValue(endTime, "optString(...)");
                String type2 = jsonObject.optString("type");
                Intrinsics.checkNotNullExpressionValue(type2, "optString(...)");
                String timezone = jsonObject.optString("timezone");
                String isRepeat = jsonObject.optString("isRepeat");
                String remindTime = jsonObject.optString("remindTime");
                String location = jsonObject.optString("location");
                String description = jsonObject.optString("description");
                StringHighlight descriptionHighlight = null;
                if (jsonObject.has("highlight")) {
                    JSONObject jSONObjectOptJSONObject11 = jsonObject.optJSONObject("highlight");
                    if (jSONObjectOptJSONObject11 != null) {
                        if (!jSONObjectOptJSONObject11.has("description")) {
                            jSONObjectOptJSONObject11 = null;
                        }
                        JSONObject jSONObjectOptJSONObject12 = jSONObjectOptJSONObject11 != null ? jSONObjectOptJSONObject11.optJSONObject("description") : null;
                        if (jSONObjectOptJSONObject12 != null) {
                            descriptionHighlight = INSTANCE.parseHighlight(jSONObjectOptJSONObject12);
                        }
                    }
                }
                Intrinsics.checkNotNull(location);
                Intrinsics.checkNotNull(description);
                Intrinsics.checkNotNull(isRepeat);
                Intrinsics.checkNotNull(remindTime);
                Intrinsics.checkNotNull(timezone);
                // Unknown calendar "type" values fall back to TYPE_NORMAL.
                CalendarReference.CalendarType calendarType = (CalendarReference.CalendarType) CalendarReference.types.getTypeMap().get(type2);
                if (calendarType == null) {
                    calendarType = CalendarReference.CalendarType.TYPE_NORMAL;
                }
                Intrinsics.checkNotNull(calendarType);
                list = CollectionsKt.listOf(new CalendarReference(id2, name, startTime, endTime, location, description, descriptionHighlight, isRepeat, remindTime, timezone, calendarType));
                break;
            case "Picture":
                String uri = jsonObject.optString("uri");
                String str6 = jsonObject.optString("media_id");
                long date = jsonObject.optLong("date");

                Intrinsics.checkNotNull(uri);
                Intrinsics.checkNotNull(str6);

                // Starts empty. parseDocInfo fills it once all entries are parsed, and only when
                // docInfo is an array.
                List<String> synchronizedListS = new ArrayList();
                list = CollectionsKt.listOf(new PictureReference(uri, str6, synchronizedListS, date));
                break;
            case "todo":
                String str7 = jsonObject.optString("local_id");
                String str8 = jsonObject.optString("content");
                // Both times are 0 when absent, since optLong defaults to 0.
                long j3 = jsonObject.optLong("finish_time");
                long j4 = jsonObject.optLong("alarm_time");
                StringHighlight stringHighlightParseHighlight6 = null;
                if (jsonObject.has("highlight")) {
                    JSONObject jSONObjectOptJSONObject13 = jsonObject.optJSONObject("highlight");
                    if (jSONObjectOptJSONObject13 != null) {
                        if (!jSONObjectOptJSONObject13.has("content")) {
                            jSONObjectOptJSONObject13 = null;
                        }
                        JSONObject jSONObjectOptJSONObject14 = jSONObjectOptJSONObject13 != null ? jSONObjectOptJSONObject13.optJSONObject("content") : null;
                        if (jSONObjectOptJSONObject14 != null) {
                            stringHighlightParseHighlight6 = INSTANCE.parseHighlight(jSONObjectOptJSONObject14);
                        }
                    }
                }
                Intrinsics.checkNotNull(str7);
                Intrinsics.checkNotNull(str8);
                list = CollectionsKt.listOf(new TodoReference(str7, str8, stringHighlightParseHighlight6, j3, j4));
                break;
            case "calendarTodo":
                String id3 = jsonObject.optString("id");
                int star = jsonObject.optInt("star");
                String content = jsonObject.optString("content");
                long finishTime = jsonObject.optLong("finish_time");
                long j5 = jsonObject.optLong("start_time");
                StringHighlight stringHighlightParseHighlight7 = null;
                if (jsonObject.has("highlight")) {
                    JSONObject jSONObjectOptJSONObject15 = jsonObject.optJSONObject("highlight");
                    if (jSONObjectOptJSONObject15 != null) {
                        if (!jSONObjectOptJSONObject15.has("content")) {
                            jSONObjectOptJSONObject15 = null;
                        }
                        JSONObject jSONObjectOptJSONObject16 = jSONObjectOptJSONObject15 != null ? jSONObjectOptJSONObject15.optJSONObject("content") : null;
                        if (jSONObjectOptJSONObject16 != null) {
                            stringHighlightParseHighlight7 = INSTANCE.parseHighlight(jSONObjectOptJSONObject16);
                        }
                    }
                }
                Intrinsics.checkNotNull(id3);
                Intrinsics.checkNotNull(content);
                list = CollectionsKt.listOf(new CalendarTodoReference(id3, star, content, stringHighlightParseHighlight7, finishTime, j5));
                break;
            case "donate_AIMemory":
                String title2 = jsonObject.optString("title");
                String summary = jsonObject.optString("summary");
                String appName = jsonObject.optString("appName");
                String memoryId = jsonObject.optString("memoryId");
                long updateTime = jsonObject.optLong("updateTime");
                String thumbnailUri2 = jsonObject.optString("thumbnailUri");

                StringHighlight stringHighlightParseHighlight9 = null;
                StringHighlight stringHighlightParseHighlight10 = null;
                if (jsonObject.has("highlight")) {
                    JSONObject jSONObjectOptJSONObject17 = jsonObject.optJSONObject("highlight");
                    if (jSONObjectOptJSONObject17 != null) {
                        if (!jSONObjectOptJSONObject17.has("title")) {
                            jSONObjectOptJSONObject17 = null;
                        }
                        JSONObject jSONObjectOptJSONObject18 = jSONObjectOptJSONObject17 != null ? jSONObjectOptJSONObject17.optJSONObject("title") : null;
                        if (jSONObjectOptJSONObject18 != null) {
                            stringHighlightParseHighlight9 = INSTANCE.parseHighlight(jSONObjectOptJSONObject18);
                        }
                    }
                }
                if (jsonObject.has("highlight")) {
                    JSONObject jSONObjectOptJSONObject19 = jsonObject.optJSONObject("highlight");
                    if (jSONObjectOptJSONObject19 != null) {
                        if (!jSONObjectOptJSONObject19.has("summary")) {
                            jSONObjectOptJSONObject19 = null;
                        }
                        JSONObject jSONObjectOptJSONObject20 = jSONObjectOptJSONObject19 != null ? jSONObjectOptJSONObject19.optJSONObject("summary") : null;
                        if (jSONObjectOptJSONObject20 != null) {
                            stringHighlightParseHighlight10 = INSTANCE.parseHighlight(jSONObjectOptJSONObject20);
                        }
                    }
                }
                Intrinsics.checkNotNull(memoryId);
                Intrinsics.checkNotNull(title2);
                Intrinsics.checkNotNull(summary);
                Intrinsics.checkNotNull(thumbnailUri2);
                list = CollectionsKt.listOf(new AiMemoryReference(memoryId, title2, stringHighlightParseHighlight9, summary, stringHighlightParseHighlight10, appName, updateTime, thumbnailUri2));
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
                String str10 = jsonObject.optString("name");
                String str11 = jsonObject.optString("source_name");
                long j6 = jsonObject.optLong("detect_time");
                String str12 = jsonObject.optString("package");
                String appName2 = jsonObject.optString("appName");

                Intrinsics.checkNotNull(str12);
                Intrinsics.checkNotNull(str10);
                // Always non-null here: 0 when detect_time is absent.
                list = CollectionsKt.listOf(new ThirdFileReference(str12, str10, Long.valueOf(j6), str11, appName2));
                break;
            default:

                list = CollectionsKt.emptyList();
                break;
        }

        // Applies to each reference from this entry. The stored JSON is the serialised entry, and
        // the doc id is the "docID" read above.
        Iterator<Reference> it2 = list.iterator();

        while (it2.hasNext()) {
            Reference next = it2.next();
            String string = jsonObject.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            next.setJson(string);

            next.setDocId(orDefault);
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
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                    String resource = jSONObject2.getString("resource");
                    Intrinsics.checkNotNull(resource);
                    if (StringsKt.contains(resource, "#", false)) {
                        resource = StringsKt.substringBefore(resource, "#", resource);
                    }
                    if (Intrinsics.areEqual(resource, "Picture")) {
                        // Read as an int, so a missing or non-numeric media_id is collected as
                        // "-1", while 42 gives "42". Order follows the array.
                        arrayList.add(String.valueOf(jSONObject2.optInt("media_id", -1)));
                    }
                    Intrinsics.checkNotNull(jSONObject2);

                    List<Reference> parseReferences = parseReferences(jSONObject2, intents, i);
                    if (parseReferences != null) {
                        synchronizedList.addAll(parseReferences);
                    }
                }
                // Every picture reference gets the media ids of all pictures in the result.
                Iterator<Reference> it2 = synchronizedList.iterator();

                while (it2.hasNext()) {
                    Reference next = it2.next();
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
        } catch (JSONException e2) {
            // A failure mid-array keeps the references from earlier entries, but skips the
            // media-id pass, so pictures keep empty id lists.
            DmpLog.error("ReferenceFactory", "json covert error: [" + e2.getMessage() + "]");
        } catch (NumberFormatException e3) {
            // Raised when a highlight position token is not an integer.
            DmpLog.error("ReferenceFactory", "number format error: [" + e3.getMessage() + "]");
        }
        return synchronizedList;
    }

    // Default-argument bridge: bit 4 of the mask means the doc id falls back to -1.
    public static List parseReferencesDefault(ReferenceFactory referenceFactory, JSONObject jSONObject, List list, int i2, int i3, Object obj) throws JSONException {
        return referenceFactory.parseReferences(jSONObject, list, (i3 & 4) != 0 ? -1 : i2);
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
        } catch (JSONException e2) {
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
        boolean z2 = jsonObject.getBoolean("hasPrefix");
        boolean z3 = jsonObject.getBoolean("hasSuffix");
        return new StringHighlight(content, listSplit$default, z2, z3);
    }
}
