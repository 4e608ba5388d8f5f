package batch

import android.content.Intent
import android.content.pm.PackageManager
import app.share.SolleToLog
import app.webfile.WebFileBean
import com.oplus.solleto.SolleToApplication
import java.io.File

/**
 * Apps as the PC lists them, keyed by package name (the bean's path). An installed app gives its
 * label, apk size and install time; a removed one only its package name.
 */
object BatchRegistry {
    fun getAppInfo(packageName: String, action: String?): WebFileBean? {
        val bean = WebFileBean()
        bean.setFilePath(packageName)
        bean.setFileName(packageName)
        bean.setFileType("apk")
        bean.setFileFormat("apk")
        if (action == Intent.ACTION_PACKAGE_REMOVED) {
            return bean
        }
        val packageManager = SolleToApplication.getContext().packageManager
        try {
            val appInfo = packageManager.getApplicationInfo(packageName, 0)
            val apk = File(appInfo.sourceDir)
            bean.setFileName(packageManager.getApplicationLabel(appInfo).toString())
            bean.setFileSize(apk.length())
            bean.setLastModifyDate(apk.lastModified().toString())
        } catch (e: PackageManager.NameNotFoundException) {
            SolleToLog.logWarn("BatchRegistry", "getAppInfo, not installed: $packageName")
            return null
        }
        return bean
    }
}
