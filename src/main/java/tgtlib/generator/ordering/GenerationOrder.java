package tgtlib.generator.ordering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Gives the predicates in the order of the given collection.
 */
public class GenerationOrder<TC> implements TPProcessor<TC> {

  private final List<TC> tps;
  private int pos = 0;

  public GenerationOrder(Collection<? extends TC> tps) {
    this.tps = new ArrayList<TC>(tps);
  }

  @Override
  public TC next() {
    return pos < tps.size() ? tps.get(pos++) : null;
  }

  @Override
  public void reset() {
    pos = 0;
  }
}
