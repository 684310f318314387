package app.norvator.tv.norvator.model.packages

/**
 * Package header and purchase rows: the package and the plan currently selected, if any.
 */
data class PackageDetailsModel(
    val packageData: PackageData,
    val selectedPlan: ServicePlan?
)
