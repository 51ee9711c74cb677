package tgtlib.specification;

import java.util.Collection;

import tgtlib.definitions.expression.type.Variable;

/**
 * A named specification with its variables and its axioms.
 */
public abstract class Specification {

  private final String name;

  protected Specification(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public abstract Collection<? extends Variable> getVariables();

  public abstract Collection<Axiom> getAxiom();
}
