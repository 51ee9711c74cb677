package galranor.coverage.fault.mutators.foms;

import galranor.coverage.fault.mutators.ExpressionFixedVisitMutator;
import galranor.coverage.fault.mutators.FaultExpressionVisitor;

import java.util.Collections;
import java.util.List;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.type.BoolType;

/**
 * Stuck-at fault: a condition (not a constant) is replaced by the constant value, nothing is
 * folded. A constant left by an earlier fix is no point: brimezo's fixing loop would flip it forever.
 */
public abstract class StuckAt extends ExpressionFixedVisitMutator<StuckAt.Visitor> {

  public static final StuckAt0 STUCK_AT0 = new StuckAt0();

  public static final StuckAt1 STUCK_AT1 = new StuckAt1();

  private final boolean value;

  StuckAt(boolean value) {
    this.value = value;
  }

  @Override
  public String getAbbrvName() {
    return value ? "SA1" : "SA0";
  }

  @Override
  protected List<Expression> mutate(Expression e) {
    return e.accept(new Visitor(value ? BoolType.TRUE_CONST : BoolType.FALSE_CONST));
  }

  static final class Visitor extends FaultExpressionVisitor {
    private final Expression constant;

    Visitor(Expression constant) {
      this.constant = constant;
    }

    @Override
    protected List<Expression> mutateCondition(Expression c) {
      if (c == BoolType.TRUE_CONST || c == BoolType.FALSE_CONST)
        return Collections.emptyList();
      return Collections.singletonList(constant);
    }
  }
}
