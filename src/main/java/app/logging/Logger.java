package app.logging;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static logging facade that forwards each call to every registered {@link Tree}.
 */
public final class Logger {

  private static final List<Tree> listeners = new CopyOnWriteArrayList<Tree>();

  /**
   * A {@link Tree} that forwards each logging call to all registered trees.
   */
  private static final Tree treeProxy = new Tree() {
    @Override public void info(String message, Object... args) {
      List<Tree> trees = listeners;
      for (int i = 0, size = trees.size(); i < size; i++) {
        trees.get(i).info(message, args);
      }
    }

    @Override public void error(Throwable t, String message, Object... args) {
      List<Tree> trees = listeners;
      for (int i = 0, size = trees.size(); i < size; i++) {
        trees.get(i).error(t, message, args);
      }
    }

    @Override protected void log(int priority, String tag, String message, Throwable t) {
      throw new AssertionError("Missing override for log method.");
    }
  };

  /** Adds a tree that every later logging call is forwarded to. */
  public static void register(Tree tree) {
    listeners.add(tree);
  }

  // Static methods that forward to all registered trees.
  public static void info(String message, Object... args) {
    treeProxy.info(message, args);
  }

  public static void error(Throwable t, String message, Object... args) {
    treeProxy.error(t, message, args);
  }

  /**
   * A destination for logging calls.
   */
  public static abstract class Tree {
    private final ThreadLocal<String> explicitTag = new ThreadLocal<String>();

    String popTag() {
      String tag = explicitTag.get();
      if (tag != null) {
        explicitTag.remove();
      }
      return tag;
    }

    /**
     * Log an informational message with optional format args.
     */
    public void info(String message, Object... args) {
      prepareAndLog(Log.INFO, null, message, args);
    }

    public void error(Throwable t, String message, Object... args) {
      prepareAndLog(Log.ERROR, t, message, args);
    }

    private void prepareAndLog(int priority, Throwable t, String message, Object... args) {
      if (!isLoggable(priority)) {
        return;
      }
      if (message != null && message.length() == 0) {
        message = null;
      }
      if (message == null) {
        if (t == null) {
          return; // Swallow message if it's null and there's no throwable.
        }
        message = Log.getStackTraceString(t);
      } else {
        if (args.length > 0) {
          message = String.format(message, args);
        }
        if (t != null) {
          message += "\n" + Log.getStackTraceString(t);
        }
      }
      log(priority, popTag(), message, t);
    }

    /**
     * Write a log message to its destination. Called for all level-specific methods by default.
     *
     * @param priority Log level. See {@link Log} for constants.
     * @param tag      Tag for the message, or null.
     * @param message  Message to log
     * @param t        Accompanying exceptions. Null if not present.
     */
    protected abstract void log(int priority, String tag, String message, Throwable t);

    /**
     * Return whether a message at {@code priority} should be logged.
     */
    protected boolean isLoggable(int priority) {
      return true;
    }
  }
}
