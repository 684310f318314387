package app.di.fcm

import android.content.Context
import com.google.firebase.FirebaseApp

/**
 * Sets up Firebase for the process once, before push messages are handled. The default
 * Firebase app comes from the app's resources; without them Firebase stays off and push is not
 * available.
 */
class InjectionTarget {

    @Volatile
    private var initialized = false

    /** Initialises Firebase if needed; true when a Firebase app is available afterwards. */
    @Synchronized
    fun initialize(context: Context): Boolean {
        if (!initialized) {
            if (FirebaseApp.getApps(context).isEmpty()) {
                FirebaseApp.initializeApp(context.applicationContext)
            }
            initialized = FirebaseApp.getApps(context).isNotEmpty()
        }
        return initialized
    }

    val isInitialized: Boolean
        get() = initialized
}
