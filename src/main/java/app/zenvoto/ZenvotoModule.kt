/*
 * Dagger module that wires the messaging helper: credentials built from an injected field id and
 * app id feed ZenvotoHelperImpl, which is provided as PushZenvotoHelper and re-exposed as plain
 * ZenvotoHelper, so both types resolve to the same implementation class. It also supplies the
 * badge count flow, starting at zero, that the helper receives. @Reusable lets Dagger reuse
 * instances but does not promise a single one.
 */
package app.zenvoto

import android.app.Application
import app.events.ZenvotoEvent
import app.events.ZenvotoEventBuilder
import app.prefs.AppPreferences
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.consumable.Consumable
import dagger.Module
import dagger.Provides
import dagger.Reusable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

@Module
class ZenvotoModule {

    @Reusable
    @Provides
    fun provideZenvoto(zenvotoHelper: PushZenvotoHelper): ZenvotoHelper {
        return zenvotoHelper
    }

    @Reusable
    @Provides
    fun provideZenvotoIml(application: Application,
                              zenvotoEventFlow: MutableStateFlow<Consumable<ZenvotoEvent>?>,
                              zenvotoEventBuilder: ZenvotoEventBuilder,
                              sharedPref: AppPreferences,
                              badgeEvent: @JvmSuppressWildcards MutableStateFlow<Int>,
                              scope: @JvmSuppressWildcards CoroutineScope,
                              zenvotoCredentialsProviderImpl: ZenvotoCredentialsProviderImpl,
                              loginEvent: @JvmSuppressWildcards MutableStateFlow<String?>): PushZenvotoHelper {
        // The injected Application must be an ExApplication, or this cast throws
        // ClassCastException.
        return ZenvotoHelperImpl(application as ExApplication,
            zenvotoEventFlow,
            zenvotoEventBuilder,
            sharedPref,
            badgeEvent,
            scope,
            zenvotoCredentialsProviderImpl,
            loginEvent)
    }

    @Reusable
    @Provides
    fun provideCredentials(
            fieldId: Int,
            appId: String
    ): ZenvotoCredentialsProviderImpl {
        return ZenvotoCredentialsProviderImpl(fieldId, appId)
    }

    @Reusable
    @Provides
    fun provideBadgeEvent(): MutableStateFlow<Int> {
        // This MutableStateFlow<Int> is the one provideZenvotoIml receives as badgeEvent.
        return MutableStateFlow(0)
    }


}
