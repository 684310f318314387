package utils

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The sheet set-up of [app.view.SheetHelper] in the two steps of a fragment's start. */
object SheetHelper {
    @JvmStatic
    fun setupOnStart(fragment: BottomSheetDialogFragment) = app.view.SheetHelper.prepareSheet(fragment)

    @JvmStatic
    fun setupOnViewCreated(fragment: BottomSheetDialogFragment) {
        app.view.SheetHelper.behavior(fragment)?.skipCollapsed = true
        app.view.SheetHelper.adjustSheet(fragment)
    }
}
