/*
 * Tests the unique-model collection iterator. The expression builder is checked on one- and
 * two-variable assignments. The full collection loop is then run against two incremental
 * generators over boolean variables a and b. Both generator tests first set the global witness
 * mode that the iterator asserts, then share the same predicate sequence and expectations.
 */
package atgt.specification.bool.collection;

import atgt.generator.collection.CollectedTestCondition;
import atgt.generator.collection.TPCollectorFactory;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.parser.asmgofer.ParseException;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.location.Variable;
import atgt.melbelio.generator.MelbelioIncrementalModelGenJNA;
import atgt.melbelio.generator.MelbelioModelGenJNA;
import atgt.z3.generator.Z3IncrementalModelGenJNA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.expression.type.EnumConstCreator;
import tgtlib.generator.TestSequenceGenerator;
import tgtlib.generator.ordering.GenerationOrder;

public class BoolCollectorTillUniqueModelTest {

	static EnumConstCreator icc = new EnumConstCreator();
	static IdExpression a = icc.createIdExpression("a", null);
	static IdExpression b = icc.createIdExpression("b", null);

	
	/**
	 * Both variables are boolean, which getExpression relies on when it reads values as "true" or
	 * "false".
	 */
	static Variable avar = new Variable(a,BoolType.BOOLTYPE,null);
	static Variable bvar = new Variable(b,BoolType.BOOLTYPE,null);

	
	
	
	@Test
	public void testgetExpression() {
		Map<Variable,String> map = new HashMap<Variable, String>();
		map.put(avar, "false");
		Expression expr = BoolCollectorTillUniqueModel.getExpression(map);
		Assert.assertEquals("not a", expr.toString());
		
		map.put(bvar, "true");
		expr = BoolCollectorTillUniqueModel.getExpression(map);
		// HashMap gives no iteration order, so both conjunction orders are accepted.
		Assert.assertTrue(expr.toString().equals("b and not a") 
				|| expr.toString().equals("not a and b"));
	
	}
	
	@Test
	public void testgetExpressionParsedValue() {
		Map<Variable,String> map = new HashMap<Variable, String>();
		// A value parsed from a solver's output is an equal string, not the literal itself.
		map.put(avar, new String("true"));
		Assert.assertEquals("a", BoolCollectorTillUniqueModel.getExpression(map).toString());
	}
	
	@Test
	public void testgetNextCandidateMelbelio() throws ParseException, tgtlib.definitions.expression.parser.ParseException {
		MelbelioModelGenJNA<BoolTestCondition,BoolTest> tsg = new MelbelioIncrementalModelGenJNA<BoolTestCondition,BoolTest>(
				Arrays.asList(avar,bvar), Collections.EMPTY_SET, BoolTest.factory);
		// The witness mode is static, so it is set before collect runs; otherwise the iterator's
		// assertion fails when assertions are enabled.
		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.afterEveryTp);
		
		testSeqAsserts(tsg);
		
	}
	@Test
	public void testgetNextCandidateZ3() throws ParseException, tgtlib.definitions.expression.parser.ParseException {
		Z3IncrementalModelGenJNA<BoolTestCondition,BoolTest> tsg = new Z3IncrementalModelGenJNA<BoolTestCondition,BoolTest>(
				Arrays.asList(avar,bvar), Collections.EMPTY_SET, BoolTest.factory);
		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.afterEveryTp);
		
		testSeqAsserts(tsg);
		
	}
	
	private void testSeqAsserts(
			TestSequenceGenerator<BoolTestCondition, BoolTest, ?> tsg)
			throws ParseException, tgtlib.definitions.expression.parser.ParseException {
		

		BoolTestCondition tc1 = new BoolTestCondition("tp1",ExpressionParser.parse("a || b", icc));
		tc1.setToVerify(true);
		BoolTestCondition tc2 = new BoolTestCondition("tp2",ExpressionParser.parse("a && b", icc));
		tc2.setToVerify(true);		
		BoolTestCondition tc3 = new BoolTestCondition("tp3",ExpressionParser.parse("a", icc));
		tc3.setToVerify(true);

		
		// Trace: tp1 "a || b" is collected first without a check. Its witness, say a=true and
		// b=false, is then excluded and other models remain, so tp2 "a && b" is added. Now only
		// a=true, b=true fits, the negated query finds no test, and tp3 is never added.
		BoolTestCondition[] tcs = {tc1, tc2, tc3};
		GenerationOrder<BoolTestCondition> tps = new GenerationOrder<BoolTestCondition>(new ArrayList<BoolTestCondition>(Arrays.asList(tcs)));

		
		TPCollectorFactory tpcf = BoolCollectorTillUniqueModel.getUniqueModelFactory(
				TPBooleanCompatibleCollector.class); 
		// Null variables and axioms are passed because the factory's build ignores them.
		TPCompatibleCollector tpc = 
				tpcf.build(null, null, tsg, tps);
		
		CollectedTestCondition collected = tpc.collect();
		// Two predicates, tp1 and tp2, as traced above.
		Assert.assertEquals(2,collected.size());
		Expression exprC = collected.getCondition();
		
		// assertSame checks that the collected condition reuses the original predicate expressions
		// as its operands, with tp1 on the left and tp2 on the right.
		Assert.assertSame(tc1.getCondition(), ((AndExpression) exprC).getFirstOperand() );
		Assert.assertSame(tc2.getCondition(), ((AndExpression) exprC).getSecondOperand() );
	}
	
}
