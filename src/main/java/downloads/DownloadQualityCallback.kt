package downloads

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.details.view.DownloadQualityView
import app.norvator.tv.norvator.tvapi.details.view.QualitySelection
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/**
 * The download settings' answer to a quality pick: a quality chosen in settings becomes the one
 * every download uses without asking (the view marks it and remembers it).
 */
class DownloadQualityCallback(private val view: DownloadQualityView) : DownloadQualityView.QualityCallback {

    override fun onQualitySelected(asset: ShortAsset?, quality: QualitySelection) {
        view.setQualityCheckbox(quality)
    }

    /** A pick refused (Wi-Fi only while on mobile data) leaves the stored quality as it was. */
    override fun onQualityFailed(asset: ShortAsset?, quality: QualitySelection, downloadState: DownloadState) = Unit
}
