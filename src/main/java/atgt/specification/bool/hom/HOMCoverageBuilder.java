/*
 * Builds the higher-order-mutant (HOM) coverage criterion for boolean specifications by combining
 * first-order faults. The private constructor asks NFaultsExprVisitor for every combination of
 * size mutators drawn from chenSet. It wraps each combined mutator in a GFBoolFaultBuilderMutation
 * and registers it as one sub-coverage. Callers obtain instances only through getHOM, and the
 * coverage prefix records the chosen order.
 */
package atgt.specification.bool.hom;

import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.fault.GFBoolFaultBuilderMutation;

import galranor.coverage.fault.higherorder.NFaultsExprVisitor;
import galranor.coverage.fault.mutators.ExpressionVisitMutator;
import galranor.coverage.fault.mutators.foms.AssociativeShiftFault;
import galranor.coverage.fault.mutators.foms.ClauseConjunctionF;
import galranor.coverage.fault.mutators.foms.ClauseDisjunctionF;
import galranor.coverage.fault.mutators.foms.ExpressionNegationFault;
import galranor.coverage.fault.mutators.foms.MissingVariableFault;
import galranor.coverage.fault.mutators.foms.OperatorReferenceFault;
import galranor.coverage.fault.mutators.foms.StuckAt;
import galranor.coverage.fault.mutators.foms.VariableNegationFault;

import java.util.Iterator;

import tgtlib.coverage.CovBuilderBySubCov;
import tgtlib.util.IterableIterator;

/**
 * HOM criterion for logic expressions: one sub-coverage is registered for
 * every combination of {@code size} faults taken from the chen set.
 */
public final class HOMCoverageBuilder extends
		CovBuilderBySubCov<GFBooleanSpec, BoolTestCondition, BooleanCoverage>  {

	/**
	 * Pool of first-order mutators that makeAllCombinations draws from; its length and contents
	 * decide how many sub-coverages one builder registers.
	 */
	ExpressionVisitMutator[] chenSet = {
			/* X1*/ StuckAt.STUCK_AT0,
			/* X2*/ StuckAt.STUCK_AT1,
			/* X3*/ AssociativeShiftFault.ASF,
			/* X4*/ OperatorReferenceFault.ORF,
			/* X5*/ AssociativeShiftFault.ASF,
			/* X6*/ ExpressionNegationFault.ENF,
			/* X7*/ VariableNegationFault.VNF,
			/* X8*/ MissingVariableFault.MVF,
			/* X9*/ ClauseConjunctionF.CCF,
			/*X10*/ ClauseDisjunctionF.CDF };

	/**
	 * Only way to create the builder, since the constructor is private; size is the number of
	 * faults combined in each mutant.
	 */
	public static HOMCoverageBuilder getHOM(int size) {
		return new HOMCoverageBuilder(size);
	}

	private HOMCoverageBuilder(int size) {
		// The prefix carries the order, so getHOM(2) yields "HOM_2", as the test checks.
		super("HOM_" + size, BooleanCoverage.factory);
		// The combinations are produced lazily; IterableIterator lets the iterator drive the
		// for-each loop, and each element is registered in the order it is produced.
		Iterator<NFaultsExprVisitor> iter = NFaultsExprVisitor.makeAllCombinations(size, this.chenSet);
		for (ExpressionVisitMutator<?> fv : new IterableIterator<>(iter)) {
			register(new GFBoolFaultBuilderMutation(fv));
		}
	}
}
