package app.share;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.text.TextUtils;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.oplus.media.MediaFile;
import com.oplus.media.MediaFile.MediaFileType;
import com.oplus.solleto.DrawableResources;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.SolletoTileService;
import com.oplus.solleto.StringResources;
import com.oplus.solleto.task.Data;
import com.oplus.solleto.ui.JumpCheckActivity;
import com.oplus.quicksettings.OplusTileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers used by the sharing flow: share-list classification, path building and masking
 * for logs, quick-settings tile updates and QR code images. Every member is static.
 */
public abstract class FileUtils {

    private static final String TAG = "FileUtils";

    private static final int FILES_CATEGORY_UNKNOWN = 0;
    private static final int FILES_CATEGORY_IMAGE = 1;
    private static final int FILES_CATEGORY_AUDIO = 2;
    private static final int FILES_CATEGORY_VIDEO = 3;
    private static final int FILES_CATEGORY_FILE = 4;
    private static final int FILES_CATEGORY_PLAIN_TEXT = 5;
    private static final int FILES_CATEGORY_WEBLINK = 6;
    private static final int FILES_CATEGORY_CONTACT = 7;
    private static final String VCARD_MIME_TYPE = "text/x-vcard";

    public static final Pattern URL_PATTERN = Pattern.compile(
            "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>|]*)?)|" +
                    "(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>|]*)?)|" +
                    "[a-zA-Z0-9-]+?\\.(com|net|cn|me|tw|fr|org)");

