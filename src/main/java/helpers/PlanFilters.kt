package helpers

import app.norvator.tv.norvator.model.packages.ServicePlan
import app.presenter.factory.AssetLabels

/**
 * The plans the user can buy now, in their order:
 * - the plan the user holds is always kept, so the screen can show it as current;
 * - a plan whose product the user is already entitled to is left out;
 * - a plan limited to some user types (its labels) is kept only for those types.
 */
fun List<ServicePlan>.filterPlans(labels: AssetLabels.Labels): List<ServicePlan> = filter { plan ->
    if (plan.current == true) return@filter true
    if (plan.productID in labels.entitledProducts) return@filter false
    val allowed = plan.labels.orEmpty()
    allowed.isEmpty() || allowed.any { it.equals(labels.userType, ignoreCase = true) }
}
