package app.norvator.tv.norvator.migration_process

import android.content.Context
import app.di3.Translator
import app.prefs.AppPreferences
import deeplink.MigrationDeeplinkUseCase
import flavor.FlavorConstants

/**
 * Migration set-up: the texts of the migration notice and the action that takes the user on.
 * Only production builds send users away; other builds show the notice without the action.
 */
class EntitlementsController(
    private val sharedPrefs: AppPreferences,
    private val translator: Translator,
    private val flavorConstants: FlavorConstants,
    private val migrationDeeplinkUseCase: MigrationDeeplinkUseCase
) {
    fun title(): String = translator.translate(KEY_TITLE)

    fun message(): String = translator.translate(KEY_MESSAGE)

    fun actionLabel(): String = translator.translate(KEY_ACTION)

    /** The action is offered only to logged-in users of production builds. */
    fun isActionAvailable(): Boolean =
        flavorConstants.isProduction() && !sharedPrefs.getSessionToken().isNullOrBlank()

    /** Runs the migration action; false when it is not available or nothing could be opened. */
    fun startMigration(context: Context, targetPackage: String?, fallbackUrl: String?): Boolean =
        isActionAvailable() && migrationDeeplinkUseCase.open(context, targetPackage, fallbackUrl)

    companion object {
        const val KEY_TITLE = "sg.ui.migration.title"
        const val KEY_MESSAGE = "sg.ui.migration.message"
        const val KEY_ACTION = "sg.ui.migration.action"
    }
}
