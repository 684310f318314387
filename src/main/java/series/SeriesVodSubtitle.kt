package series

/** The series package's name for [subtitle.SeriesVodSubtitle]. */
typealias SeriesVodSubtitle = subtitle.SeriesVodSubtitle
