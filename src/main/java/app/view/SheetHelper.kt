package app.view

import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Shared set-up of the app's bottom sheets: they open fully expanded and keep that height, so a
 * drag down hides them instead of stopping half way.
 */
object SheetHelper {

    /** The container the sheet's content sits in, or null while the dialog has no window yet. */
    @JvmStatic
    fun sheetView(fragment: BottomSheetDialogFragment): View? =
        fragment.dialog?.findViewById(com.google.android.material.R.id.design_bottom_sheet)

    @JvmStatic
    fun behavior(fragment: BottomSheetDialogFragment): BottomSheetBehavior<FrameLayout>? =
        (fragment.dialog as? BottomSheetDialog)?.behavior

    /** Opens the sheet expanded. */
    @JvmStatic
    fun prepareSheet(fragment: BottomSheetDialogFragment) {
        behavior(fragment)?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /** Lets the content decide the sheet's height: the peek height follows the content's. */
    @JvmStatic
    fun adjustSheet(fragment: BottomSheetDialogFragment) {
        val content = fragment.view ?: return
        content.post {
            behavior(fragment)?.let { behavior ->
                if (content.height > 0) behavior.peekHeight = content.height
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
