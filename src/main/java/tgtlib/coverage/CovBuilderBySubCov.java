package tgtlib.coverage;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestPredicate;

/**
 * A coverage made of the coverages of the registered builders: the tree has one child per
 * registration, in order, each the tree of that builder (possibly empty).
 */
public abstract class CovBuilderBySubCov<S, TC extends TestPredicate<?, ?>, C> implements CoverageBuilder<S, C> {

  private static final Logger logger = Logger.getLogger(CovBuilderBySubCov.class);

  private final String name;
  private final CoverageTreeFactory<C> factory;
  private final List<CoverageBuilder<? super S, ? extends C>> subBuilders = new ArrayList<CoverageBuilder<? super S, ? extends C>>();

  protected CovBuilderBySubCov(String name, CoverageTreeFactory<C> factory) {
    this.name = name;
    this.factory = factory;
  }

  public void register(CoverageBuilder<? super S, ? extends C> sub) {
    subBuilders.add(sub);
  }

  @Override
  public C getTPTree(S spec) {
    C root = factory.createCoverage(name);
    for (CoverageBuilder<? super S, ? extends C> sub : subBuilders) {
      logger.debug(name + ": coverage of " + sub.getCoveragePrefix());
      factory.addSubCoverage(root, sub.getTPTree(spec));
    }
    return root;
  }

  @Override
  public String getCoveragePrefix() {
    return name;
  }
}
