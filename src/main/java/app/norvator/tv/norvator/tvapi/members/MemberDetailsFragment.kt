package app.norvator.tv.norvator.tvapi.members

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.di3.MemberDataAccess
import app.di3.Translator
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.NorvatorError
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import com.google.gson.Gson
import images.loadImage
import javax.inject.Inject
import kotlinx.coroutines.launch
import retrofit2.HttpException
import viewmodel.MemberViewModel

/**
 * Adds a household member, or edits one (name, kids profile, the avatar picked in
 * [MemberSelectionFragment]) and deletes it, through the member repository. Done, it answers its
 * screen with the member's id ([setResultWithMemberId]; none after a delete); a refusal of the
 * TV API (an empty name, the member limit) shows its message.
 */
class MemberDetailsFragment : Fragment() {

    lateinit var members: MemberDataAccess
        @Inject set

    lateinit var translator: Translator
        @Inject set

    lateinit var gson: Gson
        @Inject set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        ExApplication.component().inject(this)
        return inflater.inflate(R.layout.fragment_member_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val member = arguments?.getString(MemberDetailsActivity.EXTRA_MEMBER)?.let { gson.fromJson(it, Member::class.java) }
        // Shared with the avatar picker, which sets the icon picked.
        val viewModel = ViewModelProvider(requireActivity(), ExApplication.viewModelFactory())[MemberViewModel::class.java]
        val name = view.findViewById<EditText>(R.id.memberName)
        val kids = view.findViewById<CheckBox>(R.id.memberKids)
        val error = view.findViewById<TextView>(R.id.memberError)
        name.hint = translator.translate(KEY_NAME)
        kids.text = translator.translate(KEY_KIDS)
        // Back from the picker, the view's restored state (what was typed) replaces these.
        member?.let { name.setText(it.name); kids.isChecked = it.kids }
        val avatar = view.findViewById<ImageView>(R.id.memberAvatar)
        avatar.setOnClickListener { MemberSelectionFragment.show(parentFragmentManager, id) }
        viewModel.getSelectedMemberIcon().observe(viewLifecycleOwner) { picked -> avatar.loadImage((picked ?: member?.icon)?.url) }

        view.findViewById<TextView>(R.id.memberSave).apply {
            text = translator.translate(KEY_SAVE)
            setOnClickListener {
                val icon = viewModel.getSelectedMemberIcon().value ?: member?.icon ?: MemberIcon("")
                val edited = Member(member?.id.orEmpty(), name.text.toString(), kids.isChecked, icon)
                request(error) { if (member == null) members.addMember(edited) else members.updateMember(edited) }
            }
        }
        view.findViewById<TextView>(R.id.memberDelete).apply {
            text = translator.translate(KEY_DELETE)
            visibility = if (member == null) View.GONE else View.VISIBLE
            setOnClickListener { request(error) { members.deleteMember(member!!.id) } }
        }
    }

    /** Runs [call]; success answers with the member's id and closes, a refusal shows its message. */
    private fun request(error: TextView, call: suspend () -> Result<Any>) = viewLifecycleOwner.lifecycleScope.launch {
        when (val result = call()) {
            is SuccessResult -> requireActivity().run {
                setResultWithMemberId((result.data as? Member)?.id)
                finish()
            }
            is ErrorResult -> error.text = messageOf(result.error)
        }
    }

    /** The message of the TV API's error body, else the failure's own. */
    private fun messageOf(error: Throwable): String =
        (error as? HttpException)?.response()?.errorBody()?.string()
            ?.let { runCatching { gson.fromJson(it, NorvatorError::class.java).message }.getOrNull() }
            ?.takeIf { it.isNotBlank() } ?: error.message.orEmpty()

    private companion object {
        const val KEY_NAME = "sg.ui.member.name"
        const val KEY_KIDS = "sg.ui.member.kids"
        const val KEY_SAVE = "sg.ui.action.save"
        const val KEY_DELETE = "sg.ui.action.delete"
    }
}
