package app.di3;

/**
 * Exposes two separate boolean states, isAvailable and isEnabled, with no required order between
 * the calls.
 */
public interface StateFlags {
    boolean isAvailable();

    boolean isEnabled();

    /** Whether the home screen asks the user for consent (privacy choices) when needed. */
    boolean isConsentCheckEnabled();
}
