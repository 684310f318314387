package app.di.tv

/**
 * A screen its host frames: the host shows [title] and inflates [contentLayoutRes] as the screen's
 * content (nothing when null).
 */
interface Presenter {
    val title: String
    val contentLayoutRes: Int?
}
