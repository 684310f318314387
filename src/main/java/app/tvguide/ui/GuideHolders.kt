package app.tvguide.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Makes the guide's rows for a [GuideAdapter]: programme rows [itemHeight] px high, which call
 * [onProgramFinished] when their programme ends, and replay rows.
 */
fun guideHolderFactory(
    itemHeight: Int,
    onProgramFinished: () -> Unit,
): (ViewGroup, GuideAdapter.ItemType) -> RecyclerView.ViewHolder = { parent, type ->
    val inflater = LayoutInflater.from(parent.context)
    when (type) {
        GuideAdapter.ItemType.PROGRAM ->
            ProgramViewHolder(inflater.inflate(res.R.layout.guide_program_row, parent, false), itemHeight, onProgramFinished)
        GuideAdapter.ItemType.REPLAY ->
            ReplayViewHolder(inflater.inflate(res.R.layout.guide_replay_row, parent, false))
    }
}
