package app.di.payment

import android.os.Looper
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.di2.ResourceIds
import app.norvator.tv.norvator.model.packages.LocalizedText
import app.norvator.tv.norvator.model.packages.PackageData
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import login.LogActionDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The package screen: the plans the account may buy, and signing in before buying. */
@RunWith(RobolectricTestRunner::class)
class PackageSelectionFragmentTest {

    @Test
    fun plansOfferedAndSignInBeforeBuying() {
        val label = listOf(LocalizedText("en", "Buy"))
        val plans = listOf(
            ServicePlan("basic", actionLabel = label),
            // Offered to business accounts only, so this account does not see it.
            ServicePlan("pro", actionLabel = label, labels = listOf("business"))
        )
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The rows are not laid out (no room): their buttons need the store theme this build lacks.
        val host = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(FrameLayout(activity).apply { addView(host, FrameLayout.LayoutParams(MATCH_PARENT, 0)) })
        val fragment = PackageSelectionFragment().apply {
            arguments = bundleOf("packageData" to PackagesModel(PackageData("pkg-1", servicePlans = plans)))
        }
        activity.supportFragmentManager.beginTransaction().add(host.id, fragment).commitNow()
        idle()

        val list = fragment.requireView().findViewById<RecyclerView>(ResourceIds.plansRecyclerView)
        // Header, the one plan this account may buy, purchase row.
        assertEquals(3, list.adapter!!.itemCount)

        // The user answers the sign-in-or-register question with "sign in": the TV API login opens.
        activity.supportFragmentManager.setFragmentResult(
            LogActionDialog.REQUEST_KEY, bundleOf(LogActionDialog.RESULT_KEY to LogActionDialog.LogAction.SIGN_IN_TVAPI)
        )
        idle()
        assertEquals(TvApiLoginActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

}
