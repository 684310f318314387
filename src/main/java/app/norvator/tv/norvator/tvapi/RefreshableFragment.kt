/*
 * Hosts one navigation section inside its own child fragment manager. newInstance packs the main
 * component, the selected id, an optional top component and a list of top components into
 * arguments. onViewCreated reads them back and asks TvNavigator to show the main component and
 * then the top component, but only when no child is added yet. Back presses, activity results and
 * the analytics event name all go to the child fragments.
 */
package app.norvator.tv.norvator.tvapi

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import app.analytics.BaseAnalyticsFragment
import app.analytics2.EventContext

import app.di2.LayoutIds

import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent

import navigation.FragmentUtils

import utils.ActivityUtils

/**
 * Container for main section.
 */
internal class RefreshableFragment : BaseAnalyticsFragment(), EventContext {

    private fun showMainComponent() {
        // If there are no arguments at all, requireArguments throws; if only the component is
        // missing, nothing is shown.
        val mainNavigationComponent: NavigationComponent = requireArguments().getParcelable(ARG_CURRENT_COMPONENT)
            ?: return
        // The with block calls showBottomComponent on childFragmentManager inside TvNavigator's
        // scope; either id may be null.
        with(TvNavigator) { childFragmentManager.showBottomComponent(
            mainNavigationComponent,
            arguments?.getString(ARG_COMPONENT_ID),
            arguments?.getString(ARG_PAGE_ID)
        ) }
    }

    private fun showTopComponents() {
        val args = requireArguments()
        // The top component is optional: when it is absent, the list is never read and nothing is
        // shown.
        val mainNavigationComponent: NavigationComponent = args.getParcelable(ARG_TOP_COMPONENT) ?: return
        val topComponents = args.getParcelableArrayList<NavigationComponent>(ARG_TOP_COMPONENTS)
        TvNavigator.showTopComponentWithTransition(
            childFragmentManager,
            mainNavigationComponent,
            null,
            topComponents.orEmpty()
        )
    }


    fun getVisibleFragment(): Fragment? {
        // Returns the first visible child in the manager's list order, or null when none is
        // visible.
        return childFragmentManager.fragments.firstOrNull { it.isVisible }
    }

    fun handleBackPress() {
        // The parent stack is popped first, so a screen pushed over this container closes before
        // anything inside it does.
        if (parentFragmentManager.backStackEntryCount > 0) {
            FragmentUtils.popBackStack(parentFragmentManager)
        } else if (childFragmentManager.backStackEntryCount > 0) {
            FragmentUtils.popBackStack(childFragmentManager)
        } else if (childFragmentManager.backStackEntryCount == 0) {
            // When neither stack has entries, the main component is shown again.
            showMainComponent()
        }
    }

    /**
     * Reports the name of the top child, so the event name changes as the user moves through the
     * section.
     */
    override val eventName: String
        get() = ActivityUtils.topFragmentName(childFragmentManager)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result goes only to the visible child and is dropped when none is visible.
        getVisibleFragment()?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(LayoutIds.layoutContainer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragments = childFragmentManager.fragments
        val hasFragments = fragments.any { it.isAdded }

        // Only populate the container when no child fragment is already added (e.g. after restore).
        if (!hasFragments) {
            // The main component is placed first, then the top components are shown through a
            // transition.
            showMainComponent()
            showTopComponents()
        }
    }

    companion object {
        private const val ARG_CURRENT_COMPONENT = "current_navigation_component"
        private const val ARG_COMPONENT_ID = "component_id"
        private const val ARG_PAGE_ID = "page_id"
        private const val ARG_TOP_COMPONENT = "TOP_COMPONENT"
        internal const val ARG_TOP_COMPONENTS = "TOP_COMPONENTS"

        /**
         * selectedTopComponentId becomes the component id given to showBottomComponent; a null
         * topComponent means showTopComponents shows nothing.
         */
        fun newInstance(
            mainComponent: NavigationComponent,
            selectedTopComponentId: String?,
            topComponent: NavigationComponent?,
            topComponents: List<NavigationComponent>?
        ): RefreshableFragment {
            return RefreshableFragment().apply {
                arguments = bundleOf(
                    ARG_CURRENT_COMPONENT to mainComponent,
                    ARG_COMPONENT_ID to selectedTopComponentId,
                    ARG_TOP_COMPONENT to topComponent,
                    ARG_TOP_COMPONENTS to topComponents
                )
            }
        }
    }
}
