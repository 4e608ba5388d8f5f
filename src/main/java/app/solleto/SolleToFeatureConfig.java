package app.solleto;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.share.StorageEnvironment;
import app.share.FormatUtils;
import app.share.VersionUtils;
import app.share.SolleToLog;
import app.share.ContentUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Process-wide feature settings held in static fields with built-in defaults. The first getter
 * call loads overrides from XML once. Any tag that is missing, empty or unparsable leaves its
 * default.
 */
public abstract class SolleToFeatureConfig {
    public static int p2p5g160MTransferThreshold = -1;
    public static boolean initialized = false;
    public static boolean commonShareSwitch = true;
    public static boolean conflictCheckEnable = true;
    public static long switchTimeOut = -1;
    public static float heifConvertJpegScale = 2.5f;
    public static boolean heifConvertSwitch = false;
    public static volatile int fendaRexEnable = -1;
    public static boolean p2p5g160MUahEnable = true;
    public static volatile boolean parallelTransmitEnable = true;
    public static String iosAppDomesticUrl = "https://apps.apple.com/cn/app/example-app/idYOUR_APP_ID";
    public static String iosAppExportUrl = "https://apps.apple.com/app/example-app/idYOUR_APP_ID";
    public static volatile int maxGattConnectionCount = 5;

    /**
     * Every getter runs initialize first. After the first load, that call only logs and returns.
     */
    public static boolean isCommonShareSwitch(Context context) {
        initialize(context);
        SolleToLog.logDebug("SolleToFeatureConfig", "getCommonShareSwitch = " + commonShareSwitch);
        return commonShareSwitch;
    }

    public static boolean isConflictCheckEnable(Context context) {
        initialize(context);
        SolleToLog.logDebug("SolleToFeatureConfig", "getConflictCheckEnable = " + conflictCheckEnable);
        return conflictCheckEnable;
    }

    public static int getFendaRexEnable(Context context) {
        initialize(context);
        SolleToLog.logDebug("SolleToFeatureConfig", "sFendaRexEnable = " + fendaRexEnable);
        return fendaRexEnable;
    }

    public static long getSwitchTimeOut(Context context) {
        initialize(context);
        SolleToLog.logDebug("SolleToFeatureConfig", "getSwitchTimeOut = " + switchTimeOut);
        return switchTimeOut;
    }

    public static float getHeifConvertJpegScale(Context context) {
        initialize(context);
        SolleToLog.logDebug("SolleToFeatureConfig", "getHEIFConvertJPEGScale = " + heifConvertJpegScale);
        return heifConvertJpegScale;
    }

    public static boolean isHeifConvertSwitch(Context context) {
        initialize(context);
        SolleToLog.logDebug("SolleToFeatureConfig", "getHEIFConvertSwitch = " + heifConvertSwitch);
        return heifConvertSwitch;
    }

    public static String getIosAppDomesticUrl(Context context) {
        initialize(context);
        return iosAppDomesticUrl;
    }

    public static String getIosAppExportUrl(Context context) {
        initialize(context);
        return iosAppExportUrl;
    }

    public static boolean isP2p5g160MUahEnable(Context context) {
        initialize(context);
        SolleToLog.logDebug("SolleToFeatureConfig", "getP2p5g160MUahEnable = " + p2p5g160MUahEnable);
        return p2p5g160MUahEnable;
    }

    public static boolean isParallelTransmitEnable(Context context) {
        initialize(context);
        SolleToLog.logDebug("SolleToFeatureConfig", "getParallelTransmitEnable = " + parallelTransmitEnable);
        return parallelTransmitEnable;
    }

    public static int getMaxGattConnectionCount(Context context) {
        initialize(context);
        SolleToLog.logDebug("SolleToFeatureConfig", "getMaxGattConnectionCount = " + maxGattConnectionCount);
        return maxGattConnectionCount;
    }

    public static int getP2p5g160MTransferThreshold(Context context) {
        initialize(context);
        SolleToLog.logDebug("SolleToFeatureConfig", "getP2p5g160MTransferThreshold = " + p2p5g160MTransferThreshold);
        return p2p5g160MTransferThreshold;
    }

