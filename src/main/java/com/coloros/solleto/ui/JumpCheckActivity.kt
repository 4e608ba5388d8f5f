package com.coloros.solleto.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.coloros.solleto.R
import l2.ActivityLauncher
import l2.AppLog
import l2.IntentExtras
import l2.ShareSettingsWriter
import t2.DialogBuilder

/**
 * 检查目标应用是否被禁用，并跳转文件管理的页面
 */
class JumpCheckActivity : BaseDialogActivity() {
    private var context: Context? = null
    private var packageManager: PackageManager? = null
    private var packageName: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = ""
        context = this
        packageManager = ShareSettingsWriter.getPackageManager()
        packageName = IntentExtras.getStringExtra(intent, PACKAGE_NAME)
    }

    public override fun onResume() {
        super.onResume()
        // The check runs on every resume, so returning from the settings page re-checks and
        // finishes once the app is enabled.
        checkPackage(context, packageName)
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the night-mode bits are compared. An undefined night mode does not re-run the
        // check.
        val currentMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (currentMode == Configuration.UI_MODE_NIGHT_NO
            || currentMode == Configuration.UI_MODE_NIGHT_YES) {
            checkPackage(context, packageName)
        }
    }

    private fun showForbiddenDialog(info: ApplicationInfo, context: Context?) {
        val builder = DialogBuilder(context!!, R.style.COUIAlertDialog_BottomAssignment)
        // The dialog cannot be cancelled, so the user must pick Settings or Cancel.
        builder.setCancelable(false)
        val appLabel = packageManager!!.getApplicationLabel(info)
        builder.setTitle(context.getString(R.string.dialog_app_forbidden_title, appLabel))
        // The file manager gets its own message. Other apps get a general one that also names this
        // app.
        if (info.packageName == "com.coloros.filemanager") {
            builder.setMessage(context.getString(R.string.dialog_app_forbidden_detail, appLabel))
        } else {
            builder.setMessage(context.getString(R.string.dialog_app_forbidden_detail_general,
                appLabel, context.getString(R.string.app_name)))
        }
        // The Settings button does not finish this activity. onResume re-runs the check when the
        // user comes back.
        builder.setPositiveButton(context.getString(R.string.color_runtime_warning_dialog_settings)) { dialogInterface: DialogInterface, _: Int ->
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", info.packageName, null)
            this.startActivity(intent)
            dialogInterface.dismiss()
        }
        builder.setNegativeButton(context.getString(android.R.string.cancel)) { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.dismiss()
            finish()
        }
        val dialog = builder.create()
        dialog.show()
    }

    private fun checkPackage(context: Context?, packageName: String?) {
        // MATCH_DISABLED_COMPONENTS lets a disabled app still return its info. A null or
        // uninstalled package name gives no info.
        var info = try {
            if (packageName == null) null
            else packageManager?.getApplicationInfo(packageName, PackageManager.MATCH_DISABLED_COMPONENTS)
        } catch (e: PackageManager.NameNotFoundException) {
            AppLog.e(TAG, e.toString())
            null
        }
        // When packageManager is null, info is null and the flow goes straight to handlePackage.
        if (info != null && !info.enabled) {
            showForbiddenDialog(info, context)
        } else {
            handlePackage(context, packageName)
        }
    }

    private fun handlePackage(context: Context?, packageName: String?) {
        // Only the file manager opens a page. Any other package just finishes.
        if (FILE_MANAGER == packageName) {
            openSourceDocs(context)
        }
        finish()
    }

    private fun openSourceDocs(context: Context?) {
        val sourceDocsIntent = Intent()
        sourceDocsIntent.action = SOURCE_DOCS_ACTION
        sourceDocsIntent.setPackage(FILE_MANAGER)
        sourceDocsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        sourceDocsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        sourceDocsIntent.putExtra("sourcePath", "Share")
        sourceDocsIntent.type = SOURCE_DOCS_TYPE
        // The sources page is tried first. If no activity resolves or starting it throws, the file
        // browser is opened instead.
        if (ShareSettingsWriter.canResolveIntent(sourceDocsIntent)) {
            try {
                this.context?.startActivity(sourceDocsIntent)
            } catch (e: Throwable) {
                AppLog.e(TAG, e.toString())
                openFileManagerBrowser(context)
            }
        } else {
            openFileManagerBrowser(context)
        }
    }

    private fun openFileManagerBrowser(context: Context?) {
        val intent = Intent()
        intent.action = FILE_BROWSER
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // CurrentDir is passed on from the intent that started this activity.
        intent.putExtra("CurrentDir", IntentExtras.getStringExtra(this.intent, "CurrentDir"))
        // With a null context nothing is launched.
        if (context != null) {
            ActivityLauncher.startActivity(context, intent)
        }
    }

    companion object {
        private const val FILE_MANAGER = "com.coloros.filemanager"
        private const val SOURCE_DOCS_ACTION = "oplus.intent.action.filemanager.SOURCES_DOC"
        private const val SOURCE_DOCS_TYPE = "*/*"
        private const val PACKAGE_NAME = "package_name"
        private const val TAG = "JumpCheckActivity"
        private const val FILE_BROWSER = "oppo.filemanager.intent.action.BROWSER_FILE"
    }
}
