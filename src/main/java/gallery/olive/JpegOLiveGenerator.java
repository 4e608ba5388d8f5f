package gallery.olive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Gainmap;
import android.os.Build;
import android.util.Pair;

import com.oplus.gallery.olive_editor.OLiveCreator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import util.BitmapUtil;
import util.ExifUtil;
import util.FileUtil;
import app.share.FormatUtils;
import app.share.SolleToLog;

import olive.OLiveGenerator;
import olive.OLiveStatusCodes;

/**
 * Jpeg格式动态图片实现。根据输入的Jpeg文件路径，内嵌视频后构建成动态图片。
 */
public class JpegOLiveGenerator implements OLiveGenerator {
  private static final String TAG = "JpegOLiveGenerator";

  @Override
  public int generate(Context context, String imagePath, String videoPath, String targetPath) {
    // Same pipeline with a null gainmap path.
    return generateWithGainmap(context, imagePath, null, videoPath, targetPath);
  }

  @Override
  public int generateWithGainmap(Context context, String imagePath, String gainmapPath,
      String videoPath, String targetPath) {
    // Returns 1 on success, otherwise a negative status or the code from video embedding; the
    // target file is deleted if a step fails after the image was saved.
    if (!createOLiveDir(targetPath)) {
      SolleToLog.logError(TAG, "[generate]: create olive dir failed.");
      return -13;
    }
    Pair<Integer, ExifUtil.ExifInfo> ret = transformAndSaveImage(imagePath, gainmapPath, targetPath);
    if (ret.first != 1) {
      return ret.first;
    } else {
      ExifUtil.ExifInfo exifInfo = ret.second;
      // The re-encoded JPEG gets the source EXIF back, with the LUT flag set to 0.
      exifInfo.setLutFlag("0");
      ExifUtil.writeExif(targetPath, exifInfo);
    }

    String mimeType;
    try {
      mimeType = FormatUtils.getVideoFormat(videoPath);
      // An unrecognised container falls back to MP4 instead of failing.
      if (mimeType.equals("unknown")) {
        mimeType = "video/mp4";
      }
    } catch (IOException e) {
      SolleToLog.logError(TAG, "[generate] parse input video failed. " + e.getMessage());
      FileUtil.deleteFile(targetPath);
      return -5;
    }
    int createResult = 0;
    long timeStampUs = 500000; // 0.5s
    if ((createResult = createOLive(context, timeStampUs, mimeType, videoPath, targetPath))
        != 1) {
      FileUtil.deleteFile(targetPath);
      return createResult;
    } else {
      // Same EXIF object, so the LUT flag of 0 is written again together with the olive flag,
      // which is only set once embedding returned 1.
      ExifUtil.ExifInfo exifInfo = ret.second;
      exifInfo.setOliveFlag("oplus_8388608");
      ExifUtil.writeExif(targetPath, exifInfo);
    }

    return 1;
  }

  /**
   * Returns 1, -7 for a null context or creator, -6 when opening or embedding throws, or the
   * status mapped from setVideoData.
   */
  public final int createOLive(
      Context context, long timeStampUs, String mimeType, String oliveVideoPath, String targetPath) {
    if (context == null) {
      SolleToLog.logError(TAG, "[createOLive] context is null.");
      return -7;
    }
    OLiveCreator creator = OLiveCreator.create(context, targetPath);
    if (creator == null) {
      SolleToLog.logError(TAG, "[createOLive] create OLiveCreator failed.");
      return -7;
    } else {
      try {
        int statusCode = OLiveStatusCodes.toStatusCode(
            creator.setVideoData(
                Files.newInputStream(Paths.get(oliveVideoPath)), timeStampUs, mimeType, "oplus"));
        if (statusCode != 1) {
          SolleToLog.logError(TAG, "[createOLive] set video data failed, status code: " + statusCode);
          return statusCode;
        }
      } catch (Exception e) {
        SolleToLog.logError(TAG, "[createOLive] set video data failed." + e.getMessage());
        return -6;
      }

      return 1;
    }
  }

  public final Pair<Integer, ExifUtil.ExifInfo> transformAndSaveImage(
      String sourcePath, String gainmapPath, String targetPath) {
    ExifUtil.ExifInfo exifInfo = ExifUtil.readExif(sourcePath);
    if (exifInfo == null) {
      SolleToLog.logError(TAG, "[generate] read exif information failed.");
      return new Pair<>(-2, null);
    }

    float rotateAngle = ExifUtil.getRotationDegrees(exifInfo);
    Pair<Boolean, Boolean> flip = ExifUtil.getFlip(exifInfo);
    Bitmap sourceImage = BitmapFactory.decodeFile(sourcePath);
    if (sourceImage == null) {
      SolleToLog.logError(TAG, "transformAndSaveImage fail: can't decode image from input path.");
      // From here the pair carries the EXIF even on failure; the caller only reads it when the
      // code is 1.
      return new Pair<>(-1, exifInfo);
    }
    // Pixels are baked into display orientation using the EXIF rotation and flip.
    sourceImage =
        BitmapUtil.rotateAndFlip(sourceImage, rotateAngle, flip.first, flip.second);
    if (sourceImage == null) {
      SolleToLog.logError(TAG, "transformAndSaveImage fail: rotate flip bitmap fail.");
      return new Pair<>(-1, exifInfo);
    }
    // Gainmap needs API 34. A gainmap decoded with the source is kept; a separate one gets the
    // same rotation and flip so it stays aligned.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      if (sourceImage.getGainmap() == null) {
        Bitmap gainmapBitmap = BitmapUtil.rotateAndFlip(
            BitmapFactory.decodeFile(gainmapPath), rotateAngle, flip.first, flip.second);
        if (gainmapBitmap != null) {
          sourceImage.setGainmap(new Gainmap(gainmapBitmap));
        }
      }
    }
    BitmapUtil.saveBitmap(sourceImage, targetPath, Bitmap.CompressFormat.JPEG, 100);

    return new Pair<>(1, exifInfo);
  }

  /**
   * Makes the target's parent directories; false only when one is missing and can't be created, or
   * on an exception.
   */
  public final boolean createOLiveDir(String targetPath) {
    try {
      File file = new File(targetPath);
      File parent = file.getParentFile();
      if (parent == null) {
        String parentDir = file.getParent();
        if (parentDir == null) {
          SolleToLog.logError(TAG, "[createOLiveDir]: parent dir null.");
          return false;
        }
        File dir = new File(parentDir);
        if (!dir.exists() && !dir.mkdir()) {
          SolleToLog.logError(TAG, "[createOLiveDir]: mkdir failed. dir: " + parentDir);
          return false;
        }
      } else if (!parent.exists() && !parent.mkdirs()) {
        SolleToLog.logError(TAG, "[createOLiveDir]: mkdirs failed. dir: " + file.getParent());
        return false;
      }
    } catch (Exception e) {
      SolleToLog.logError(TAG, "[createOLiveDir]: exception: " + e.getMessage());
      return false;
    }
    return true;
  }

  public static final class JpegGeneratorFactory implements GeneratorFactory {
    @Override
    public OLiveGenerator create() {
      return new JpegOLiveGenerator();
    }
  }

}
