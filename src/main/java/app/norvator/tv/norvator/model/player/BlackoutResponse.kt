package app.norvator.tv.norvator.model.player

/** The TV API's blackout answer is the schedule itself. */
typealias BlackoutResponse = Blackout
