/*
 * Builds the fragment transactions that move between TV pages and starts playback of assets. Each
 * screen method creates or reuses a fragment and stamps page arguments on it through
 * applyPageArguments. It then replaces or adds that fragment in ResourceIds.fragmentContainer.
 * Tags and back-stack names reuse component ids or filter queries, so later calls can find the
 * same screen again. Commits are skipped once the FragmentManager is destroyed, and in that case
 * the transaction is simply dropped.
 */
package app.norvator.tv.norvator.tvapi

import amplitude.AmplitudeParams
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.components.DownloadComponent
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import downloads.DownloadsFragment
import app.di2.ResourceIds
import ui.SharedElementTransition
import ui.currentPageId
import ui.startPlayback
import utils.FragmentUtils
import views.ViewUtils

object TvNavigator {

    /**
     * Writes the same page id under both "page_id" and "prev_page". The id comes from
     * analyticsPageId when given, otherwise from the manager's current page. A blank id writes
     * nothing and leaves any existing keys as they are. A missing Bundle is created and assigned
     * back to the fragment.
     */
    private fun applyPageArguments(
        fragmentManager: FragmentManager,
        fragment: Fragment,
        analyticsPageId: String? = null
    ) {
        val args = fragment.arguments ?: Bundle()
        val currentPage = analyticsPageId ?: currentPageId(fragmentManager)
        currentPage.takeIf { it.isNotBlank() }?.let {
            args.putString("page_id", it)
            args.putString("prev_page", it)
        }
        fragment.arguments = args
    }

    fun playAsset(
        context: Context,
        pageId: String,
        shortAsset: ShortAsset,
        rowTitle: String? = null,
        autoPlay: Boolean = false,
        playlist: String? = null,
        feedPos: Int? = null,
        assetPos: Int? = null,
        feedID: String? = null,
        isRestart: Boolean = false,
        amplitudeParamsInterface: AmplitudeParams? = null,
        internalId: String? = null
    ) {
        // Click analytics are sent only when rowTitle is non-null. Null positions are sent as
        // empty strings, so feedPos 2 becomes "2" and null becomes "".
        rowTitle?.let {
            ExApplication.analytics().tracker().trackDiscoveryAssetClicked(
                pageId,
                rowTitle,
                shortAsset.title.orEmpty(),
                feedPos?.toString().orEmpty(),
                assetPos?.toString().orEmpty()
            )
            ExApplication.analytics().assetEvents()
                .trackAssetClick(
                    feedName = rowTitle,
                    cardEventContext = internalId,
                    pageId = pageId,
                    asset = shortAsset,
                    amplitudeParamsInterface = amplitudeParamsInterface
                )
        }
        // Values from the Amplitude params win over the plain arguments. A position string that is
        // not numeric falls back through toIntOrNull, so "3" gives 3 and "x" gives feedPos.
        val feedPosNew = amplitudeParamsInterface?.feedPosition()?.toIntOrNull() ?: feedPos
        val assetPositionNew = amplitudeParamsInterface?.assetPosition()?.toIntOrNull() ?: assetPos
        val feedIdNew = amplitudeParamsInterface?.feedId() ?: feedID

        context.startPlayback(
            shortAsset,
            autoPlay,
            playlist = playlist,
            feedPosition = feedPosNew,
            assetPosition = assetPositionNew,
            feedId = feedIdNew,
            isRestart = isRestart,
            amplitudeParamsInterface = amplitudeParamsInterface,
        )
    }

    fun FragmentManager.showBottomComponent(
        bottomComponent: NavigationComponent,
        selectedTopComponentId: String? = null,
        analyticsPageId: String? = null
    ) {

        // A new page is built only when no fragment holds the component id as its tag and no
        // back-stack entry matches it. If the page already exists, the stack is popped to root
        // instead of adding a second copy.
        if (findFragmentByTag(bottomComponent.id) == null && !FragmentUtils.isInBackStack(
                this,
                bottomComponent.id
            )
        ) {

            val fragment = PageFragment.factory.create(
                bottomComponent,
                selectedTopComponentId = selectedTopComponentId
            )
            applyPageArguments(this, fragment, analyticsPageId)

            val transaction = beginTransaction()
            // The component id is used as the tag, and that tag is what the lookup above finds on
            // the next call.
            transaction.replace(
                ResourceIds.fragmentContainer,
                fragment,
                bottomComponent.id
            )
            if (!isDestroyed) {
                transaction.commit()
            }
        } else {
            FragmentUtils.popToRoot(this)
        }
    }

