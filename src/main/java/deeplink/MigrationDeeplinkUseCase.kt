package deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the place a migrating user continues at: the app named by [packageName] when it is
 * installed, otherwise its store page; a web [fallbackUrl] when no package is known.
 */
class MigrationDeeplinkUseCase {

    fun intentFor(context: Context, packageName: String?, fallbackUrl: String?): Intent? {
        if (!packageName.isNullOrBlank()) {
            context.packageManager.getLaunchIntentForPackage(packageName)?.let {
                return it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return fallbackUrl?.takeIf { it.startsWith("http://") || it.startsWith("https://") }?.let {
            Intent(Intent.ACTION_VIEW, Uri.parse(it)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    /** Starts [intentFor]; false when there is nothing to open or no app can handle it. */
    fun open(context: Context, packageName: String?, fallbackUrl: String?): Boolean {
        val intent = intentFor(context, packageName, fallbackUrl) ?: return false
        return try {
            context.startActivity(intent)
            true
        } catch (e: android.content.ActivityNotFoundException) {
            false
        }
    }
}
