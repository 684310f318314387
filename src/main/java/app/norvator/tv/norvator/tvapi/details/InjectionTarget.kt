package app.norvator.tv.norvator.tvapi.details

import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView.ActionType

/**
 * The action buttons ("button models") a details page currently offers, by action id, so a
 * presenter can look up the action a sheet or a key press refers to.
 */
class InjectionTarget {
    private var byId: Map<String, ActionType> = emptyMap()

    fun setActions(actions: List<ActionType>) {
        byId = actions.associateBy { it.id }
    }

    fun action(id: String): ActionType? = byId[id]
}
