package tgtlib.generator;

/**
 * An external tool could not be started, or gave no output.
 */
public class NotRun extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public NotRun() {
  }

  public NotRun(String message) {
    super(message);
  }
}
