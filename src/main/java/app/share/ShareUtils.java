package app.share;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.oplus.interconnect.share.sdk.data.Alignment;
import com.oplus.interconnect.share.sdk.data.ButtonOptions;
import com.oplus.interconnect.share.sdk.data.CardContent;
import com.oplus.interconnect.share.sdk.data.CardOptions;
import com.oplus.interconnect.share.sdk.data.CardType;
import com.oplus.interconnect.share.sdk.data.LineType;
import com.oplus.interconnect.share.sdk.data.MimeType;
import com.oplus.interconnect.share.sdk.data.SharedData;
import com.oplus.interconnect.share.sdk.data.SharedRecord;
import com.oplus.interconnect.share.sdk.data.TextLine;
import com.oplus.interconnect.share.sdk.data.Thumbnail;
import com.oplus.interconnect.share.sdk.data.ThumbnailContent;
import com.oplus.interconnect.share.sdk.data.ThumbnailTemplate;
import com.oplus.media.MediaFile;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.StringResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;

/**
 * Static helpers that turn URIs or text into SharedData records and build the CardOptions previews
 * shown for them.
 */
public final class ShareUtils {
    public static final ShareUtils INSTANCE = new ShareUtils();

    /**
     * Builds the preview card for a share. The title, text lines and card type depend on the
     * record types and on previewType. An intent with no extras is not handled here.
     */
    public static final CardOptions buildShareCard(SharedData sharedData,
                                                   Intent targetIntent,
                                                   MimeType previewType, Context mContext) {
        BaseBundle extras = targetIntent.getExtras();
        // A missing subject becomes the text "null" here, because String.valueOf(Object) is used.
        String subject = String.valueOf(extras.getString("subject"));
        Map<String, String> map = new HashMap<>();
        map.put("test_send", mContext.getString(StringResources.send_continue));
        map.put("test_receive", mContext.getString(StringResources.cancel));
        ButtonOptions buttonOptions = new ButtonOptions(map);
        List<Thumbnail> thumbnails = new ArrayList<>();
        List<TextLine> textLineList = new ArrayList<>();
        boolean hasWeb = false;
        String title = "";
        // After this loop, title holds the file name of the last non-text record, or the subject
        // if that record is an app link. TEXT records never change it, and hasWeb stays set once
        // any app link is seen.
        for (SharedRecord sharedRecord : sharedData.getRecords()) {
            SolleToLog.logDebug("ShareUtils",
                "records " + sharedRecord.getUri() + "  " + sharedRecord.getType());
            if (sharedRecord.getType() != MimeType.TEXT) {
                if (sharedRecord.getType() != MimeType.APP_LINK) {
                    ContentResolver cr = SolleToApplication.getContext().getContentResolver();
                    String string = OLiveUtil.getFileName(cr,
                            Uri.parse(sharedRecord.getUri()));
                    // A name that cannot be resolved gives an empty title rather than null.
                    if (string == null) {
                        string = "";
                    }
                    title = string;
                } else {
                    title = subject;
                    hasWeb = true;
                }
            }
        }
        // This is the first record, not the last; an empty record list fails here.
        SharedRecord lastRecord = sharedData.getRecords().get(0);
        // Stays true only when every record is an image. The first record of any other type clears
        // it and ends the scan.
        boolean hasNoImage = true;
        Iterator<SharedRecord> it = sharedData.getRecords().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (it.next().getType() != MimeType.IMAGE) {
                hasNoImage = false;
                break;
            }
        }
        // An all-image share gets no text lines, so the card content list stays empty.
        if (hasNoImage) {
        } else {
            // A record without a URI, such as text or a link, shows its own content. A file shows
            // its formatted size instead.
            if (TextUtils.isEmpty(lastRecord.getUri())) {
                textLineList.add(new TextLine(LineType.TEXT_LINE_TYPE, lastRecord.getContent(),
                    null, Alignment.LEFT));
            } else {
                Object result;
                try {
                    // Any failure while reading or formatting the size is caught and logged below.
                    // Only the size line is skipped; the bottom line is still added.
                    result = Boolean.valueOf(textLineList.add(new TextLine(LineType.TEXT_LINE_TYPE,
                        FormatUtils.formatFileSize(SolleToApplication.getContext(),
                            SandBoxFileUtils.getFileSize(SolleToApplication.getContext(),
                                Uri.parse(lastRecord.getUri()))), null, Alignment.LEFT)));
                } catch (Throwable th) {
                    result = ResultKt.createFailure(th);
                }
                Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
                if (error != null) {
                    SolleToLog.logError("ShareUtils", error.toString());
                }
            }
            // This second line always names system sharing and sits below the content or size
            // line.
            textLineList.add(new TextLine(LineType.BOTTOM_LINE_TYPE,
                SolleToApplication.getContext().getString(StringResources.system_sharing),
                null, Alignment.LEFT));
        }
        Map<String, String> extrasMap = new HashMap<>();
        extrasMap.put("account_name", "");
        ThumbnailContent thumbnailContent = new ThumbnailContent(thumbnails);
        CardContent cardContent = new CardContent(textLineList);
        CardOptions cardOptionsRet = new CardOptions(CardType.DEFAULT, "", Alignment.LEFT, "", new ButtonOptions(),
            new CardContent(), new ThumbnailContent(), MapsKt.emptyMap());
        CardOptions cardOptions;
        // Image and video previews get an IMAGE card with an empty title. Everything else gets a
        // DEFAULT card titled with the subject whenever any app link was present, so a later file
        // name never overrides it.
        switch (previewType) {
            case IMAGE:
            case VIDEO:
                cardOptions =
                    new CardOptions(CardType.IMAGE, "", Alignment.LEFT, "", buttonOptions,
                        cardContent, thumbnailContent, extrasMap);
                break;
            default:
                cardOptions = new CardOptions(CardType.DEFAULT,
                    hasWeb ? subject : title, Alignment.LEFT, "", buttonOptions, cardContent,
                    thumbnailContent, extrasMap);
                break;
        }
        return cardOptions;
    }

    /**
     * Default-argument bridge: each set bit in mask replaces one argument with null. Bit 4 clears
     * cardContent, 8 clears thumbnailContent and 16 clears description. For example, mask = 16 keeps
     * content and thumbnail and passes a null description. marker is ignored.
     */
    public static CardOptions createCenteredCard$default(CardType cardType, String title, CardContent cardContent,
                                                         ThumbnailContent thumbnailContent,
                                                         String description, int mask, Object marker) {
        if ((mask & 4) != 0) {
            cardContent = null;
        }
        if ((mask & 8) != 0) {
            thumbnailContent = null;
        }
        if ((mask & 16) != 0) {
            description = null;
        }
        return createCenteredCard(cardType, title, cardContent, thumbnailContent, description);
    }

    /**
     * Centered card with no buttons and no extras.
     */
    public static final CardOptions createCenteredCard(CardType cardType, String title,
                                                       CardContent cardContent,
                                                       ThumbnailContent thumbnailContent,
                                                       String description) {
        return new CardOptions(cardType, title, Alignment.CENTER, description,
            null, cardContent, thumbnailContent, null);
    }

    /**
     * Each URI is typed on its own, so a mixed share keeps a per-record type. Records follow the
     * input order.
     */
    public static final SharedData createSharedDataFromUris(ArrayList<Uri> uris) {
        ArrayList<SharedRecord> records = new ArrayList<>();
        ArrayList packageNames = new ArrayList();
        packageNames.add("com.coloros.solleto");
        packageNames.add("com.oneplus.solleto");
        for (Uri uri : uris) {
            SharedRecord record = new SharedRecord(
                getMimeType(uri), null, uri.toString(), null);
            records.add(record);
        }
        return new SharedData(records, packageNames, "", null, 8, null);
    }

    /**
     * Builds the records for an outgoing share. Text is used only when uris is non-null but empty
     * and sendText is non-empty. A null uris list yields no records even when text is given, and
     * any URI causes sendText to be ignored.
     */
    public static final SharedData buildSharedData(List<? extends Uri> uris, String sendText,
                                                   Intent sourceIntent) {
        List<SharedRecord> recordList = new ArrayList<>();
        if ((uris != null && uris.isEmpty()) && (sendText != null && sendText.length() > 0)) {
            // A web URL goes out as an APP_LINK record; other text goes out as TEXT.
            if (FileUtils.isWebUrl(sendText)) {
                SharedRecord record = new SharedRecord(MimeType.APP_LINK, sendText, null, null);
                recordList.add(record);
            } else {
                SharedRecord record = new SharedRecord(MimeType.TEXT, sendText, null, null);
                recordList.add(record);
            }
        } else if (uris != null) {
            MimeType type = null;
            for (Uri uri : uris) {
                // The type comes from the first URI and is reused for all of them, since
                // getMimeType never returns null. For example, a photo followed by a PDF gives two
                // IMAGE records.
                if (type == null) {
                    type = getMimeType(uri);
                }
                if (type != null) {
                    SharedRecord record = new SharedRecord(type, null, uri.toString(), null);
                    recordList.add(record);
                }
            }
        }
        List<String> list = new ArrayList<>();
        list.add("com.coloros.solleto");
        list.add("com.oneplus.solleto");
        String extra = IntentUtils.getStringExtraSafe(sourceIntent, "send_entrance");
        SolleToLog.logDebug("ShareUtils", "send_entrance" + extra);
        // The entrance extra is copied only when present; an empty string still counts as present.
        Map<String, String> extraMap = extra != null
                ? MapsKt.mapOf(
            new Pair("send_entrance",
                    IntentUtils.getStringExtraSafe(sourceIntent, "send_entrance")))
                : MapsKt.emptyMap();
        return new SharedData(recordList, list, "", extraMap);
    }

    /**
     * Builds a centered full-image card for uri. A null uri gives a thumbnail with no path and an
     * empty title.
     */
    public static final CardOptions createImageCard(Uri uri) {
        Thumbnail thumbnail = new Thumbnail(null,
            uri != null ? uri.toString() : null, ThumbnailTemplate.THUMBNAIL_FULL_IMG);
        ThumbnailContent thumbnailContent = new ThumbnailContent(CollectionsKt.listOf(thumbnail));
        CardType cardType = CardType.IMAGE;
        String description = null;
        String fileName = null;
        if (uri != null) {
            ContentResolver cr = SolleToApplication.getContext().getContentResolver();
            fileName = OLiveUtil.getFileName(cr, uri);
        }
        // Mask 16 only forces description to null; the null content is passed through as is.
        return createCenteredCard$default(cardType, fileName == null ? "" : fileName,
            null, thumbnailContent, description, 16, null);
    }

    /**
     * Maps a URI's MIME type to a share type, checking image, then video, then audio. An unknown
     * type falls back to TEXT, while any other known type becomes FILE.
     */
    public static final MimeType getMimeType(Uri uri) {
        String type = SandBoxFileUtils.getUriMimeType(SolleToApplication.getContext(), uri);
        SolleToLog.logDebug("ShareUtils", "getType " + type);
        if (type == null) {
            return MimeType.TEXT;
        }
        return MediaFile.isImageMimeType(type) ? MimeType.IMAGE :
                MediaFile.isVideoMimeType(type) ? MimeType.VIDEO :
                        MediaFile.isAudioMimeType(type) ? MimeType.AUDIO : MimeType.FILE;
    }
}
