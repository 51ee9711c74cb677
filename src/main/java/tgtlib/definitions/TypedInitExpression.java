package tgtlib.definitions;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.type.Type;
import tgtlib.definitions.expression.type.Variable;

/**
 * A variable: an identifier with its type and an initial value (may be null). Variables with the
 * same name are equal.
 */
public class TypedInitExpression implements Variable {

  protected final IdExpression id;
  protected final Type type;
  protected final Expression init;

  public TypedInitExpression(IdExpression id, Type type, Expression init) {
    this.id = id;
    this.type = type;
    this.init = init;
  }

  /**
   * The type is the one the identifier was created with.
   */
  public TypedInitExpression(IdExpression id, Expression init) {
    this(id, id.getType(), init);
  }

  @Override
  public boolean isControlled() {
    return false;
  }

  @Override
  public Expression getValue() {
    return init;
  }

  @Override
  public Type getType() {
    return type;
  }

  @Override
  public String getName() {
    return id.getIdString();
  }

  @Override
  public IdExpression getIdExpression() {
    return id;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TypedInitExpression && getName().equals(((TypedInitExpression) o).getName());
  }

  @Override
  public int hashCode() {
    return getName().hashCode();
  }

  @Override
  public String toString() {
    return getName();
  }
}
