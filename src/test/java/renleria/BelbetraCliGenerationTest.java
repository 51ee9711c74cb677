/*
 * Runs test generation once over the second TCAS case study, using the BELBETRA solver. It sets
 * static options in the fault-coverage builder and the test-predicate collector, builds a Boolean
 * spec from the case study's name and formula, registers a collector factory for BooleanCoverage,
 * hands the spec to GFGeneratorUtils and then removes the registration. Nothing is asserted, so
 * the test passes unless generation throws.
 */
package renleria;

import atgt.dnfbool.DNFBoolTool;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.preferences.ATGToolPreferences;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.collection.TPBooleanCompatibleCollector;
import atgt.specification.bool.collection.TotalTPBoolCollectionIterator;
import atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder;

import galranor.coverage.fault.FaultCoverageBuilder;

import java.io.IOException;

import belbetra.BelbetraModelGen;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;

import specifications.TcasSpecs;

import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.generator.ModelCheckerExecutionException;

import utils.GFGeneratorUtils;

public class BelbetraCliGenerationTest {
	
	@BeforeClass
	public static void activatelogging() {
		// Logs everything from BelbetraModelGen for the whole class.
		Logger.getLogger(BelbetraModelGen.class).setLevel(Level.ALL);
		
	}
	
	
	@Test
	public void test1() throws ParseException, ModelCheckerExecutionException, IOException {
		// Prints the CollectTPS preference, so the output shows which setting the run used.
		System.out.println(ATGToolPreferences.CollectTPS.getValue());
		
		// These two setters change static state, so they stay in force for any later test in the
		// same JVM.
		FaultCoverageBuilder.setSimplifyXor(true);
		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
		
		// Index 1 selects the second case study; element 0 is passed as the spec name and element
		// 1 as its formula, with no constraint.
		String[] case2gf = TcasSpecs.tcasCaseStudiesGF().get(1);
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(case2gf[0], case2gf[1], null);
		// The registration is paired with the unregister below, which runs even if generation
		// throws, so it does not stay registered for later tests in the same JVM.
		TPCompatibleCollector.collectorRegistrator.register(
				BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
		try {
		GFGeneratorUtils.getTPTreeAndGenerate(bs, DNFBoolTool.SAT_SOLVER.BELBETRA, true, CNFExprConverterTseitinNoIscas.instance, 
				new String[]{}, ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
		} finally {
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
		}
	}
	
	
}
