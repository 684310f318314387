package subtitles

/** The series subtitle maker, under the name the asset lists use. */
typealias SeriesVodSubtitle = subtitle.SeriesVodSubtitle
