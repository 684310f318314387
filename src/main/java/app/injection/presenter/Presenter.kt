package app.injection.presenter

import app.di3.StateFlags
import app.di3.Translator
import app.prefs.SharedPrefs
import app.presenter.factory.DataMapper
import app.stopmarker.Transaction
import app.usecase.RemovedMemberUseCase
import subtitle.SeriesVodSubtitle

/**
 * What the asset rows of a page work with, as [PresenterFactory] builds it: the episode
 * collection the rows list, the asset mapping, subtitles and requests, and the device's
 * [featureLevel].
 */
class Presenter(
    val removedMemberUseCase: RemovedMemberUseCase,
    val translator: Translator,
    val permissionManager: StateFlags,
    val sharedPrefs: SharedPrefs,
    val episodeCollection: String,
    val dataMapper: DataMapper,
    val tvApiTransaction: Transaction,
    val seriesVodSubtitle: SeriesVodSubtitle,
    val featureLevel: Int
)
