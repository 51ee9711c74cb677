package tgtlib.generator;

/**
 * The solver or model checker could not be run to an answer.
 */
public class ModelCheckerExecutionException extends Exception {

  private static final long serialVersionUID = 1L;

  public ModelCheckerExecutionException(String message) {
    super(message);
  }

  public ModelCheckerExecutionException(Throwable cause) {
    super(cause);
  }

  public ModelCheckerExecutionException(String message, Throwable cause) {
    super(message, cause);
  }
}