    /**
     * Retries are posted here, so they run on the main thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Over 40 characters keeps the first 40, 11 to 40 keeps the first 10, and 10 or fewer is
     * unchanged. For example, 25 characters become 10. Null or empty input is returned as is.
     */
    public static String truncateText(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > 40) {
                text = text.substring(0, 40);
            } else if(text.length() > 10){
                text = text.substring(0, 10);
            }
        }
        return text;
    }
    /**
     * Over two characters, the first two become "**", so "report.pdf" becomes "**port.pdf".
     * Otherwise the first character becomes "*", so "ab" becomes "*b".
     */
    public static String maskText(String text) {
        if (TextUtils.isEmpty(text)) return text;
        if (text.length() > 2) {
            return "**"+text.substring(2);
        } else if(text.length() >= 1){
            return "*"+text.substring(1);
        } else {
            return text;
        }
    }

    public static String maskUri(Uri uri) {
        if(uri == null)
            return null;
        else
            return maskPath(uri.toString());
    }

    /**
     * Example: "/storage/emulated/0/DCIM/a.jpg" gives "-****-0-DCIM-**jpg", where the leading
     * empty segment comes from the leading '/'. With three or fewer segments, only the masked file
     * name is kept.
     */
    public static String maskPath(String path){
        if (TextUtils.isEmpty(path)) return path;
        if(!path.contains("/")) {
            return path;
        }

        String[] array = path.split("/");
        StringBuilder result = new StringBuilder();

        if(array.length > 3) {
            result.append(array[0]);
            result.append("-");
            result.append("****");
            result.append("-");
            result.append(array[array.length - 3]);
            result.append("-");
            result.append(array[array.length - 2]);
            result.append("-");
        }

        File file = new File(path);

        result.append(maskText(file.getName()));

        return result.toString();
    }

    /**
     * Returns a default save directory only when every item falls into the same type, otherwise
     * null. It also rewrites each item's mime type as a side effect. An empty list gives null.
     */
    public static String getSpecificDirectory(List<Data> datas) {
        String specificDirectory = null;

        Set<String> set = new HashSet<>();
        for (Data data : datas) {
            String mimeType = data.getMimeType();
            String path = data.getPath();
            // Items without a path keep their own mime type, and an empty one becomes
            // "text/plain". "text/plain" itself maps to no directory.
            if (TextUtils.isEmpty(path)) {
                if (TextUtils.isEmpty(mimeType)) {
                    set.add("text/plain");
                    data.setMimeType("text/plain");
                } else {
                    set.add(mimeType);
                    data.setMimeType(mimeType);
                }
            } else {
                MediaFileType mediaFileType = MediaFile.getFileType(path);
                if (mediaFileType == null) {
                    // An unrecognised file type blocks any directory and leaves that item's mime
                    // type as it was.
                    set.add("other/*");
                    continue;
                }
                if (MediaFile.isAudioFileType(mediaFileType.fileType)) {
                    set.add("audio/*");
                    data.setMimeType("audio/*");
                } else if (MediaFile.isImageFileType(mediaFileType.fileType)) {
                    set.add("image/*");
                    data.setMimeType("image/*");
                } else if (MediaFile.isVideoFileType(mediaFileType.fileType)) {
                    set.add("video/*");
                    data.setMimeType("video/*");
                } else if (MediaFile.isApkFileType(mediaFileType.fileType) || MediaFile.isCompressFileType(mediaFileType.fileType) || MediaFile.isDocFileType(mediaFileType.fileType)) {
                    set.add("text/*");
                    data.setMimeType("text/*");
                }
            }
        }

        if(set.size() == 1) {    //只在只含有一种mimeType时才后续判读文件路径
            String type = set.iterator().next();
            String path = datas.get(0).getPath();
            switch (type) {
                case "image/*":
                case "video/*":
                    // Only the first item's path is checked. Images go to the camera folder on
                    // both branches, so only videos depend on the "Camera" check.
                    if (path != null && path.contains("Camera")) {
                        specificDirectory = DeviceUtil.getDefaultExternalPath() + "/DCIM/Camera/";
                    } else if (type.equals("image/*")) {
                        specificDirectory = DeviceUtil.getDefaultExternalPath() + "/DCIM/Camera/";
                    } else {
                        specificDirectory = DeviceUtil.getDefaultExternalPath() + "/Movies/";
                    }
                    break;
                case "audio/*":
                    specificDirectory = DeviceUtil.getDefaultExternalPath() + "/Music/";
                    break;
                case "text/*":
                case "text/x-vcard":
                    specificDirectory = DeviceUtil.getDefaultExternalPath() + "/documents/";
                    break;
            }
        }

        Logger2.logDebug(TAG, "getSpecificDirectory: specificDirectory = " + maskPath(specificDirectory));
        return specificDirectory;
    }

    /**
     * Map of "type" and "number". "number" is an Integer, except for a mix of images and videos,
     * where it is a String such as "3+2". An empty list gives an empty map.
     */
    public static HashMap getTypeSummary(List<Data> datas) {
        HashMap map = new HashMap();
        int imageNum = 0;
        int videoNum = 0;
        for (Data data: datas) {
            String path = data.getPath();
            // Items without a path are classified from their Uri string. Items with neither a path
            // nor a Uri count as plain files.
            MediaFileType mediaFileType = TextUtils.isEmpty(path) ? (data.getUri() != null ? MediaFile.getFileType(data.getUri().toString()): null) : MediaFile.getFileType(path);

            if (mediaFileType == null) {
                map.put("type", "file/*");
                // The count is the whole list size, not the number of items seen so far.
                map.put("number", datas.size());
                return map;
            } else if (MediaFile.isImageFileType(mediaFileType.fileType)) {
                imageNum++;
            } else if (MediaFile.isVideoFileType(mediaFileType.fileType)) {
                videoNum++;
            } else {
                map.put("type", "file/*");
                map.put("number", datas.size());
                return map;
            }
        }

        if(imageNum > 0 && videoNum > 0) {
            map.put("type", "vision/*");
            map.put("number", imageNum + "+" + videoNum);
        } else if (imageNum > 0) {
            map.put("type", "image/*");
            map.put("number", imageNum);
        } else if (videoNum > 0) {
            map.put("type", "video/*");
            map.put("number", videoNum);
        }

        return map;
    }


    public static int getPackageUid(Context context) {
        return getUidForPackage(context, context.getPackageName());
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getUidForPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        int uid = 0;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            uid = ai.uid;
        } catch (Exception e) {
            Logger2.logError(TAG, e.toString());
        }
        return uid;
    }

    public static boolean isApkFile(String path) {
        MediaFileType mediaFileType = MediaFile.getFileType(path);
        if (mediaFileType == null) {
            return false;
        }
        return MediaFile.isApkFileType(mediaFileType.fileType);
    }

    public static boolean canOpenUrl(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setType("text/html");
        if (!TextUtils.isEmpty(url)) {
            // setData clears the type set just above, so the lookup matches on the URL alone.
            intent.setData(Uri.parse(normalizeUrl(url)));
            ComponentName resolveActivity = intent.resolveActivity(getPackageManager());
            if (resolveActivity != null) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * When the Uri string has no recognised type, the real path behind the Uri is tried.
     */
    public static boolean containsAudio(List<Data> datas) {
        for (Data data: datas) {
            MediaFileType mediaFileType = null;
            String path = data.getPath();
            if (TextUtils.isEmpty(path)) {
                if (data.getUri() != null) {
                    mediaFileType = MediaFile.getFileType(data.getUri().toString());
                    if(mediaFileType == null) {
                        String realPath = ContentUtils.getRealPathFromUri(SolleToApplication.getContext(), data.getUri());
                        if (!TextUtils.isEmpty(realPath)) {
                            mediaFileType = MediaFile.getFileType(realPath);
                        }
                    }
                }
            } else {
                mediaFileType = MediaFile.getFileType(path);
            }
            if (mediaFileType != null && MediaFile.isAudioFileType(mediaFileType.fileType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty list returns true. An item with no usable type returns false.
     */
    public static boolean allImagesOrVideos(List<Data> datas) {
        for (Data data : datas) {
            MediaFileType mediaFileType = null;
            String path = data.getPath();
            if (TextUtils.isEmpty(path)) {
                if (data.getUri() != null) {
                    mediaFileType = MediaFile.getFileType(data.getUri().toString());
                }
            } else {
                mediaFileType = MediaFile.getFileType(path);
            }
            if (mediaFileType == null) {
                return false;
            }
            if (MediaFile.isImageFileType(mediaFileType.fileType) || MediaFile.isVideoFileType(mediaFileType.fileType)) {

            } else {
                return false;
            }
        }
        return true;
    }

    public static boolean canResolveIntent(Intent intent) {
        if(intent == null)
            return false;
        ComponentName resolveActivity = intent.resolveActivity(getPackageManager());
        return resolveActivity != null;
    }

    public static boolean isPhoneManagerMissing() {
        Intent intent = new Intent("com.oppo.cleandroid.ui.ClearMainActivity");
        intent.setPackage("com.coloros.phonemanager");
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        return list.size() <= 0;
    }

    /**
     * The whole text must equal the first match. "example.com" passes, but "see example.com"
     * fails.
     */
    public static boolean isWebUrl(String text) {
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = URL_PATTERN.matcher(text);
            if (matcher.find() && text.equals(matcher.group())) {
                Logger2.logDebug(TAG, "isWebUrl: true");
                return true;
            }
        }
        Logger2.logDebug(TAG, "isWebUrl: false");
        return false;
    }

    /**
     * Only Chinese and English language codes count as supported.
     */
    public static boolean isLanguageSupported(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        Logger2.logDebug(TAG, "language = " + language);
        return language.endsWith("zh") || language.endsWith("en");
    }

    public static void retryUpdateTileState(Context context, int solletoIsOn, int retryCount, Runnable onComplete) {
        updateTileStateInternal(context, solletoIsOn, retryCount + 1, onComplete);
    }

    public static void sendStateBroadcast(Context context, int solletoIsOn) {
        Intent intent = new Intent("coloros.intent.action.SOLLETO_STATE");
        intent.putExtra("solleto_state", solletoIsOn);
        context.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE");
    }

    public static void sendEnabledBroadcast(Context context, boolean solletoIsOn) {
        Intent intent = new Intent("coloros.intent.action.SOLLETO_STATE");
        intent.putExtra("solleto_state", solletoIsOn ? 1 : 0);
        context.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE");
    }

    public static void logDurations() {
        long bleConnectDuration = SolleToApplication.getHolder().getBleConnectDuration();
        long bleDiscoveryDuration = SolleToApplication.getHolder().getBleDiscoveryDuration();
        long p2pConnectDuration = SolleToApplication.getHolder().getP2pConnectDuration();
        Logger2.logDebug(TAG, "bleConnectDuration:" + bleConnectDuration +
                "\nbleDiscoveryDuration:" + bleDiscoveryDuration + "\np2pConnectDuration:" + p2pConnectDuration);
    }

    public static void openBrowser(Context context, String url) {
        Logger2.logDebug(TAG, "startBrowser, url = " + url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/html");
        if (!TextUtils.isEmpty(url)) {
            // setData clears the type set just above, so the launch matches on the URL alone.
            intent.setData(Uri.parse(normalizeUrl(url)));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger2.logError(TAG, e.toString());
            }
        }
    }

    public static void openCleaner(Context context) {
        Intent intent = new Intent("com.oppo.cleandroid.ui.ClearMainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("enter_from", context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }
    }

    public static void updateTileState(int solletoIsOn) {
        Logger2.logDebug(TAG, "updateTileState, solletoIsOn= " + solletoIsOn + SolletoTileService.class.getName());
        updateTileStateInternal(null, solletoIsOn, 0, null);
    }

    public static void updateTileStateWithCallback(Context context, int solletoIsOn, Runnable onComplete) {
        updateTileStateInternal(context, solletoIsOn, 0, onComplete);
    }

    /**
     * The tile may not exist yet when this runs, so a null tile is retried every 300 ms on the
     * main looper, up to 20 times (about 6 s). onComplete runs exactly once: after an update
     * attempt, after giving up, or after a caught failure. It never runs when a retry has only
     * been scheduled. A null context falls back to the application context.
     */
    public static void updateTileStateInternal(Context context, int solletoIsOn, int retryCount, Runnable onComplete) {
        Logger2.logDebug(TAG, "updateTileStateInternal, solletoIsOn= " + solletoIsOn + SolletoTileService.class.getName());
        if (context == null) {
            context = SolleToApplication.getContext();
        }
        try {
            OplusTileManager oplusTileManager = OplusTileManager.getInstance();
            ComponentName cn = new ComponentName(context.getPackageName(), SolletoTileService.class.getName());
            Tile tile = oplusTileManager.getOplusTile(cn);
            if (tile == null) {
                final int MAX_RETRY = 20;
                final int RETRY_DELAY_MS = 300;
                if (retryCount < MAX_RETRY) {
                    Logger2.logWarn(TAG, "tile null, retry #" + (retryCount + 1) + " after " + RETRY_DELAY_MS + "ms");
                    final Context ctx = context;
                    // retryCount is captured unchanged and retryUpdateTileState adds one, so the
                    // scheduled attempts count 1 to 20, matching the log.
                    mainHandler.postDelayed(() -> retryUpdateTileState(ctx, solletoIsOn, retryCount, onComplete), RETRY_DELAY_MS);
                    return;
                } else {
                    Logger2.logError(TAG, "tile null after " + MAX_RETRY + " retries");
                    if (onComplete != null) {
                        onComplete.run();
                    }
                    return;
                }
            }
            tile.setLabel(context.getResources().getString(StringResources.app_name));
            // 0 is inactive and any other value is active. 1 and 2 choose the icon and subtitle,
            // and any other active value gets no subtitle.
            tile.setState(solletoIsOn == 0 ? Tile.STATE_INACTIVE : Tile.STATE_ACTIVE);
            if (solletoIsOn == 1) {
                tile.setIcon(Icon.createWithResource(context, DrawableResources.solleto_switch_all));
                tile.setSubtitle(context.getResources().getString(StringResources.reception_range_all));
            } else if (solletoIsOn == 2) {
                tile.setIcon(Icon.createWithResource(context, DrawableResources.solleto_switch_contact));
                tile.setSubtitle(context.getResources().getString(StringResources.reception_range_contacts));
            } else {
                tile.setIcon(Icon.createWithResource(context, DrawableResources.solleto_switch_all));
                tile.setSubtitle(null);
            }
            oplusTileManager.updateOplusTile(tile, cn);
            Logger2.logDebug(TAG, "updateOplusTile " + tile.getState());
        } catch (NoClassDefFoundError e) {
            Logger2.logWarn(TAG, "updateTileState: OplusTileManager not available, " + e.getMessage());
        } catch (NoSuchMethodError e) {
            Logger2.logWarn(TAG, "updateTileState: OplusTileManager API mismatch (e.g. getOplusTile), " + e.getMessage());
        } catch (Exception e) {
            Logger2.logError(TAG, "updateTileState: " + e);
        }
        if (onComplete != null) {
            onComplete.run();
        }
    }

    /**
     * The icon is scaled to a square one third of the base width and centred. For example, a
     * 300x300 base gets a 100x100 icon at (100, 100). The base height is used only for vertical
     * centring.
     */
    public static Bitmap drawIconOverlay(Bitmap baseBitmap, Bitmap iconBitmap) {
        Bitmap result = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(baseBitmap, 0, 0, null);

        int iconSize = baseBitmap.getWidth() / 3;
        Bitmap scaledIcon = Bitmap.createScaledBitmap(iconBitmap, iconSize, iconSize, false);

        int left = (baseBitmap.getWidth() - scaledIcon.getWidth()) / 2;
        int top = (baseBitmap.getHeight() - scaledIcon.getHeight()) / 2;

        canvas.drawBitmap(scaledIcon, left, top, null);

        return result;
    }

    /**
     * Uppercase, two characters per byte. For example, {0x0A, (byte) 0xFF} gives "0AFF". Null
     * gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            char[] hexArray = "0123456789ABCDEF".toCharArray();
            char[] hexChars = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; ++i) {
                // The mask stops negative bytes from sign-extending into the high bits.
                int v = bytes[i] & 0xFF;
                hexChars[i * 2] = hexArray[v >>> 4];
                hexChars[i * 2 + 1] = hexArray[v & 0x0F];
            }
            return new String(hexChars);
        }

    }

    /**
     * getEnclosingRectangle returns {left, top, width, height} of the set modules. The input
     * bitmap is returned unchanged when there are none or when cropping fails.
     */
    public static Bitmap cropToRect(BitMatrix matrix, Bitmap bitmap){
        Bitmap resultBitmap;
        try {
            int[] rec = matrix.getEnclosingRectangle();
            if(rec == null){
                Logger2.logError(TAG, "rec is null, return");
                return bitmap;
            }

            int x = rec[0];
            int y = rec[1];
            int w = rec[2];
            int h = rec[3];

            resultBitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
        } catch (Exception e) {
            Logger2.logError(TAG, "exception is " + e);
            return bitmap;
        }
        return resultBitmap;
    }

    /**
     * Returns null for empty text, for a negative size, or when encoding fails. The result is the
     * cropped code plus a white rounded frame with the app icon in the centre.
     */
    public static Bitmap createQrCode(String stringInfo, int width, int height) {
        if (TextUtils.isEmpty(stringInfo)) {
            return null;
        }

        if(width < 0 || height < 0){
            return null;
        }

        //设置二维码参数
        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // ZXing accepts these hints as strings. Level H leaves the centred icon, which covers a
        // third of the width or one ninth of the area, readable.
        hints.put(EncodeHintType.ERROR_CORRECTION, String.valueOf(ErrorCorrectionLevel.H)); //容错等级
        hints.put(EncodeHintType.MARGIN, String.valueOf(0)); //边距
        try {
            BitMatrix matrix = new QRCodeWriter().encode(stringInfo, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major pixels. Each set module becomes opaque black and each unset module becomes
            // opaque white.
            int[] pixels = new int[width * height];

            //生成二维码像素点阵
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if (matrix.get(j, i)) {
                        pixels[i * width + j] = 0xff000000;
                    } else {
                        pixels[i * width + j] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            //裁剪上下的空白
            bitmap = FileUtils.cropToRect(matrix,  bitmap);

            int padding = dpToPx(SolleToApplication.getContext(), 6);
            int cornerRadius = dpToPx(SolleToApplication.getContext(), 8);
            // The frame is the cropped code plus padding on each side. For example, 6 dp at
            // density 3 is 18 px per side.
            Bitmap frameBitmap = Bitmap.createBitmap(bitmap.getWidth() + 2 * padding, bitmap.getHeight() + 2 * padding, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frameBitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0, 0, bitmap.getWidth() + 2 * padding, bitmap.getHeight() + 2 * padding);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            Bitmap icon = getDrawableBitmap(DrawableResources.ios_app_icon);
            if(icon != null) {
                // The icon is drawn onto the code before the code is placed in the frame.
                bitmap = drawIconOverlay(bitmap, icon);
            }
            canvas.drawBitmap(bitmap, padding, padding, null);
            return frameBitmap;
        } catch (WriterException e) {
        }
        return null;
    }

    /**
     * Adding 0.5 rounds to the nearest pixel. For example, 6 dp at density 2.75 is 16.5, which
     * becomes 17.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }


    public static void startJumpCheckActivity(Context context) {
        Intent intent = new Intent(context, JumpCheckActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("package_name", "com.oplus.appplatform");
        intent.setPackage(context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.logError(TAG, e.toString());
        }
    }

    /**
     * Does nothing unless context is the tile service. From Android 14 the PendingIntent overload
     * is used in place of the deprecated Intent one.
     */
    public static void startJumpCheckFromTile(Context context) {
        Intent intent = new Intent(context, JumpCheckActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("package_name", "com.oplus.appplatform");
        intent.setPackage(context.getPackageName());
        try {
            if(context instanceof SolletoTileService) {
                if (VersionUtils.isAndroid14OrLater()) {
                    PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                    ((SolletoTileService) context).startActivityAndCollapse(pending);
                } else {
                    ((SolletoTileService) context).startActivityAndCollapse(intent);
                }
            }
        } catch (Exception e) {
            Logger2.logError(TAG, e.toString());
        }
    }

    public static void setComponentEnabled(Context context, String className) {
        try {
            ComponentName componentName = new ComponentName(context, className);
            context.getPackageManager().setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Logger2.logError(TAG, e.toString());
        }
    }

    public static String normalizeUrl(String url) {
        String lowerCaseProtocolUrl = url;
        boolean lowerCaseProtocol = true;
        int index = url.indexOf(':');
        for (int i = 0; i < index; i++) {
            char ch = url.charAt(i);
            if (!Character.isLetter(ch)) {
                break;
            } else {
                lowerCaseProtocol &= Character.isLowerCase(ch);
                if (i == index - 1 && !lowerCaseProtocol) {
                    lowerCaseProtocolUrl = url.substring(0, index).toLowerCase(Locale.getDefault()) + url.substring(index);
                }
            }
        }
        if (lowerCaseProtocolUrl.startsWith("http://") || lowerCaseProtocolUrl.startsWith("https://")) {
            return lowerCaseProtocolUrl;
        } else {
            if (lowerCaseProtocolUrl.startsWith("http:") || lowerCaseProtocolUrl.startsWith("https:")) {
                // The scheme holds only letters, so the first '/' is the one right after the
                // colon.
                if (lowerCaseProtocolUrl.startsWith("http:/") || lowerCaseProtocolUrl.startsWith("https:/")) {
                    lowerCaseProtocolUrl = lowerCaseProtocolUrl.replaceFirst("/", "//");
                } else {
                    lowerCaseProtocolUrl = lowerCaseProtocolUrl.replaceFirst(":", "://");
                }

                return lowerCaseProtocolUrl;
            } else {
                if (lowerCaseProtocolUrl.startsWith("rtsp://") || lowerCaseProtocolUrl.startsWith("rtspu://")) {
                    return lowerCaseProtocolUrl;
                }

                if (lowerCaseProtocolUrl.startsWith("rtsp:") || lowerCaseProtocolUrl.startsWith("rtspu:")) {
                    if (lowerCaseProtocolUrl.startsWith("rtsp:/") || lowerCaseProtocolUrl.startsWith("rtspu:/")) {
                        lowerCaseProtocolUrl = lowerCaseProtocolUrl.replaceFirst("/", "//");
                    } else {
                        lowerCaseProtocolUrl = lowerCaseProtocolUrl.replaceFirst(":", "://");
                    }
                } else {
                    lowerCaseProtocolUrl = "http://" + lowerCaseProtocolUrl;
                }
                return lowerCaseProtocolUrl;
            }
        }
    }

    /**
     * Each value is an unsigned byte from 0 to 255. For example, "é" gives [195, 169].
     */
    public static int[] getUtf8Bytes(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        int[] result = new int[bytes.length];
        for(int i=0;i<bytes.length;i++){
            result[i] =  bytes[i] & 0xFF;
        }
        return result;
    }

    /**
     * The drawable needs a positive intrinsic size, or createBitmap throws.
     */
    public static Bitmap getDrawableBitmap(int drawableId) {
        Drawable drawable = SolleToApplication.getContext().getDrawable(drawableId);
        if(drawable == null) {
            Logger2.logDebug(TAG, "icon drawable is null");
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Returns -1 when neither the reflective lookup nor the launching package gives a uid.
     */
    public static int getCallingUid(Activity activity, Intent intent) {
        int callingUid;
        // 通过隐藏的 IIntentExt 接口读取调用方 uid
        try {
            Method getIntentExt = Class.forName("android.content.Intent").getDeclaredMethod("getIntentExt");
            getIntentExt.setAccessible(true);
            Object intentExt = getIntentExt.invoke(intent);
            Method getExtCallingUid = Class.forName("android.content.IIntentExt").getDeclaredMethod("getCallingUid");
            getExtCallingUid.setAccessible(true);
            callingUid = (Integer) getExtCallingUid.invoke(intentExt);
        } catch (Exception e) {
            Logger2.logError(TAG, "getCallingUid error " + e);
            callingUid = -1;
        }

        // Reached when reflection fails or yields a negative uid.
        if (callingUid < 0){
            try {
                // 获取启动本Activity的包名
                String launchedFromPackage = OSdkUtils.getLaunchedFromPackage(activity);
                callingUid = getPackageManager().getApplicationInfo(launchedFromPackage, 0).uid;
            } catch (Exception e) {
                Logger2.logError(TAG, "getLaunchedFromPackageMethod error " + e);
            }
        }

        return callingUid;
    }

    /**
     * A path takes precedence over text. Text that is entirely a URL is a web link, vCard text is
     * a contact, and any other text is plain text. An unrecognised file type, or an item with
     * neither path nor text, gives 0.
     */
    public static int getFileCategory(Data data) {
        int category = FILES_CATEGORY_UNKNOWN;
        String path = data.getPath();
        String text = data.getText();
        if (TextUtils.isEmpty(path)) {
            if (!TextUtils.isEmpty(text)) {
                category = isWebUrl(text) ? FILES_CATEGORY_WEBLINK : (VCARD_MIME_TYPE.equals(data.getMimeType()) ? FILES_CATEGORY_CONTACT : FILES_CATEGORY_PLAIN_TEXT);
            }
        } else {
            MediaFileType mediaFileType = MediaFile.getFileType(path);
            if (mediaFileType != null) {
                if (MediaFile.isAudioFileType(mediaFileType.fileType)) {
                    category = FILES_CATEGORY_AUDIO;
                } else if (MediaFile.isImageFileType(mediaFileType.fileType)) {
                    category = FILES_CATEGORY_IMAGE;
                } else if (MediaFile.isVideoFileType(mediaFileType.fileType)) {
                    category = FILES_CATEGORY_VIDEO;
                } else if (MediaFile.isApkFileType(mediaFileType.fileType) || MediaFile.isCompressFileType(mediaFileType.fileType) || MediaFile.isDocFileType(mediaFileType.fileType)) {
                    category = FILES_CATEGORY_FILE;
                }
            }
        }
        return category;
    }

    /**
     * Only the file name after the last separator is kept, and nothing is inserted between it and
     * mStorePath. The store path must therefore end with a separator. For example, ("/d/",
     * "/x/c.txt") gives "/d/c.txt". If either argument is empty, orginFileName is returned.
     */
    public static String buildPath(String mStorePath, String orginFileName) {
        String path = orginFileName;
        if (!TextUtils.isEmpty(mStorePath) && !TextUtils.isEmpty(orginFileName)) {
            path = orginFileName.substring(orginFileName.lastIndexOf(File.separator) + 1, orginFileName.length());
            path = mStorePath + path;
        }
        return path;
    }

    /**
     * Three outcomes: the new file path on success, null when the resolver gives no stream, and ""
     * when the copy fails, after the partial file is deleted.
     */
    public static String getFilePathFromUri(Context context, Uri fileUri, String mStorePath) {
        String fileName = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            fileName = app.fileserver.FileUtils.createUniqueFileLocked(mStorePath);
            in = context.getContentResolver().openInputStream(fileUri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(new File(fileName));
            byte[] buffer = new byte[2048];
            while (true) {
                int count = in.read(buffer, 0, buffer.length);
                if (-1 == count) {
                    break;
                }
                out.write(buffer, 0, count);
            }
            return fileName;
        } catch (Exception e) {
            if (!TextUtils.isEmpty(fileName)) {
                File file = new File(fileName);
                if (file.exists() && !file.delete()) {
                    Logger2.logDebug(TAG, "getFilePathFromUri delete file failed.");
                }
            }
            Logger2.logError(TAG, e.toString());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    Logger2.logError(TAG, ex.toString());
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    Logger2.logError(TAG, ex.toString());
                }
            }
        }
    }

    /**
     * A non-null store path wins, even an empty one. Otherwise every occurrence of sourcePrefix is
     * replaced, not only a leading one.
     */
    public static String replacePathPrefix(String mStorePath, String orginFileName, String sourcePrefix, String destPrefix) {
        if (mStorePath != null) {
            return mStorePath + orginFileName.substring(orginFileName.lastIndexOf(File.separator) + 1, orginFileName.length());
        } else if (TextUtils.isEmpty(orginFileName) || TextUtils.isEmpty(sourcePrefix) || !orginFileName.contains(sourcePrefix)) {
            return orginFileName;
        } else {
            return orginFileName.replace(sourcePrefix, destPrefix);
        }
    }

    /**
     * Compressed files go to "others" here, unlike in getFileCategory.
     */
    public static String getCategoryDirectory(String baseDir, String mimeType) {
        MediaFileType mediaFileType = MediaFile.getFileType(mimeType);
        if (mediaFileType == null) {
            return baseDir + "/others";
        }
        if (MediaFile.isAudioFileType(mediaFileType.fileType)) {
            return baseDir + "/music";
        }
        if (MediaFile.isImageFileType(mediaFileType.fileType)) {
            return baseDir + "/pictures";
        }
        if (MediaFile.isVideoFileType(mediaFileType.fileType)) {
            return baseDir + "/videos";
        }
        if (MediaFile.isApkFileType(mediaFileType.fileType)) {
            return baseDir + "/apps";
        }
        if (MediaFile.isDocFileType(mediaFileType.fileType)) {
            return baseDir + "/documents";
        }
        return baseDir + "/others";
    }

    /**
     * available() is the number of bytes readable without blocking, which is not necessarily the
     * full length. Returns 0 when no stream opens or on any exception.
     */
    public static long getStreamSize(Uri streamUri) {
        InputStream in = null;
        try {
            in = SolleToApplication.getContext().getContentResolver().openInputStream(streamUri);
            if (in != null) {
                long available = (long) in.available();
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ex) {
                        Logger2.logError(TAG, ex.toString());
                    }
                }
                return available;
            } else if (in == null) {
                return 0;
            } else {
                try {
                    in.close();
                    return 0;
                } catch (IOException ex) {
                    Logger2.logError(TAG, ex.toString());
                    return 0;
                }
            }
        } catch (Exception e) {
            Logger2.logError(TAG, e.toString());
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    Logger2.logError(TAG, ex.toString());
                }
            }
            return 0;
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    Logger2.logError(TAG, ex.toString());
                }
            }
            // The stream is closed before any other Throwable propagates.
            throw th;
        }
    }

    public static long getFileLength(File file) {
        // File.length already gives 0 for a missing file, so 0 means null, missing or empty.
        if (file == null) {
            return 0;
        }
        return file.length();
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return getFileLength(new File(path));
    }

    public static PackageManager getPackageManager() {
        Context context = SolleToApplication.getContext();
        return context.getPackageManager();
    }


    //根据文件路径定位父目录
    public static String getParentDirectory(ArrayList<String> filepathList) {
        //获取文件路径分隔符
        if(filepathList == null || filepathList.size() < 1)
            return "";
        String filepath = filepathList.get(0);
        // String.split takes a regex, so a backslash separator must be escaped.
        String splitChar = File.separatorChar == '\\' ? "\\\\" : File.separator;
        //拆分文件路径
        String[] array = filepath.split(splitChar);
        String parentDir = null;
        String tempKey = filepath;
        int j = 0;
        // Example: for ["/s/a/x.jpg", "/s/a/y.jpg"], "/x.jpg" is dropped first, both paths contain
        // "/s/a", and "/s/a/" is returned. A single path yields its own parent directory. Paths
        // with nothing in common end with an empty key and return just the separator. Matching is
        // by containment anywhere in a path, not by prefix.
        for (int i = array.length - 1; i >= 0; i--) {
            //删除关键字
            tempKey = tempKey.replace(splitChar + array[i], "");
            int filepathListSize = filepathList.size();
            // Removing the last segment leaves tempKey as a prefix of its earlier value. Any path
            // that contained the longer key therefore still contains this one, which is why j is
            // not reset and paths already matched are not checked again.
            for (; j < filepathListSize; j++) {
                //路径集合中仅有该关键字
                if (filepathList.get(j).contains(tempKey)) {
                    //关键字长度则为父目录路径长度
                    if (j == filepathListSize - 1) {
                        parentDir = tempKey + splitChar;
                        return parentDir;
                    }
                } else {
                    break;
                }
            }
        }
        //所有路径不可能仅有盘符差别，至少有一个父目录
        parentDir = tempKey + splitChar;
        Logger2.logDebug(TAG, "getParentDirectory: parentDirectory = " + parentDir);
        return parentDir;
    }

    /**
     * Same walk as getParentDirectory, except that an item with an empty path ends the match for
     * the current key. The list must not be empty. If the first path is null, the walk is skipped
     * and null is returned.
     */
    public static String getCommonParentDirectory(List<Data> filepathList) {
        //获取文件路径分隔符
        String filepath = filepathList.get(0).getPath();
        String splitChar = File.separatorChar == '\\' ? "\\\\" : File.separator;
        //拆分文件路径
        String parentDir = null;
        String tempKey = filepath;
        if(tempKey != null) {
            String[] array = filepath.split(splitChar);
            int j = 0;
        for (int i = array.length - 1; i >= 0; i--) {
            //删除关键字
            tempKey = tempKey.replace(splitChar + array[i], "");
            int filepathListSize = filepathList.size();
            for (; j < filepathListSize; j++) {
                String path = filepathList.get(j).getPath();
                //除去KEY盘符文件夹，路径集合中仅有该关键字
                if (TextUtils.isEmpty(path) || !path.contains(tempKey)) {
                    break;
                } else {
                    //关键字长度则为父目录路径长度
                    if (j == filepathListSize - 1) {
                        parentDir = tempKey + splitChar;
                        Logger2.logDebug(TAG, "getParentDirectory: parentDirectory = " + parentDir + ", index = " + j);
                        return parentDir;
                    }
                }
            }
        }
        //所有路径不可能仅有盘符差别，至少有一个父目录
        parentDir = tempKey + splitChar;
        }
        Logger2.logDebug(TAG, "getParentDirectory: parentDirectory = " + parentDir);
        return parentDir;
    }


    /**
     * Copies the whole input to the output and closes the output; false when either side fails.
     * The input stays open.
     */
    public static boolean copyStream(OutputStream output, InputStream input) {
        try (OutputStream out = output) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Logger2.logError(TAG, "copyStream " + e.getMessage());
            return false;
        }
    }

    /**
     * Empty segments are dropped, so "a;;b;" gives [a, b]. The input must not be null.
     */
    public static ArrayList<String> splitPaths(String destFilePaths) {
        String[] pathArray = destFilePaths.split(";");
        ArrayList<String> fileArray = new ArrayList<>();
        for (String path : pathArray) {
            if (!TextUtils.isEmpty(path)) {
                fileArray.add(path);
            }
        }
        return fileArray;
    }

    /**
     * Every entry, including the last, ends with ";". Items whose built path is empty are skipped.
     * For example, "/d/" with "/x/a.txt" and "/y/b.png" gives "/d/a.txt;/d/b.png;".
     */
    public static String buildPathList(String mStorePath, List<Data> datas) {
        StringBuilder fileRealPathList = new StringBuilder();
        for (Data data: datas) {
            String realPath = FileUtils.buildPath(mStorePath, data.getPath());
            if (!TextUtils.isEmpty(realPath)) {
                fileRealPathList.append(realPath);
                fileRealPathList.append(";");
            }
        }
        return fileRealPathList.toString();
    }
}
