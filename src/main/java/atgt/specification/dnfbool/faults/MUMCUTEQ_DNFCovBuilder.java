package atgt.specification.dnfbool.faults;

import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.dnfbool.DNFBooleanSpec;

import tgtlib.coverage.CovBuilderBySubCov;

/**
 * Coverage of a DNF spec equivalent to MUMCUT: one sub-coverage per fault class of the DNF fault
 * hierarchy, that MUMCUT tests detect.
 */
public final class MUMCUTEQ_DNFCovBuilder extends CovBuilderBySubCov<DNFBooleanSpec, BoolTestCondition, BooleanCoverage> {

	public static final MUMCUTEQ_DNFCovBuilder instance = new MUMCUTEQ_DNFCovBuilder();

	private MUMCUTEQ_DNFCovBuilder() {
		super("MUMCUTEQ", BooleanCoverage.factory);
		register(LitInsFault.LIF);
		register(ExprNegFault.ENF);
		register(LitRefFault.LRF);
		register(LitOmFault.LOF);
		register(LitNegFault.LNF);
		register(TermOmFault.TOF);
		register(TermNegFault.TNF);
		register(OrRefFault.ORFP);
		register(AndRefFault.ORFD);
	}
}
