/*
 * Result when the rental did not succeed; play stays false.
 */
package app.rent

object RentCancelled : RentResult()
