/*
 * Answers whether the device looks rooted by running three checks in turn and stopping at the
 * first that finds something: build tags, then file paths, then installed packages. No state is
 * kept, so each call repeats the checks.
 */
package security

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.File

/**
 * Heuristic root check: a `su` binary on the usual paths, a test-keys system build, or one of the
 * well-known root manager apps installed.
 */
class RootDetector(private val context: Context) {

    fun isRooted(): Boolean = hasTestKeys() || hasSuBinary() || hasRootManagementApp()

    /**
     * Build.TAGS may be null; comparing with true turns null into false.
     */
    private fun hasTestKeys(): Boolean = Build.TAGS?.contains("test-keys") == true

    private fun hasSuBinary(): Boolean = SU_PATHS.any { path ->
        try {
            File(path).exists()
        } catch (e: SecurityException) {
            false
        }
    }

    private fun hasRootManagementApp(): Boolean {
        val packageManager = context.packageManager
        // getPackageInfo throws NameNotFoundException for a missing package, so returning without
        // throwing means the package is installed.
        return ROOT_PACKAGES.any { packageName ->
            try {
                packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }

    private companion object {
        val SU_PATHS = listOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/system/bin/.ext/su", "/system/usr/we-need-root/su", "/data/local/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk",
        )
        val ROOT_PACKAGES = listOf(
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su",
        )
    }
}
