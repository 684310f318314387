package navigation

/**
 * The navigation package's name for [utils.FragmentUtils].
 */
typealias FragmentUtils = utils.FragmentUtils
