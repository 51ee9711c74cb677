package tgtlib.specification;

import java.io.Reader;

/**
 * Reads specifications of kind S from files with the given extension.
 */
public abstract class SpecReader<S extends Specification> {

  protected SpecReader() {
  }

  public abstract String getFileExtension();

  public abstract S read(Reader in) throws ParseException;
}
