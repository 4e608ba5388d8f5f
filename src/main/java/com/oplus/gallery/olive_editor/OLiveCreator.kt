package com.oplus.gallery.olive_editor

import com.adobe.xmp.XMPException
import android.content.Context
import image.ImageException
import java.io.IOException
import java.io.InputStream
import olive.jpeg.JpegOLiveCreatorImpl
import mpf.MpfInfo
import app.share.SolleToLog
import util.isJpegKindMimeType
import container.path.XmpInfo

/**
 * OLive生成工具
 */
interface OLiveCreator {

    companion object {

        /**
         * 创建 [OLiveCreator] 实例
         * @param context 上下文，从目标图片的角度来看区分App
         * @param filePath 图片路径
         * @return [OLiveCreator]，不支持时返回null
         */
        @JvmStatic
        fun create(context: Context, filePath: String): OLiveCreator? {
            // Only paths passing isJpegKindMimeType get an implementation, and that implementation
            // is the JPEG creator.
            if (filePath.isJpegKindMimeType()) {
                return JpegOLiveCreatorImpl(context, filePath)
            }
            // Any other type is logged and answered with null instead of an exception. Callers
            // must check for null before writing XMP, MPF or video data.
            SolleToLog.logWarn(TAG, "do not support this mime type")
            return null
        }

        private const val TAG = "OLIVE.OLiveCreator"
    }

    /**
     * 通过XMP数据将图片编辑成OLive
     * @param xmpInfo XMP信息
     */
    @Throws(ImageException::class, XMPException::class)
    fun writeXmpData(xmpInfo: XmpInfo): Boolean

    /**
     * 通过MPF数据将图片编辑成OLive
     * @param mpfInfo MPF信息
     */
    fun writeMpfData(mpfInfo: MpfInfo): Boolean

    /**
     * 将视频数据拷贝到原图片中, 用于生成OLive
     * @param videoStream 视频的输入流
     * @param videoSize 视频的大小，默认-1
     * @param videoMimeType 视频的mimeType，默认video/mp4
     * @param source 视频来源，默认oplus
     * @return 拷贝视频数据后的结果
     */
    @Throws(IOException::class, ImageException::class, XMPException::class)
    fun setVideoData(videoStream: InputStream, videoSize: Long = -1, videoMimeType: String = "video/mp4", source: String = "oplus"): Int
}
