package app.norvator.tv.norvator.model.tvapi

/** Screens that are a component of their own (opened full screen by their name). */
enum class SingleComponentType {
    /** The offer of one plan of a package, opened from the package selection. */
    PACKAGE_OFFER
}
