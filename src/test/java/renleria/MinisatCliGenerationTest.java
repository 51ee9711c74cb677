/*
 * Repeats test generation over the second TCAS case study with the MiniSat command-line solver, in
 * an endless loop. Each pass resets the static xor and witness options, rebuilds the spec,
 * registers the BooleanCoverage collector factory, generates and then unregisters it. The loop has
 * no exit, so the test ends only when generation throws or the run is stopped.
 */
package renleria;

import atgt.dnfbool.DNFBoolTool;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.collection.TPBooleanCompatibleCollector;
import atgt.specification.bool.collection.TotalTPBoolCollectionIterator;
import atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder;

import galranor.coverage.fault.FaultCoverageBuilder;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

import specifications.TcasSpecs;

import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.generator.ModelCheckerExecutionException;

import utils.GFGeneratorUtils;

public class MinisatCliGenerationTest {
	
	/**
	 * Left empty, so no logger levels are changed for this class.
	 */
	@BeforeClass
	public static void activatelogging() {
	}
	
	
	@Test
	public void test1() throws ParseException, ModelCheckerExecutionException, IOException {
		// Nothing breaks out of this loop, so the method can only return by throwing.
		while (true) {
			FaultCoverageBuilder.setSimplifyXor(true);
			TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
			
			String[] case2gf = TcasSpecs.tcasCaseStudiesGF().get(1);
			GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(case2gf[0], case2gf[1], null);
			TPCompatibleCollector.collectorRegistrator.register(
					BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
			GFGeneratorUtils.getTPTreeAndGenerate(bs, DNFBoolTool.SAT_SOLVER.MiniSatCli, true, CNFExprConverterTseitinNoIscas.instance, 
					new String[]{}, ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
			TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
		}
	}
	
	
}
