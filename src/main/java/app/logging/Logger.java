/*
 * Declares a leveled logging contract with tagged-message, format-and-arguments and throwable
 * forms, plus checks on whether debug and info output is enabled.
 */
package app.logging;

public interface Logger {
  void logDebug(String tag, Object message, Object message1);

  boolean isDebugEnabled();

  void logInfo(String tag, Object message, Object message1);

  /**
   * Takes a format string followed by its arguments instead of a tag and two message objects.
   */
  void logInfoArgs(String format, Object... args);

  void logWarn(String tag, Object message, Object message1);

  boolean isInfoEnabled();

  void logWarnArgs(String format, Object... args);

  void logWarnThrowable(String message, Throwable throwable);

  void logErrorThrowable(String message, Throwable throwable);

  void logErrorArgs(String format, Object... args);

  void logTrace(String tag, Object message);

  void logVerbose(String tag, Object message);

  void logTraceMessage(String message);

  void logFine(String message, Object message1);

  void logFineThrowable(String message, Throwable throwable);

  void logFineMessage(String message);
}
