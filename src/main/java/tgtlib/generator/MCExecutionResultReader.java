package tgtlib.generator;

import java.io.IOException;
import java.io.Reader;

/**
 * The output of an external tool, read by the analysis. Valid until closed.
 */
public class MCExecutionResultReader extends MCExecutionResult {

  private final Reader in;
  private boolean valid = true;

  public MCExecutionResultReader(Reader in) {
    this.in = in;
  }

  public Reader getMcOutputreader() {
    return in;
  }

  @Override
  public void close() {
    valid = false;
    try {
      in.close();
    } catch (IOException e) {
      // nothing left to read anyway
    }
  }

  @Override
  public boolean isValid() {
    return valid;
  }
}