    fun FragmentManager.showFullscreenComponent(
        fullscreenComponent: FullscreenComponent,
        arguments: Bundle? = null,
        sharedViews: List<View> = listOf(),
        targetFragment: Fragment? = null,
        requestCode: Int = 0
    ) {
        // Sets "prev_page" before the fragment is created. applyPageArguments later writes it
        // again with the current page id when that id is non-blank.
        val fragmentArguments: Bundle = arguments ?: Bundle()
        fragmentArguments.putString(
            "prev_page",
            currentPageId(this)
        )

        // A fragment that already holds the component id as its tag is reused, together with its
        // own arguments. In that case the fragmentArguments built above are not passed to it.
        val fragment = (findFragmentByTag(fullscreenComponent.id)
            ?: PageFragment.factory.createFullscreen(fullscreenComponent, fragmentArguments))!!
        fragment.setTargetFragment(targetFragment, requestCode)
        applyPageArguments(this, fragment)


        val transaction = beginTransaction()
        // A back-stack entry is added only when the manager already holds fragments, so the first
        // screen shown cannot be popped back to an empty container.
        if (fragments.isNotEmpty()) {
            transaction.addToBackStack(null)
        }
        // Only views that have a transition name become shared elements. Views without one are
        // skipped.
        sharedViews.forEach { view ->
            ViewUtils.transitionNameOf(view)?.let { name ->
                transaction.addSharedElement(view, name)
            }
        }
        transaction.replace(
            ResourceIds.fragmentContainer,
            fragment
        )
        if (!isDestroyed) {
            transaction.commit()
        }
    }

    fun FragmentManager.showTopComponent(
        component: NavigationComponent,
        selectedTopComponentId: String? = null,
        topComponent: NavigationComponent? = null,
        topComponents: List<NavigationComponent>? = null,
        forceUpdate: Boolean = false
    ) {
        val oldFragment = findFragmentByTag(component.id)
        // With forceUpdate, an existing fragment is discarded and a fresh one is built. Otherwise
        // the existing fragment is reused and refreshed. The cast requires whatever holds that tag
        // to be a RefreshableFragment, or it throws ClassCastException.
        val fragmentCreated =
            if (oldFragment != null && forceUpdate) {
                null
            } else oldFragment

        val fragment = if (fragmentCreated != null) {
            fragmentCreated as RefreshableFragment
            fragmentCreated.refresh()
            fragmentCreated
        } else {
            // newInstance may return null, and in that case no transaction is made.
            RefreshableFragment.newInstance(
                component,
                selectedTopComponentId,
                topComponent,
                topComponents
            )?.apply {
                applyPageArguments(this@showTopComponent, this)
            }
        }

        if (fragment != null) {
            val transaction = beginTransaction()
            transaction.setPrimaryNavigationFragment(fragment)
            transaction.replace(
                ResourceIds.fragmentContainer,
                fragment,
                component.id
            )
            if (!isDestroyed) {
                // commitNow applies the change at once and adds no back-stack entry. Top
                // components therefore replace each other without back history.
                transaction.commitNow()
            }
        }
    }

    fun FragmentManager.showDownloads(
        title: String? = null,
        arguments: Bundle? = null
    ) {
        val fragment = DownloadsFragment()
        applyPageArguments(this, fragment)
        val nav = NavComponent(
            "download", "My Downloads", title ?: "sg.ui.download",
            null,
            DownloadComponent()
        )
        // The caller's arguments are merged last, so they override "key_is_fullscreen", the
        // navigation component and the page ids written earlier.
        val fragmentArguments = (fragment.arguments ?: Bundle()).also {
            it.putBoolean("key_is_fullscreen", true)
            it.putParcelable("current_navigation_component", nav)
            arguments?.let { args -> it.putAll(args) }
        }
        fragment.arguments = fragmentArguments
        val transaction = beginTransaction()
        transaction.addToBackStack(null)
        transaction.replace(
            ResourceIds.fragmentContainer,
            fragment
        )
        if (!isDestroyed) {
            transaction.commit()
        }
    }

