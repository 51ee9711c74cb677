/*
 * A coverage tree of boolean test conditions, with a shared factory that creates trees by name and
 * hangs subtrees and conditions under a parent.
 */
package atgt.specification.bool;

import atgt.coverage.AsmCoverageTree;

import tgtlib.coverage.CoverageTreeFactory;
import tgtlib.definitions.TestPredicate;

/**
 * Coverage tree of the test conditions of a boolean specification.
 */
public class BooleanCoverage extends AsmCoverageTree<BoolTestCondition> {

	public static final CoverageTreeFactory<BooleanCoverage> factory = new CoverageTreeFactory<BooleanCoverage>() {
		@Override
		public BooleanCoverage createCoverage(String name) {
			return new BooleanCoverage(name);
		}

		@Override
		public void addSubCoverage(BooleanCoverage parent, BooleanCoverage child) {
			// Child trees and conditions both go through addNode on the parent.
			parent.addNode(child);
		}

		@Override
		public void addTP(BooleanCoverage tree, TestPredicate<?, ?> tp) {
			// The cast throws ClassCastException for any test predicate that is not a
			// BoolTestCondition.
			tree.addNode((BoolTestCondition) tp);
		}
	};

	public BooleanCoverage(String name) {
		super(name);
	}
}
