package extensions

import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

private fun BottomSheetDialogFragment.sheet(): View? =
    (dialog as? BottomSheetDialog)?.findViewById(com.google.android.material.R.id.design_bottom_sheet)

/**
 * Prepares the sheet of [fragment] once it is shown: full width, never hideable by half-swipes
 * (dragging down past the peek still dismisses), and skipping the collapsed state.
 */
fun setup(fragment: BottomSheetDialogFragment) {
    val sheet = fragment.sheet() ?: return
    sheet.layoutParams = sheet.layoutParams?.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
    BottomSheetBehavior.from(sheet).apply {
        skipCollapsed = true
        isHideable = true
    }
}

/** Opens the sheet of [fragment] fully. */
fun expand(fragment: BottomSheetDialogFragment) {
    val sheet = fragment.sheet()
    if (sheet != null) {
        BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
    } else {
        (fragment.dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
