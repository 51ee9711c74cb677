package tgtlib.specification;

/**
 * A specification could not be read.
 */
public class ParseException extends Exception {

  private static final long serialVersionUID = 1L;

  public ParseException() {
  }

  public ParseException(String message) {
    super(message);
  }
}
