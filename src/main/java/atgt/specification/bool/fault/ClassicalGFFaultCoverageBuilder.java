/*
 * Assembles one composite coverage named ClassicalFaultCoverage, with one sub-coverage per
 * registered mutator. Each mutator is wrapped in a GFBoolFaultBuilderMutation, which names its
 * sub-coverage and its test conditions by the mutator's abbreviation. The single shared instance
 * is built once, when the class is initialized.
 */
package atgt.specification.bool.fault;

import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;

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

import tgtlib.coverage.CovBuilderBySubCov;

/**
 * Coverage builder made of one sub-coverage per classical fault class, each
 * built by a mutation-based fault builder.
 */
public final class ClassicalGFFaultCoverageBuilder extends
      CovBuilderBySubCov<GFBooleanSpec, BoolTestCondition, BooleanCoverage> {

   /**
    * This is the only instance, since the constructor is private, so callers use this field.
    */
   public static final ClassicalGFFaultCoverageBuilder GF_COVERAGE_BUILDER = new ClassicalGFFaultCoverageBuilder();

   private ClassicalGFFaultCoverageBuilder() {
      super("ClassicalFaultCoverage", BooleanCoverage.factory);
      register(AssociativeShiftFault.ASF);
      register(ClauseConjunctionF.CCF);
      register(ClauseDisjunctionF.CDF);
      register(VariableReferenceFault.VRF);
      // Stuck-at is registered as two separate mutators, one for each constant.
      register(StuckAt.STUCK_AT0);
      register(StuckAt.STUCK_AT1);
      register(MissingVariableFault.MVF);
      register(VariableNegationFault.VNF);
      register(OperatorReferenceFault.ORF);
      register(ExpressionNegationFault.ENF);
   }

   /**
    * This private overload takes a bare mutator and wraps it, so the superclass register always
    * receives a complete fault builder.
    */
   private void register(ExpressionVisitMutator<?> fev) {
      super.register(new GFBoolFaultBuilderMutation(fev));
   }

}
