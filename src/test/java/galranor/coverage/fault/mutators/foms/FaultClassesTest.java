/*
 * Fixes the exact mutant list, and its order, that each first-order fault class produces on a
 * plain spec and on one with negations. The mutants helper parses a spec, takes the class's
 * mutator for it and prints the mutant strings as a list.
 */
package galranor.coverage.fault.mutators.foms;

import galranor.coverage.fault.mutators.ExpressionVisitMutator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.util.Pair;

public class FaultClassesTest {

  /**
   * An empty mutation list prints as "[]", which the single-variable VRF case relies on.
   */
  private static String mutants(ExpressionVisitMutator<?> m, String spec) throws ParseException {
    Expression e = ExpressionParser.parseAsNewBooleanExpression(spec);
    List<String> result = new ArrayList<String>();
    for (Pair<Integer, Expression> p : m.getExpressionMutator(e).getMutations(e))
      result.add(p.getSecond().toString());
    return result.toString();
  }

  /** Every class on one expression: points in pre-order, candidates from the enclosing connective. */
  @Test
  public void testEachClass() throws ParseException {
    String s = "a && (b || c)";
    Assert.assertEquals("[(a and b) or c]", mutants(AssociativeShiftFault.ASF, s));
    // The occurrence of a gets one mutant for each of b and c, while b and c each get only the
    // other variable of their own or. The same candidate sets drive CDF and VRF below.
    Assert.assertEquals("[(a and b) and (b or c), (a and c) and (b or c), a and ((b and c) or c), a and (b or (c and b))]",
        mutants(ClauseConjunctionF.CCF, s));
    Assert.assertEquals("[(a or b) and (b or c), (a or c) and (b or c), a and ((b or c) or c), a and (b or (c or b))]",
        mutants(ClauseDisjunctionF.CDF, s));
    Assert.assertEquals("[b and (b or c), c and (b or c), a and (c or c), a and (b or b)]",
        mutants(VariableReferenceFault.VRF, s));
    // One mutant per variable occurrence, visited in pre-order a, b, c; constants take each
    // occurrence's place.
    Assert.assertEquals("[false and (b or c), a and (false or c), a and (b or false)]", mutants(StuckAt.STUCK_AT0, s));
    Assert.assertEquals("[true and (b or c), a and (true or c), a and (b or true)]", mutants(StuckAt1.STUCK_AT1, s));
    // Removing a variable also removes its connective, so the sibling operand takes the parent's
    // place.
    Assert.assertEquals("[b or c, a and c, a and b]", mutants(MissingVariableFault.MVF, s));
    Assert.assertEquals("[not a and (b or c), a and (not b or c), a and (b or not c)]",
        mutants(VariableNegationFault.VNF, s));
    // One mutant per binary connective: root first, and each swaps and with or.
    Assert.assertEquals("[a or (b or c), a and (b and c)]", mutants(OperatorReferenceFault.ORF, s));
    // Each connective subexpression is negated in turn, root first, while single variables are
    // left to VNF.
    Assert.assertEquals("[not(a and (b or c)), a and not(b or c)]", mutants(ExpressionNegationFault.ENF, s));
  }

  /** Under a not: a negated variable loses its not, a negated connective its not, MVF drops the literal. */
  @Test
  public void testUnderNot() throws ParseException {
    String s = "not (a && b) || not c";
    // The two variables under not(a and b) gain a not, but not c loses its existing not and
    // becomes c.
    Assert.assertEquals("[not(not a and b) or not c, not(a and not b) or not c, not(a and b) or c]",
        mutants(VariableNegationFault.VNF, s));
    // Negating the root adds a not. The already negated not(a and b) drops its not instead of
    // gaining a second.
    Assert.assertEquals("[not(not(a and b) or not c), (a and b) or not c]", mutants(ExpressionNegationFault.ENF, s));
    // Dropping c removes the whole literal not c together with the or, leaving the left operand
    // alone.
    Assert.assertEquals("[not b or not c, not a or not c, not(a and b)]", mutants(MissingVariableFault.MVF, s));
    // A lone variable has no other variable to substitute, so VRF gives no mutants.
    Assert.assertEquals("[]", mutants(VariableReferenceFault.VRF, "a"));
  }
}
