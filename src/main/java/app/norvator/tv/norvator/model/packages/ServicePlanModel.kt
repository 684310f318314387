package app.norvator.tv.norvator.model.packages

/**
 * A plan row and whether it is the selected one.
 */
data class ServicePlanModel(
    val plan: ServicePlan,
    val isChecked: Boolean
)
