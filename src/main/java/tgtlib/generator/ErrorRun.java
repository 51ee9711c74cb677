package tgtlib.generator;

/**
 * The run of an external tool failed.
 */
public class ErrorRun extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public ErrorRun() {
  }

  public ErrorRun(String message) {
    super(message);
  }
}
