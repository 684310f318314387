package app.presenter.factory

import app.di3.Translator
import app.factory.EntitlementsController
import app.norvator.tv.norvator.model.asset.UserLabel
import app.prefs.AppPreferences
import app.translations.NewTranslationsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

/**
 * What the user's account is labelled with for deciding what to show: the products it is
 * entitled to, its user type and the labels the user put on assets. Kept up to date when the
 * entitlements change or new translations arrive (which follows a new provisioning).
 */
class AssetLabels(
    private val translator: Translator,
    private val sharedPrefs: AppPreferences,
    newTranslationsEvent: NewTranslationsEvent,
    entitlementsController: EntitlementsController,
    scope: CoroutineScope
) {
    data class Labels(
        val entitledProducts: Set<String>,
        val userType: String,
        val userLabels: List<UserLabel>
    )

    val labelsFlow: StateFlow<Labels> =
        combine(
            entitlementsController.entitlements,
            newTranslationsEvent.updates.onStart { emit(Unit) }
        ) { products, _ -> currentLabels(products) }
            .stateIn(scope, SharingStarted.Eagerly, currentLabels(entitlementsController.entitlements.value))

    private fun currentLabels(products: Set<String>) = Labels(
        entitledProducts = products,
        userType = sharedPrefs.entitlementsUserType,
        userLabels = sharedPrefs.userLabels.toList()
    )

    /** The translated text shown for an asset label [key], or the key itself when untranslated. */
    fun labelText(key: String): String =
        translator.translateOrElse("sg.ui.label.$key", emptyArray()) { key }
}
