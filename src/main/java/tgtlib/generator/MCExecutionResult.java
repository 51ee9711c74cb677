package tgtlib.generator;

/**
 * The result of one solver run. It may hold resources until closed.
 */
public abstract class MCExecutionResult {

  public MCExecutionResult() {
  }

  public abstract void close();

  public abstract boolean isValid();
}