    /**
     * Synchronized so only one thread loads. initialized is set even when every source fails, so
     * loading is never retried in this process and the defaults stay.
     */
    public static synchronized void initialize(Context context) {
        if (initialized) {
            SolleToLog.logDebug("SolleToFeatureConfig", "[Config] initialize() return early: sInit=true");
            return;
        }
        String[] projection = new String[]{"version", "xml"};
        boolean parseSuccess = false;
        AssetManager assets = context.getAssets();
        boolean debugRus = RomUpdateListManager.ftRusLoggable;
        int rusVersion = -1;
        Cursor cursor = null;
        InputStream stream = null;
        // Debug mode is on only when the "ft_rus" log tag is loggable at DEBUG. It skips the
        // provider query.
        if (debugRus) {
            // Debug mode reads the config from storage and falls back to the bundled asset.
            try {
                SolleToLog.logDebug("SolleToFeatureConfig", "RomUpdateListManager.DEBUG_RUS_TAG = " + debugRus);
                try {
                    String path = StorageEnvironment.getInternalPath() + File.separator + "apps_solleto_feature_config.xml";
                    SolleToLog.logDebug("SolleToFeatureConfig", "rus path = " + path);
                    stream = new FileInputStream(path);
                } catch (FileNotFoundException e) {
                    SolleToLog.logDebug("SolleToFeatureConfig", "initialize debug mode but not file, use local xml");
                    stream = assets.open("apps_solleto_feature_config.xml");
                }
                if (stream != null) {
                    // Passing -1 as the cloud version means the version check rejects this file
                    // only if its own version is below -1.
                    parseXml(context, null, stream, -1);
                }
            } catch (Exception e) {
                SolleToLog.logError("SolleToFeatureConfig", "initialize, parse test list error : " + e.toString());
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {
                        // ignored
                    }
                }
            }
            initialized = true;
            SolleToLog.logDebug("SolleToFeatureConfig", "[Config] initialize() finish, sInit=true");
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        int cloudVersion = -1;
        String xml = null;
        try {
            // Only the first matching row is read. Column 0 is the version and column 1 the XML,
            // following the projection order.
            cursor = contentResolver.query(Uri.parse(VersionUtils.isNewOsVersion()
                    ? "content://com.oplus.romupdate.provider.db/update_list"
                    : "content://com.nearme.romupdate.provider.db/update_list"), projection,
                    "filtername=\"apps_solleto_feature_config\"", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                xml = cursor.getString(1);
                cloudVersion = cursor.getInt(0);
                SolleToLog.logDebug("SolleToFeatureConfig", "RUS config received from cloud (entry), rusVersion="
                        + cloudVersion + ", xmlLength=" + (xml != null ? xml.length() : 0));
            } else {
                cloudVersion = -1;
                xml = null;
            }
            SolleToLog.logDebug("SolleToFeatureConfig", "xml = " + xml + " ,rusVersion = " + cloudVersion);
        } catch (Exception e) {
            SolleToLog.logDebug("SolleToFeatureConfig", "Cursor err");
        } finally {
            // Closed on every path, including when the query throws.
            ContentUtils.closeQuietly(cursor);
        }
        SolleToLog.logDebug("SolleToFeatureConfig", "initialize xml !=null " + (xml != null) + ",rusVersion = " + cloudVersion);
        // rusVersion stays -1 when the cloud XML is null or empty, so the bundled file then wins
        // for any non-negative version.
        if (!TextUtils.isEmpty(xml)) {
            rusVersion = cloudVersion;
        }
        try {
            stream = assets.open("apps_solleto_feature_config.xml");
            if (stream != null) {
                // A false result means the cloud version is newer. Tags that come before <version>
                // in the bundled file have already been applied by then.
                parseSuccess = parseXml(context, null, stream, rusVersion);
                SolleToLog.logDebug("SolleToFeatureConfig", "parseSuccess = " + parseSuccess);
            }
        } catch (Exception e) {
            SolleToLog.logError("SolleToFeatureConfig", "initialize, parse local list error : " + e.toString());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
        // The cloud config is used when the bundled one is older or could not be parsed.
        if (!parseSuccess) {
            try {
                SolleToLog.logDebug("SolleToFeatureConfig", "parse RUS config from cloud (entry), rusVersion=" + rusVersion);
                // This also runs when opening or parsing the bundled file threw. If the cloud XML
                // is empty, parseXml gets no input and returns false without changing anything.
                parseXml(context, xml, null, rusVersion);
            } catch (Exception e) {
                SolleToLog.logError("SolleToFeatureConfig", "initialize, parse rus list error : " + e.toString());
            }
        }
        // Set even after failures, so later calls keep whatever values were applied.
        initialized = true;
        SolleToLog.logDebug("SolleToFeatureConfig", "[Config] initialize() finish, sInit=true");
    }

    /**
     * A non-empty xml string takes precedence over the stream. The version check applies only to
     * stream input. Returns false when there is no input or the cloud version is newer, and true
     * otherwise.
     */
    public static boolean parseXml(Context context, String xml, InputStream stream, int rusVersion) throws IOException, XmlPullParserException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        if (!TextUtils.isEmpty(xml)) {
            parser.setInput(new StringReader(xml));
        } else {
            if (stream == null) {
                return false;
            }
            parser.setInput(stream, "UTF-8");
        }
        // Moves to the root element. It throws if the document does not start with a tag.
        parser.nextTag();
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            if (XmlPullParser.START_TAG == eventType) {
                String name = parser.getName();
                if ("version".equals(name)) {
                    if (TextUtils.isEmpty(xml)) {
                        // For example, with cloud version 5 and local version 3 this returns false
                        // and the cloud XML is parsed instead. Equal versions keep the local file.
                        int localVersion = FormatUtils.parseIntSafe(parser.nextText());
                        SolleToLog.logInfo("SolleToFeatureConfig", "parserXml, localVersion = " + localVersion);
                        // A newer cloud version takes precedence over the bundled file.
                        if (rusVersion > localVersion) {
                            return false;
                        }
                    }
                } else if ("CommonShareSwitchEnable".equals(name)) {
                    String value = parser.nextText();
                    if (!TextUtils.isEmpty(value)) {
                        // Any non-empty value other than "true" (case-insensitive) turns the
                        // switch off. For example, "yes" gives false.
                        commonShareSwitch = value.equalsIgnoreCase("true");
                    }
                    SolleToLog.logDebug("SolleToFeatureConfig", "sCommonShareSwitch = " + value);
                } else if ("ConflictCheckEnable".equals(name)) {
                    String value = parser.nextText();
                    if (!TextUtils.isEmpty(value)) {
                        conflictCheckEnable = value.equalsIgnoreCase("true");
                    }
                    SolleToLog.logDebug("SolleToFeatureConfig", "sConfictCheckEnable = " + value);
                } else if ("SwitchTimeOut".equals(name)) {
                    String value = parser.nextText();
                    SolleToLog.logDebug("SolleToFeatureConfig", "config timeout values = " + value);
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            switchTimeOut = Long.parseLong(value);
                        } catch (NumberFormatException e) {
                            // keep previous value
                        }
                    }
                    // In debug mode with the "switch_timeout" tag loggable, this forces -1
                    // whatever the XML said.
                    if (SolleToLog.isDebugMode() && RomUpdateListManager.switchTimeoutLoggable) {
                        switchTimeOut = -1L;
                    }
                    SolleToLog.logDebug("SolleToFeatureConfig", "sSwitchTimeOut = " + switchTimeOut);
                } else if ("HEIFConvertJPEGScale".equals(name)) {
                    String value = parser.nextText();
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            heifConvertJpegScale = Float.parseFloat(value);
                        } catch (NumberFormatException e) {
                            // keep previous value
                        }
                    }
                    SolleToLog.logDebug("SolleToFeatureConfig", "sHEIFConvertJPEGScale = " + value);
                } else if ("HEIFConvertSwitch".equals(name)) {
                    String value = parser.nextText();
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            heifConvertSwitch = Boolean.parseBoolean(value);
                        } catch (NumberFormatException e) {
                            // keep previous value
                        }
                    }
                    SolleToLog.logDebug("SolleToFeatureConfig", "sHEIFConvertSwitch = " + value);
                } else if ("P2P5G160MTransferThreshold".equals(name)) {
                    String value = parser.nextText();
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            p2p5g160MTransferThreshold = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            // keep previous value
                        }
                    }
                    SolleToLog.logDebug("SolleToFeatureConfig", "sP2p5g160MTransferThreshold = " + value);
                } else if ("FendaRexEnable".equals(name)) {
                    String value = parser.nextText();
                    if (!TextUtils.isEmpty(value)) {
                        // Stays -1 when the tag is absent or not an integer, so callers can tell
                        // that no value was configured.
                        try {
                            fendaRexEnable = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            // keep previous value
                        }
                    }
                    SolleToLog.logDebug("SolleToFeatureConfig", "sFendaRexEnable = " + value);
                } else if ("P2P5G160MUahEnable".equals(name)) {
                    String value = parser.nextText();
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            p2p5g160MUahEnable = Boolean.parseBoolean(value);
                        } catch (NumberFormatException e) {
                            // keep previous value
                        }
                    }
                    SolleToLog.logDebug("SolleToFeatureConfig", "sUahEnable = " + value);
                } else if ("IOSAppDomesticUrl".equals(name)) {
                    String value = parser.nextText();
                    if (!TextUtils.isEmpty(value)) {
                        iosAppDomesticUrl = value;
                        SolleToLog.logDebug("SolleToFeatureConfig", "sIOSAppDomesticUrl, get from xml");
                    }
                } else if ("IOSAppExportUrl".equals(name)) {
                    String value = parser.nextText();
                    if (!TextUtils.isEmpty(value)) {
                        iosAppExportUrl = value;
                        SolleToLog.logDebug("SolleToFeatureConfig", "sIOSAppExportUrl, get from xml");
                    }
                } else if ("ParallelTransmitEnable".equals(name)) {
                    String value = parser.nextText();
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            parallelTransmitEnable = Boolean.parseBoolean(value);
                        } catch (NumberFormatException e) {
                            // keep previous value
                        }
                    }
                    SolleToLog.logDebug("SolleToFeatureConfig", "sUahEnable = " + value);
                } else if ("MaxGattConnectionCount".equals(name)) {
                    String value = parser.nextText();
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            int count = Integer.parseInt(value);
                            // Out-of-range counts fall back to 5. For example, 0 or 8 becomes 5,
                            // while 3 is kept. Non-numeric text leaves the previous value.
                            if (count < 1 || count > 5) {
                                count = 5;
                            }
                            maxGattConnectionCount = count;
                        } catch (Exception e) {
                            SolleToLog.logError("SolleToFeatureConfig", e.toString());
                        }
                    }
                    SolleToLog.logDebug("SolleToFeatureConfig", "sMaxGattConnectionCount = " + maxGattConnectionCount);
                }
            }
        }
        return true;
    }
}
