/*
 * Drives LanguagePickerDialog inside a real LoginActivity and reads its answer through the
 * fragment result API. A listener is registered under "select_lang" before the dialog is shown.
 * The dialog gets a two-language model, and its list is forced through measure and layout so that
 * view holders exist. The test then taps the second row and checks the captured code and that the
 * dialog is gone.
 */
package app.ui.language

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.di2.ResourceIds
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.model.tvapi.lang.LanguagesModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The language picker lists the offered languages and hands the tapped one to the screen that opened it. */
@RunWith(RobolectricTestRunner::class)
class LanguagePickerDialogTest {

    @Test
    fun tappedLanguageIsTheResult() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        var chosen: String? = null
        login.supportFragmentManager.setFragmentResultListener("select_lang", login) { _, result -> chosen = result.getString("result_chosen_lang") }
        val model = LanguagesModel.from(listOf(Triple("en", "English", null), Triple("de", "Deutsch", null)), current = "en")
        val dialog = LanguagePickerDialog(model)
        dialog.show(login.supportFragmentManager, "lang")
        // Idling the main looper runs the pending show transaction, so requireView no longer
        // throws.
        shadowOf(Looper.getMainLooper()).idle()

        val list = dialog.requireView().findViewById<RecyclerView>(ResourceIds.languageList)
        // A RecyclerView creates no rows until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 800)
        assertEquals(2, list.adapter?.itemCount)
        // Position 1 is "de", the second language of the model.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("de", chosen)
        assertEquals(false, dialog.isAdded)
    }
}
