/*
 * Builds every order-2 combination of the ORF and VNF classes, then checks their abbreviated names
 * and order and the mutants of one combination on a && b.
 */
package galranor.coverage.fault.higherorder;

import galranor.coverage.fault.mutators.ExpressionVisitMutator;
import galranor.coverage.fault.mutators.foms.OperatorReferenceFault;
import galranor.coverage.fault.mutators.foms.VariableNegationFault;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.util.Pair;

public class NFaultsExprVisitorTest {

  /** All ordered pairs, last position fastest; each applies the second class to every mutant of the first. */
  @Test
  public void testCombinations() throws ParseException {
    // Two classes at order 2 give 2 × 2 = 4 visitors. Each is named H2_, its index, then its
    // classes in order, with the last position changing fastest.
    Iterator<NFaultsExprVisitor> it = NFaultsExprVisitor.makeAllCombinations(2,
        new ExpressionVisitMutator<?>[] { OperatorReferenceFault.ORF, VariableNegationFault.VNF });
    List<NFaultsExprVisitor> all = new ArrayList<NFaultsExprVisitor>();
    while (it.hasNext())
      all.add(it.next());
    List<String> names = new ArrayList<String>();
    for (NFaultsExprVisitor v : all)
      names.add(v.getAbbrvName());
    Assert.assertEquals("[H2_0_ORF_ORF_, H2_1_ORF_VNF_, H2_2_VNF_ORF_, H2_3_VNF_VNF_]", names.toString());
    Expression e = ExpressionParser.parseAsNewBooleanExpression("a && b");
    List<String> mutants = new ArrayList<String>();
    // Combination 1 applies ORF then VNF. ORF turns a && b into its only variant, a or b, and VNF
    // then negates each variable of that mutant in turn.
    for (Pair<Integer, Expression> p : all.get(1).getExpressionMutator(e).getMutations(e))
      mutants.add(p.getSecond().toString());
    Assert.assertEquals("[not a or b, a or not b]", mutants.toString());
  }
}
