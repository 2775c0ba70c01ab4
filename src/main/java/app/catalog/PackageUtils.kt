/*
 * Reads app identity (channel, label) and opens another app's system settings page through
 * AppManager's context.
 */
package app.catalog

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.session.AppManager
import java.io.File

object PackageUtils {
    /**
     * An unset channel becomes the empty string.
     */
    fun getChannel(): String = AppManager.getInstance().getAppJson().channel ?: ""

    fun getAppName(): String {
        val context = AppManager.getInstance().getContext()
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    // 打开目标应用的详情页，由用户清除
    fun clearPackage(pkg: String?) {
        // Opens the system app-details screen for pkg; clearing is left to the user on that
        // screen.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$pkg"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppManager.getInstance().getContext().startActivity(intent)
    }

    fun deleteFile(file: File?) {
        // A null file is ignored, and the result of delete is discarded.
        file?.delete()
    }
}
