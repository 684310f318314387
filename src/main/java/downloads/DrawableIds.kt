package downloads

import app.di2.R

/** Drawable ids of the download state, read by name. */
object DrawableIds {
    /** Background of an action while its download runs. */
    @JvmField val drawableDownloading: Int = R.drawable.ic_download_progress
}
