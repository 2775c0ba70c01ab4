/*
 * Supports a download-and-try task. findLatestFile picks the newest non-whitelisted file in the
 * configured SDK cache folders. getResolvedPackage reads that file's package name and returns it
 * only when that package is installed, and it stamps the time of the first such success. reset
 * clears the stamp, and reloadWhitelist must run for its exclusions to apply.
 */
package app.task

import android.content.pm.PackageManager
import android.os.Environment
import app.catalog.ConfigLoader
import app.catalog.NumberUtils
import app.session.AppManager
import app.session.UserSession
import com.cc.entity.TaskConfig
import java.io.File

/**
 * State of the download-and-try task: the newest file in the ad SDKs' download folders, the
 * package it installs, and when that package was first seen.
 */
object TaskManager {
    /**
     * File names skipped by the scan; the list is empty until reloadWhitelist runs.
     */
    private var whitelist: List<String> = emptyList()
    /**
     * 0 means no installed package has been resolved since the last reset.
     */
    private var lastTimestamp: Long = 0

    // 任务次数未用完时，用任务弹窗代替视频
    fun shouldIntercept(): Boolean =
        NumberUtils.parseInt(UserSession.getInstance().getOnlineConfig().popup_cpm_num) > UserSession.getInstance().getTotalCount()

    /**
     * A missing task config gives a default TaskConfig.
     */
    fun getCpmTask(): TaskConfig = ConfigLoader.getTaskConfig() ?: TaskConfig()

    fun reloadWhitelist() {
        whitelist = ConfigLoader.getTaskConfig()?.whitelist ?: emptyList()
    }

    fun findLatestFile(): File? {
        val appJson = AppManager.getInstance().getAppJson()
        // Null paths are dropped. A path starting with "/" is absolute; any other path is taken
        // under the external storage root.
        return listOfNotNull(appJson.taskCacheTX, appJson.taskCacheCSJ, appJson.taskCacheKS)
            .map { if (it.startsWith("/")) File(it) else File(Environment.getExternalStorageDirectory(), it) }
            .flatMap { it.listFiles()?.toList() ?: emptyList() }
            .filter { it.isFile && !whitelist.contains(it.name) }
            .maxByOrNull { it.lastModified() }
    }

    fun getResolvedPackage(): String? {
        val file = findLatestFile() ?: return null
        val pm = AppManager.getInstance().getContext().packageManager
        // Returns null when the file cannot be parsed as a package archive.
        val pkg = pm.getPackageArchiveInfo(file.path, 0)?.packageName ?: return null
        try {
            // The package must be installed; otherwise NameNotFoundException leads to null.
            pm.getPackageInfo(pkg, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
        // Only the first success stamps the time; later calls keep it until reset.
        if (lastTimestamp == 0L) lastTimestamp = System.currentTimeMillis()
        return pkg
    }

    fun getLastTimestamp(): Long = lastTimestamp

    fun reset() {
        lastTimestamp = 0
    }
}
