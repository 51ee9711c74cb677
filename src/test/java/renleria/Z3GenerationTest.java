/*
 * Runs one test generation for the expression "a and b" with the Z3 solver called through JNA,
 * after raising logging for the Z3 generator class to all levels once for the test class. Global
 * settings and a collector factory for BooleanCoverage are set before the run, and the factory
 * registration is undone after it.
 */
package renleria;

import atgt.dnfbool.DNFBoolTool;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.collection.TPBooleanCompatibleCollector;
import atgt.specification.bool.collection.TotalTPBoolCollectionIterator;
import atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder;
import atgt.z3.generator.Z3ModelGenJNA;

import galranor.coverage.fault.FaultCoverageBuilder;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;

import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.generator.ModelCheckerExecutionException;

import utils.GFGeneratorUtils;

public class Z3GenerationTest {
	@BeforeClass public static void activatelogging(){
		Logger.getLogger(Z3ModelGenJNA.class).setLevel(Level.ALL);
	}
	@Test public void test1() throws ParseException, ModelCheckerExecutionException, IOException {
		// Both settings are made through static calls on the classes rather than on an object
		// passed to the generator.
		FaultCoverageBuilder.setSimplifyXor(true);
		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
		GFBooleanSpec bs=GFBooleanSpec.buildGFBooleanSpec("prova", "a and b", null);
		TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
		GFGeneratorUtils.getTPTreeAndGenerate(bs,DNFBoolTool.SAT_SOLVER.Z3JNA, true, CNFExprConverterTseitinNoIscas.instance, new String[0], ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
		// Reached only if generation returns normally.
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}

}
