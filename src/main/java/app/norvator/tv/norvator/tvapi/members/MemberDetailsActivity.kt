package app.norvator.tv.norvator.tvapi.members

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.tvapi.Member
import com.google.gson.Gson

/**
 * Hosts [MemberDetailsFragment] (and the avatar picker it opens) for the member list, which waits
 * for its answer.
 */
class MemberDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.fragmentContainer })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, MemberDetailsFragment().apply { arguments = intent.extras })
                .commit()
        }
    }

    companion object {
        const val EXTRA_MEMBER = "member"

        /** Opens the details of [member], or an empty one to add a member when it is null. */
        fun intent(context: Context, member: Member?, gson: Gson): Intent =
            Intent(context, MemberDetailsActivity::class.java).putExtra(EXTRA_MEMBER, member?.let { gson.toJson(it) })
    }
}
