/*
 * Holds a specification, the coverage tree built for it, and the reader that loads it. A project
 * made from a reader starts with neither specification nor tree until its tool sets both.
 */
package tgtlib.project;

import java.io.InputStreamReader;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.specification.SpecReader;
import tgtlib.specification.Specification;

/**
 * A specification S with its coverage tree C of test predicates TC, covered by tests T.
 */
public abstract class Project<S extends Specification, TC extends TestPredicate<?, ?>, T extends TestSequence<?>, C> {

  public S specification;
  private C testTree;
  private final SpecReader<? extends S> specReader;

  protected Project(SpecReader<? extends S> reader) {
    this.specReader = reader;
  }

  protected Project(S spec, C tree) {
    // With no reader, getSpecReader returns null, so such a project cannot load a specification
    // itself.
    this.specReader = null;
    this.specification = spec;
    this.testTree = tree;
  }

  public C getTestTree() {
    return testTree;
  }

  public void setTestTree(C tree) {
    this.testTree = tree;
  }

  public SpecReader<? extends S> getSpecReader() {
    return specReader;
  }

  public abstract boolean readTest(InputStreamReader in);
}
