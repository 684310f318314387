package app.di3

import okhttp3.Authenticator
import okhttp3.Interceptor

/**
 * [ComponentProvider] whose component is replaced when a session starts or ends. Until a session
 * sets one, clients are built without session headers and answer 401 without re-authenticating.
 */
class ComponentHolder : ComponentProvider {

    @Volatile
    private var component: ComponentProvider.Component = NoSession

    override fun getComponent(): ComponentProvider.Component = component

    fun setComponent(component: ComponentProvider.Component) {
        this.component = component
    }

    fun clear() {
        component = NoSession
    }

    /** Pieces of a signed-in session: its interceptors and the authenticator that renews it. */
    class SessionComponent(
        private val interceptors: List<Interceptor>,
        private val authenticator: Authenticator,
    ) : ComponentProvider.Component {
        override fun interceptors(): List<Interceptor> = interceptors
        override fun authenticator(): Authenticator = authenticator
    }

    private object NoSession : ComponentProvider.Component {
        override fun interceptors(): List<Interceptor> = emptyList()
        override fun authenticator(): Authenticator = Authenticator.NONE
    }
}
