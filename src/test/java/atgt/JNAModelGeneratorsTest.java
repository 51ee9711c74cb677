/*
 * Runs one parameterized test class against four generators that call solver libraries through
 * JNA. Each run gets its own Maker lambda, which builds its generator from a variable list and an
 * axiom list. generate parses the predicate and the fixed axiom, makes a fresh generator, and
 * returns the pair from executeAndAnalyze. The two tests then read the model from the second
 * element, or the feasibility verdict from the first.
 */
package atgt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import atgt.minisat.MinisatModelGenJNA;
import atgt.melbelio.generator.MelbelioModelGenJNA;
import atgt.picosat.generator.PicosatModelGenJNA;
import atgt.z3.generator.Z3ModelGenJNA;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.EnumConstCreator;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestPredicate4Test;
import tgtlib.generator.TestSequence4Test;
import tgtlib.generator.TestSequenceGenerator;
import tgtlib.specification.Axiom;
import tgtlib.util.Pair;

/**
 * Each generator that calls a solver library through JNA, with the axiom "not a": "a or b" has the
 * single model a=false, b=true, and "a and b" is unfeasible.
 */
@RunWith(Parameterized.class)
public class JNAModelGeneratorsTest {

	/**
	 * Hides the different constructor shapes: z3 and melbelio take vars, axioms and factory, while
	 * minisat and picosat take factory, vars, a CNF converter and axioms.
	 */
	interface Maker {
		TestSequenceGenerator<TestPredicate4Test, TestSequence4Test, ?> make(List<Variable> vars, List<Axiom> axioms);
	}

	/**
	 * name = "{0}" labels each run in the JUnit report with the first array element, such as "z3".
	 */
	@Parameterized.Parameters(name = "{0}")
	public static Collection<Object[]> generators() {
		return Arrays.asList(new Object[][] {
				{ "z3", (Maker) (v, a) -> new Z3ModelGenJNA<TestPredicate4Test, TestSequence4Test>(v, a, TestSequence4Test.factory) },
				{ "melbelio", (Maker) (v, a) -> new MelbelioModelGenJNA<TestPredicate4Test, TestSequence4Test>(v, a, TestSequence4Test.factory) },
				{ "minisat", (Maker) (v, a) -> new MinisatModelGenJNA<TestPredicate4Test, TestSequence4Test>(TestSequence4Test.factory, v, CNFExprConverterNaive.instance, a) },
				{ "picosat", (Maker) (v, a) -> new PicosatModelGenJNA<TestPredicate4Test, TestSequence4Test>(TestSequence4Test.factory, v, CNFExprConverterNaive.instance, a) } });
	}

	private final Maker maker;

	/**
	 * The name only labels the run and is not stored.
	 */
	public JNAModelGeneratorsTest(String name, Maker maker) {
		this.maker = maker;
	}

	private Pair<MCAnalysisResult, TestSequence4Test> generate(String tp) throws ParseException, ModelCheckerExecutionException {
		// One EnumConstCreator parses both the predicate and "not a", so the a in each is the same
		// variable.
		EnumConstCreator icc = new EnumConstCreator();
		Expression e = ExpressionParser.parseAsBooleanExpression(tp, icc);
		Axiom notA = new Axiom("notA", ExpressionParser.parseAsBooleanExpression("not a", icc));
		// Variables come only from the predicate; in both tests it already contains a, so the
		// axiom adds no variable of its own.
		List<Variable> vars = new ArrayList<Variable>(IDExprCollector.getBoolVarsFromId(e));
		return maker.make(vars, Collections.singletonList(notA)).executeAndAnalyze(new TestPredicate4Test("tp", e));
	}

	@Test
	public void testModelSatisfiesPredicateAndAxiom() throws Exception {
		// With a forced false, "a or b" can only hold with b true, so the model is fully
		// determined; the values come back as the strings "false" and "true".
		Pair<MCAnalysisResult, TestSequence4Test> r = generate("a or b");
		Assert.assertTrue(r.getFirst().isTestFound());
		Assert.assertEquals("false", r.getSecond().get("a"));
		Assert.assertEquals("true", r.getSecond().get("b"));
	}

	@Test
	public void testUnsatisfiableIsUnfeasible() throws Exception {
		// "a and b" needs a true, which the axiom forbids, so no model exists.
		Assert.assertTrue(generate("a and b").getFirst().isUnfeasible());
	}
}
