package solleto.audio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;

import com.oplus.solleto.SolleToApplication;

import kotlin.collections.CollectionsKt;
import app.share.DeviceUtil;
import app.share.FileUtils;
import app.share.SolleToLog;
import app.share.SandBoxFileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.text.StringsKt;

public final class AiAudioReceiver {
    public static int entrance;
    public static final AiAudioReceiver INSTANCE = new AiAudioReceiver();

    /**
     * Any exception, such as an unknown package, is caught and logged, and the result is false. A
     * missing meta-data bundle gives false without a log.
     */
    public final boolean canJumpAudio() {
        Object result;
        try {
            AiAudioReceiver aiAudioReceiver = INSTANCE;
            String audioPackage = aiAudioReceiver.getAudioPackage();
            if (!DeviceUtil.isPackageInstalled(audioPackage)) {
                aiAudioReceiver.logDebug("canJumpAudioApk, audio apk not install");
                return false;
            }
            // The recorder declares its support in the meta-data of its manifest.
            ApplicationInfo applicationInfo = SolleToApplication.getContext().getPackageManager().getApplicationInfo(audioPackage, PackageManager.GET_META_DATA);
            BaseBundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                // getInt returns 0 for a missing key, so only an explicit 1 allows the jump.
                return metaData.getInt("support_show_solleto_recording") == 1;
            }
            result = null;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            INSTANCE.logWarning("canJumpAudioApk err=" + error.getLocalizedMessage());
        }
        return false;
    }

    public final void logDebug(String msg) {
        SolleToLog.logWarn("AIAudioReceiver", msg);
    }

    public final void logInfo(String msg) {
        SolleToLog.logDebug("AIAudioReceiver", msg);
    }

    public final void logWarning(String msg) {
        SolleToLog.logError("AIAudioReceiver", msg);
    }

    public final void reset() {
        logInfo("clear");
        setEntrance(0);
    }

    public final int getEntrance() {
        return entrance;
    }

    public final boolean openAudio(CopyOnWriteArrayList<Uri> uris) {
        logInfo("openAudio");
        Context context = SolleToApplication.getContext();
        Intent intent = new Intent("oplus.intent.action.BROWSE_SOLLETO_FILE");
        ArrayList audioUris = new ArrayList();
        Iterator<Uri> it = uris.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (INSTANCE.isAudioUri(context, (Uri) next)) {
                audioUris.add(next);
            }
        }
        // Everything that is not audio is treated as the converted text.
        List<Uri> textUris = CollectionsKt.minus(uris, CollectionsKt.toSet(audioUris));
        String audioPath;
        String dataPath = null;
        // Each path is sent only when exactly one URI of its kind exists. With none or several,
        // that extra is left out and the activity still opens. The same audio URI listed twice
        // counts as two.
        if (audioUris.size() == 1) {
            audioPath = SandBoxFileUtils.getDataPath(context, (Uri) CollectionsKt.single(audioUris));
            logInfo("openAudio, audioPath=" + FileUtils.maskPath(audioPath));
        } else {
            logInfo("openAudio, no audio file or multiple");
            audioPath = null;
        }
        if (textUris.size() == 1) {
            dataPath = SandBoxFileUtils.getDataPath(context, CollectionsKt.single(textUris));
            logInfo("openAudio, txtPath=" + FileUtils.maskPath(dataPath));
        } else {
            logInfo("openAudio, no txt file or multiple");
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (audioPath != null) {
            intent.putExtra("AUDIO_FILE_PATH", audioPath);
        }
        if (dataPath != null) {
            intent.putExtra("CONVERT_TEXT_PATH", dataPath);
        }
        // The check runs after the intent is built; when it fails, nothing starts and the caller
        // gets false.
        if (canJumpAudio()) {
            logInfo("openAudio, can jump audio");
            SolleToApplication.getContext().startActivity(intent);
            return true;
        }
        logWarning("openAudio, cant jump audio");
        return false;
    }

    public final boolean isAudioUri(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        // The prefix match is case-sensitive, and a URI with no type is not audio.
        return type != null && StringsKt.startsWith(type, "audio/", false);
    }

    public final void setEntrance(int value) {
        entrance = value;
        logInfo("set entrance:" + value);
    }

    /**
     * The first package is used only when both DeviceUtil checks hold.
     */
    public final String getAudioPackage() {
        return (DeviceUtil.isBrandOnePlus() && DeviceUtil.isExpVersion()) ? "com.oneplus.soundrecorder" : "com.coloros.soundrecorder";
    }
}
