package app.di2

import android.app.Application
import app.norvator.tv.norvator.model.tvapi.DeletableType
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * App-wide objects made once per process: the application itself and the stream on which a
 * screen announces that the user deleted items of a kind (reminders, favourites, ...), so every
 * list of that kind reloads.
 */
class AppModule(private val application: Application) {

    // Buffered so that an emit from a click handler never suspends waiting for slow lists.
    private val deletableTypes = MutableSharedFlow<DeletableType>(extraBufferCapacity = 16)

    fun getApplication(): Application = application

    fun getDeletableTypes(): MutableSharedFlow<DeletableType> = deletableTypes
}
