package tgtlib.definitions;

import tgtlib.definitions.expression.Expression;

/**
 * A condition with a name, printed as <code>&lt;name, condition&gt;</code>.
 */
public class NamedTerm {

  protected final String name;
  protected Expression condition;

  public NamedTerm(String name, Expression condition) {
    this.name = name;
    this.condition = condition;
  }

  public String getName() {
    return name;
  }

  public Expression getCondition() {
    return condition;
  }

  /**
   * Subclasses whose condition grows (a collection of conditions) replace it here.
   */
  protected void setCondition(Expression condition) {
    this.condition = condition;
  }

  @Override
  public String toString() {
    return "<" + name + ", " + condition + ">";
  }
}
