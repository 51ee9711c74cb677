package galranor.coverage.fault;

import galranor.coverage.fault.mutators.ExpressionVisitMutator;
import galranor.coverage.fault.mutators.foms.AssociativeShiftFault;
import galranor.coverage.fault.mutators.foms.ClauseConjunctionF;
import galranor.coverage.fault.mutators.foms.ClauseDisjunctionF;
import galranor.coverage.fault.mutators.foms.ExpressionNegationFault;
import galranor.coverage.fault.mutators.foms.MissingVariableFault;
import galranor.coverage.fault.mutators.foms.OperatorReferenceFault;
import galranor.coverage.fault.mutators.foms.StuckAt;
import galranor.coverage.fault.mutators.foms.VariableNegationFault;
import galranor.coverage.fault.mutators.foms.VariableReferenceFault;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.util.Pair;

public class XorSimplifierTest {

  /** simplifyXor on and off give the same function for every mutant of every class. */
  @Test
  public void testEquivalentToXor() throws ParseException {
    // Each class returns (index, mutant) pairs through
    // getExpressionMutator(spec).getMutations(spec); only the mutant, the second element, is used.
    ExpressionVisitMutator<?>[] classes = { AssociativeShiftFault.ASF, ClauseConjunctionF.CCF, ClauseDisjunctionF.CDF,
        VariableReferenceFault.VRF, StuckAt.STUCK_AT0, StuckAt.STUCK_AT1, MissingVariableFault.MVF,
        VariableNegationFault.VNF, OperatorReferenceFault.ORF, ExpressionNegationFault.ENF };
    // The three specs together use and, or, not, xor and implies, and the third repeats variable
    // a, so the check covers repeated occurrences.
    for (String s : new String[] { "a && (b || c)", "not (a || b) && (c xor d)", "(a implies b) || not(c && a)" }) {
      Expression spec = ExpressionParser.parseAsNewBooleanExpression(s);
      // Only the spec's variables are enumerated. A mutant that named any other identifier would
      // make the default ExpressionEvaluator throw, as ExpressionEvaluatorTest shows.
      List<BooleanVar> vars = IDExprCollector.getBoolVarsFromId(spec);
      for (ExpressionVisitMutator<?> m : classes)
        for (Pair<Integer, Expression> p : m.getExpressionMutator(spec).getMutations(spec))
          assertEquivalent(vars, BinaryExpression.mkBinExpr(spec, Operator.XOR, p.getSecond()),
              XorSimplifier.simplify(spec, p.getSecond()));
    }
  }

  @Test
  public void testDropsCommonContext() throws ParseException {
    // The two sides differ only in true versus false inside the or, and true xor c reduces to not
    // c. The shared context a stays as a conjunct, which gives a and not c.
    Assert.assertEquals("a and not c", XorSimplifier.simplify(ExpressionParser.parseAsNewBooleanExpression("a && (true || c)"),
        ExpressionParser.parseAsNewBooleanExpression("a && (false || c)")).toString());
    // Identical spec and mutant can never differ, so the result is the constant false.
    Assert.assertEquals("false", XorSimplifier.simplify(ExpressionParser.parseAsNewBooleanExpression("a || b"),
        ExpressionParser.parseAsNewBooleanExpression("a || b")).toString());
  }

  /**
   * Compares e1 and e2 on all 2^n assignments of the n variables; bit i of bits gives variable i's
   * value as the string "true" or "false". For two variables, bits = 2 sets vars[0] false and
   * vars[1] true.
   */
  public static void assertEquivalent(List<BooleanVar> vars, Expression e1, Expression e2) {
    for (int bits = 0; bits < 1 << vars.size(); bits++) {
      Map<BooleanVar, String> state = new HashMap<BooleanVar, String>();
      for (int i = 0; i < vars.size(); i++)
        state.put(vars.get(i), String.valueOf((bits >> i & 1) == 1));
      // The message includes both expressions and the failing assignment, so a mismatch shows its
      // truth-table row.
      Assert.assertEquals(e1 + " / " + e2 + " at " + state, new ExpressionEvaluator(state).evaluate(e1),
          new ExpressionEvaluator(state).evaluate(e2));
    }
  }
}
