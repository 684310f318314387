package app.di.payment

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.di2.ResourceIds
import app.norvator.tv.norvator.ExApplication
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

/** The package screen: the plans the account may buy, and sign-in before buying. */
@RunWith(RobolectricTestRunner::class)
class PackageSelectionFragmentTest {

    @Test
    fun buyingAPlanAsksToSignInFirst() {
        ExApplication.appComponent().appPreferences.setPaymentEnabled(true)
        val label = listOf(LocalizedText("en", "Buy"))
        val plans = listOf(
            ServicePlan("basic", actionLabel = label),
            // Offered to business accounts only, so this account does not see it.
            ServicePlan("pro", actionLabel = label, labels = listOf("business"))
        )
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = PackageSelectionFragment().apply {
            arguments = bundleOf("packageData" to PackagesModel(PackageData("pkg-1", servicePlans = plans)))
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()

        val list = fragment.requireView().findViewById<RecyclerView>(ResourceIds.plansRecyclerView).laidOut()
        // Header, the one plan this account may buy, purchase row.
        assertEquals(3, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(ResourceIds.actionButton).performClick()
        idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<LogActionDialog>().single()
        (dialog.dialog as AlertDialog).listView.performItemClick(null, 0, 0) // sign in
        idle()
        assertEquals(TvApiLoginActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun RecyclerView.laidOut(): RecyclerView = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 2000)
    }
}
