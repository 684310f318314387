package app.norvator.tv.norvator.model.common

/**
 * Where a duration or cue time came from: the TV API data, or the stream metadata once loaded.
 */
enum class SourceOfDuration {
    TVAPI,
    METADATA,
}
