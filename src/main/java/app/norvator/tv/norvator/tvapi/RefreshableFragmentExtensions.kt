package app.norvator.tv.norvator.tvapi

/**
 * Reloads what the container shows: every page it holds fetches its content again. Used when a
 * top component is selected again instead of being rebuilt.
 */
internal fun RefreshableFragment.refresh() {
    if (!isAdded) return
    childFragmentManager.fragments.filterIsInstance<PageFragment>().forEach { it.refresh() }
}
