package atgt.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import atgt.coverage.tpstatus.TestConditionState;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import tgtlib.definitions.expression.parser.ExpressionParser;

public class CoverageInfoBuilderTest {

	@Test
	public void testCountsPerStateInTheWholeTree() throws Exception {
		BooleanCoverage root = new BooleanCoverage("root");
		BooleanCoverage sub = new BooleanCoverage("sub");
		BoolTestCondition[] tcs = new BoolTestCondition[5];
		for (int i = 0; i < tcs.length; i++) {
			// All five conditions share the expression "a"; only their names and states differ.
			tcs[i] = new BoolTestCondition("tp" + i, ExpressionParser.parseAsNewBooleanExpression("a"));
		}
		root.addNode(tcs[0]);
		root.addNode(sub);
		// "empty" counts as one of root's four children but holds no condition, so it adds nothing
		// to allTPs or to the counts.
		root.addNode(new BooleanCoverage("empty"));
		root.addNode(tcs[4]);
		sub.addNode(tcs[1]);
		sub.addNode(tcs[2]);
		sub.addNode(tcs[3]);
		// depth first, in insertion order
		assertEquals(Arrays.asList(tcs), root.allTPs());
		assertEquals(4, root.getChildCount());

		tcs[1].setToVerify(true);
		tcs[2].setToVerify(true);
		tcs[2].setStatus(TestConditionState.Covered);
		tcs[3].setStatus(TestConditionState.UNFEASIBLE);
		Map<TestConditionState, Integer> info = root.accept(CoverageInfoBuilder.INSTANCE).getInfo();
		assertEquals(2, info.get(TestConditionState.TODO).intValue());
		assertEquals(1, info.get(TestConditionState.Queued).intValue());
		assertEquals(1, info.get(TestConditionState.Covered).intValue());
		assertEquals(1, info.get(TestConditionState.UNFEASIBLE).intValue());
		// A state that no condition has is absent from the map, not mapped to zero.
		assertNull(info.get(TestConditionState.AssertViolated));
		// Inside sub only Queued, Covered and UNFEASIBLE occur, hence three keys.
		assertEquals(3, sub.accept(CoverageInfoBuilder.INSTANCE).getInfo().size());
	}

	@Test
	public void testSetToVerify() throws Exception {
		TestCondition<?> tc = new BoolTestCondition("tp", ExpressionParser.parseAsNewBooleanExpression("a"));
		tc.setToVerify(true);
		assertEquals(TestConditionState.Queued, tc.getStatus());
		tc.setToVerify(false);
		assertEquals(TestConditionState.TODO, tc.getStatus());
		// a covered condition stays covered
		tc.setStatus(TestConditionState.Covered);
		tc.setToVerify(true);
		assertEquals(TestConditionState.Covered, tc.getStatus());
		tc.reset();
		assertEquals(TestConditionState.TODO, tc.getStatus());
	}
}
