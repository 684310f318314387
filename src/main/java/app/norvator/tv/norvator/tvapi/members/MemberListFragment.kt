/*
 * Lists the household members from MemberDataAccess in a RecyclerView, followed by one extra add
 * row. Tapping a member or the add row launches MemberDetailsActivity through an activity-result
 * launcher, and an OK result reloads the list. The fragment is its own Presenter and
 * Presenter.Callback, so row clicks come back to onMemberClicked and onAddMemberClicked. Those
 * hand the chosen member, serialised with the injected Gson, or null to the details screen.
 * Injection happens in onCreateView, before loadMembers runs from onViewCreated.
 */
package app.norvator.tv.norvator.tvapi.members

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di3.MemberDataAccess
import app.di3.Translator
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.data
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.launch
import recycler.ItemData

/**
 * The household members (from the settings page and the home's members entry): a
 * [SettingsMemberViewHolder] row per member and an add row. A member opens its details to edit or
 * delete it, the add row opens empty details; the list reloads when the details answer.
 */
class MemberListFragment : Fragment(), Presenter, Presenter.Callback {

    lateinit var members: MemberDataAccess
        @Inject set

    lateinit var translator: Translator
        @Inject set

    lateinit var gson: Gson
        @Inject set

    private var items: List<Member> = emptyList()

    /**
     * Registered when the fragment is constructed, as the result API requires. Only RESULT_OK
     * triggers a reload, so any other result keeps the current rows.
     */
    private val details = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) loadMembers()
    }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // One row more than the members, for the trailing add row. With no members loaded the
        // count is 1 and only the add row shows.
        override fun getItemCount() = items.size + 1

        // Positions 0 until items.size are members and the last position is the add row. For
        // example, with 3 members position 3 is TYPE_ADD.
        override fun getItemViewType(position: Int) = if (position < items.size) TYPE_MEMBER else TYPE_ADD

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == TYPE_MEMBER) SettingsMemberViewHolder.create(parent, false, true) { view, _, _ -> view }
            else TextItemViewHolder.create(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is SettingsMemberViewHolder) {
                // The holder gets the member's id and a reference to onMemberClicked, so a tap
                // reports only the id, which selectMember looks up again in items.
                items[position].run { holder.bind(id, name, icon.url, ::onMemberClicked) }
            } else if (holder is TextItemViewHolder) {
                holder.bind(ItemData(TYPE_ADD, translator.translate(KEY_ADD)), this@MemberListFragment, null)
                holder.itemView.setOnClickListener { onAddMemberClicked() }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        ExApplication.component().inject(this)
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MemberListFragment.adapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = loadMembers()

    /**
     * Launched on the view lifecycle scope, so it is cancelled when the view is destroyed. When
     * getMembers yields no data, the previous items stay and the adapter is not refreshed.
     */
    override fun loadMembers() {
        viewLifecycleOwner.lifecycleScope.launch {
            members.getMembers().data?.let {
                items = it
                // The whole list is refreshed, since the add row's position moves with the member
                // count.
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onMemberClicked(memberId: String) = selectMember(memberId)

    override fun selectMember(memberId: String) {
        // The id must belong to a loaded member, because first throws when none matches.
        details.launch(MemberDetailsActivity.intent(requireContext(), items.first { it.id == memberId }, gson))
    }

    override fun onAddMemberClicked() {
        // A null member produces an empty details screen, which is the add case.
        details.launch(MemberDetailsActivity.intent(requireContext(), null, gson))
    }

    private companion object {
        const val TYPE_MEMBER = 0
        const val TYPE_ADD = 1
        const val KEY_ADD = "sg.ui.member.add"
    }
}