    fun showFilter(
        fragmentManager: FragmentManager,
        topComponent: NavigationComponent,
        topComponents: List<NavigationComponent>,
        currentFilterComponent: FilterComponent,
        filterComponents: List<FilterComponent>,
        secondFilterComponent: FilterComponent?,
        allSecondFilterComponents: List<FilterComponent>?
    ) {
        // The second filter's query takes precedence as the tag. The same tag is used to reuse an
        // existing fragment and to tag the replacement.
        val tag = secondFilterComponent?.query ?: currentFilterComponent.query
        val fragment = (fragmentManager.findFragmentByTag(tag)
            ?: PageFragment.factory.createFilter(
                topComponent,
                topComponents,
                currentFilterComponent,
                filterComponents,
                secondFilterComponent,
                allSecondFilterComponents
            ))!!
        applyPageArguments(fragmentManager, fragment)
        val transaction = fragmentManager.beginTransaction()
        // Fade animations are set for both the forward and the pop direction.
        transaction.setCustomAnimations(
            android.R.anim.fade_in,
            android.R.anim.fade_out,
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        transaction.addToBackStack(null)
        transaction.replace(
            ResourceIds.fragmentContainer,
            fragment,
            secondFilterComponent?.query ?: currentFilterComponent.query
        )
        if (!fragmentManager.isDestroyed) {
            transaction.commit()
        }
    }

    fun FragmentManager.showOverlay(
        topComponent: NavigationComponent,
        sharedViews: List<View> = listOf()
    ) {
        val fragmentArguments = bundleOf(
            "arrow" to true
        )
        val fragment = PageFragment.factory.create(
            topComponent,
            emptyList(),
            componentArguments = fragmentArguments,
            isOverLay = true
        )
        applyPageArguments(this, fragment)
        val transaction = beginTransaction()
        // Existing fragments are hidden, not removed, so they keep their state. Popping the entry
        // shows them again. With no existing fragments, the overlay is added without a back-stack
        // entry.
        if (fragments.isNotEmpty()) {
            for (i in fragments) {
                transaction.hide(i)
            }
            transaction.addToBackStack(null)
        }
        sharedViews.forEach { view ->
            ViewUtils.transitionNameOf(view)?.let { name ->
                transaction.addSharedElement(view, name)
            }
        }
        transaction.add(ResourceIds.fragmentContainer, fragment)
        if (!isDestroyed) {
            transaction.commit()
        }
    }

    fun showTopComponentWithTransition(
        fragmentManager: FragmentManager,
        topComponent: NavigationComponent,
        sharedElement: View?,
        topComponents: List<NavigationComponent>
    ) {
        val fragment = PageFragment.factory.create(
            topComponent,
            topComponents
        )
        applyPageArguments(fragmentManager, fragment)

        // If an entry with this component id is on the back stack, the stack is popped back to it.
        // Flag 0 keeps the entry itself and shows that existing screen.
        if (FragmentUtils.isInBackStack(fragmentManager, topComponent.id)) {
            fragmentManager.popBackStack(topComponent.id, 0)
        } else {

            // When FragmentUtils reports the current fragment as root and the component has no
            // parent, one entry is popped first. That pop is queued before the new transaction.
            if (
                FragmentUtils.isRootFragment(FragmentUtils.currentFragment(fragmentManager)) &&
                topComponent.hasParentComponent.not()
            ) {
                fragmentManager.popBackStack()
            }

            val transaction = fragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )

            // The view is given the component id as its transition name, so it matches the name
            // passed to addSharedElement. The fragment gets the enter transition that animates it.
            sharedElement?.let { view ->
                fragment.sharedElementEnterTransition = SharedElementTransition(view.context)
                ViewUtils.setTransitionName(view, topComponent.id)
                transaction.addSharedElement(view, topComponent.id)
            }

            // The entry is named with the component id, which is the id that isInBackStack checks
            // on later calls.
            transaction.addToBackStack(topComponent.id)
            transaction.replace(ResourceIds.fragmentContainer, fragment, topComponent.id)
            if (!fragmentManager.isDestroyed) {
                transaction.commit()
            }
        }
    }
}
