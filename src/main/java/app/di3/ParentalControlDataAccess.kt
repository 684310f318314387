package app.di3

/**
 * Checks of the account's parental PIN against the TV API.
 */
interface ParentalControlDataAccess {
    /** True when [pin] is the account's parental PIN; false when wrong or not checkable. */
    suspend fun isPinValid(pin: String): Boolean
}
