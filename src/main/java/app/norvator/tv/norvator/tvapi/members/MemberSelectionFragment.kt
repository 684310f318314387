/*
 * Shows a grid of avatar icons for picking a member's picture. The fragment shares the
 * activity-scoped MemberViewModel and observes its icon list state to toggle a progress bar and
 * fill the adapter. On a tap it writes the chosen icon back to the view model, hides the picker
 * and pops itself off the back stack. It is opened through the companion's show, which replaces a
 * container and adds a back-stack entry under the class name tag.
 */
package app.norvator.tv.norvator.tvapi.members

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import decoration.SpacingItemDecoration
import javax.inject.Inject
import kotlinx.coroutines.launch
import res.IntegerIds
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.di3.Translator
import ui.DrawableIds
import viewmodel.MemberViewModel

class MemberSelectionFragment : Fragment() {

    /**
     * Set by the dependency graph in onCreateView before the view exists, so onViewCreated can use
     * it.
     */
    lateinit var translator: Translator
        @Inject set

    /**
     * Assigned in onViewCreated; the adapter's click listener reads it, which works because clicks
     * can only arrive after the grid gets the adapter there.
     */
    private lateinit var viewModel: MemberViewModel

    // GRID: Grid Adapter
    val avatarAdapter = AvatarAdapter(object : AvatarAdapter.Listener {
        override fun onClick(memberIcon: MemberIcon) {
            viewModel.selectMemberIcon(memberIcon)
            viewModel.setAvatarPickerVisible(false)
            parentFragmentManager.popBackStack()
        }
    })

    private fun onBackClicked(view: View) {
        parentFragmentManager.popBackStack()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection happens here, before inflation, so translator is ready when onViewCreated
        // launches the title coroutine.
        ExApplication.component().inject(this)
        val view = inflater.inflate(
            LayoutIds.fragmentMemberAvatars,
            container,
            false
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoping to requireActivity gives the same MemberViewModel instance as any other owner
        // scoped to this activity, so the selected icon is visible to them.
        viewModel = ViewModelProvider(
            requireActivity(),
            ExApplication.viewModelFactory()
        ).get(MemberViewModel::class.java)
        val toolbar = view.findViewById<TopComponentToolbar>(ResourceIds.toolbar)
        toolbar?.setupNavigation { onBackClicked(it) }

        // The title is fetched asynchronously; the coroutine is tied to the fragment's lifecycle
        // and cancelled with it.
        lifecycleScope.launch {
            toolbar?.apply {
                setTitle(
                    translator.translateFormattedAsync("sg.ui.member.avatar", emptyArray())
                )
            }
        }
        // setup avatars
        val avatars = view.findViewById<RecyclerView>(ResourceIds.avatarList)
        avatars?.let {
            it.layoutManager = GridLayoutManager(
                requireContext(),
                requireContext().resources.getInteger(IntegerIds.columnCount)
            )
            val spacing = requireContext().resources.getDimensionPixelSize(DrawableIds.spacing)
            it.addItemDecoration(SpacingItemDecoration(spacing))

            it.adapter = avatarAdapter
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed. The progress
        // bar shows only for Loading; errors are just logged, leaving the previous items in the
        // grid.
        viewModel.getMemberIcons().observe(viewLifecycleOwner) { viewState ->
            view.findViewById<ContentLoadingProgressBar>(ResourceIds.progressBar)?.let { progressBar ->
                progressBar.visibility = if (viewState is ViewState.Loading) View.VISIBLE else View.GONE
            }
            if (viewState is ViewState.Populated) {
                avatarAdapter.setItems(viewState.data)
            } else if (viewState is ViewState.NorvatorError) {
                Log.d(TAG, "NorvatorError: ${viewState.norvatorError}")
            } else if (viewState is ViewState.ThrowableError) {
                Log.d(TAG, "ThrowableError: ${viewState.throwable}")
            }
        }
    }

    companion object MemberFragmentLauncher {
        val TAG = MemberSelectionFragment::class.simpleName

        @JvmStatic
        fun show(fm: FragmentManager, containerIdRes: Int) {
            val transaction: FragmentTransaction = fm.beginTransaction()
            val fragment = MemberSelectionFragment()

            transaction.replace(containerIdRes, fragment, TAG)
            transaction.addToBackStack(TAG)
            // If the manager is already destroyed the transaction is built but never committed, so
            // nothing is shown.
            if (!fm.isDestroyed) {
                transaction.commit()
            }
        }
    }
}
