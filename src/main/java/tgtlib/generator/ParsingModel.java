package tgtlib.generator;

/**
 * The output of an external tool could not be parsed into a model.
 */
public class ParsingModel extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public ParsingModel() {
  }

  public ParsingModel(String message) {
    super(message);
  }
}
