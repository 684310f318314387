package app.norvator.tv.norvator.model.packages

import java.io.Serializable

/**
 * The package handed to the plan-selection screen as its "packageData" argument.
 */
data class PackagesModel(val packageData: PackageData) : Serializable
