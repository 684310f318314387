package ui;

/**
 * noOp() has an empty body, so calling it has no effect.
 */
public final class NoOps {
    public static void noOp() {}
}
