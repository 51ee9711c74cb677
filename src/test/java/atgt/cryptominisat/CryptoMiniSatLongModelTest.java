package atgt.cryptominisat;

import java.util.Collections;

import org.junit.Assert;
import org.junit.Test;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestPredicate4Test;
import tgtlib.generator.TestSequence4Test;
import tgtlib.specification.Axiom;
import tgtlib.util.Pair;

/**
 * The model of a spec with many variables does not fit one line: the cryptominisat program must
 * still answer it in the one "v" line that CryptoMiniSatModelGen reads, or the variables of the
 * other lines get random values.
 */
public class CryptoMiniSatLongModelTest {

	@Test
	public void testEveryValueOfALongModelIsRead() throws ParseException, ModelCheckerExecutionException {
		StringBuilder spec = new StringBuilder("a0");
		for (int i = 1; i < 40; i++) {
			spec.append(i % 2 == 0 ? " and a" : " and not a").append(i);
		}
		Expression e = ExpressionParser.parseAsNewBooleanExpression(spec.toString());
		CryptoMiniSatModelGen<TestPredicate4Test, TestSequence4Test> cmsat = new CryptoMiniSatModelGen<TestPredicate4Test, TestSequence4Test>(
				IDExprCollector.getBoolVarsFromId(e), TestSequence4Test.factory, XorCNFExprConverterTseitin.instance,
				Collections.<Axiom>emptyList());
		Pair<MCAnalysisResult, TestSequence4Test> res = cmsat.executeAndAnalyze(new TestPredicate4Test("long", e));
		Assert.assertTrue(res.getFirst().isTestFound());
		Assert.assertTrue(res.getSecond().toString(), new ExpressionEvaluator(res.getSecond().getState(0)).evaluate(e));
	}

}
