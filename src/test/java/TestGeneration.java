/*
 * Generates tests for the first GF case study twice, first with XOR simplification off and then
 * on, rebuilding the fault tree after the static flag changes. Before each run the Boolean
 * collector factory is registered and afterwards unregistered, and the finally block unregisters
 * again so a failure leaves no registration behind. The random-ordering, collection and witness
 * preferences are set once and hold for both runs.
 */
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

import org.junit.Test;

import specifications.TcasSpecs;

import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;

import utils.GFGeneratorUtils;

public class TestGeneration {
	@Test
	public void test() throws NumberFormatException, IOException, ParseException{
		String[] a = TcasSpecs.tcasCaseStudiesGF().get(0);
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(a[0], a[1],"true");
		ClassicalGFFaultCoverageBuilder covBuilder = ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER;
		FaultCoverageBuilder.setSimplifyXor(false);
		BooleanCoverage tpTree = covBuilder.getTPTree(bs);
		ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
		ATGToolPreferences.CollectTPS.setChecked(true);
		boolean computeFinalWitness = true;
		boolean checkCollectionModel = true;
		TPCompatibleCollector.setWitnessOptions(computeFinalWitness, checkCollectionModel );
		try{
			// The options array records the run settings as strings, including the current XOR
			// flag, and is passed to GFGeneratorUtils.generate with the coverage prefix.
			String[] options = new String[]{
					String.valueOf(0),
					"NO_INCR",
					String.valueOf(FaultCoverageBuilder.isSimplifyXor()),
					"TseitinNoIsc",
					String.valueOf(computeFinalWitness),
					String.valueOf(checkCollectionModel)};
			TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));

			GFGeneratorUtils.generate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNA, true,
					CNFExprConverterTseitinNoIscas.instance,
					options,
					covBuilder.getCoveragePrefix(),
					tpTree);
			TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
			// The tree is rebuilt after the flag changes so the second run uses a tree built with
			// simplification on.
			FaultCoverageBuilder.setSimplifyXor(true);
			tpTree = covBuilder.getTPTree(bs);
			options = new String[]{
					String.valueOf(0),
					"NO_INCR",
					String.valueOf(FaultCoverageBuilder.isSimplifyXor()),
					"TseitinNoIsc",
					String.valueOf(computeFinalWitness),
					String.valueOf(checkCollectionModel)};
			TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));

			GFGeneratorUtils.generate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNA, true,
					CNFExprConverterTseitinNoIscas.instance,
					options,
					covBuilder.getCoveragePrefix(),
					tpTree);
			TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
		}
		catch(Exception e){
			// Any exception from either run becomes an AssertionError carrying the same message,
			// so JUnit reports it as a failure.
			throw new AssertionError(e.getMessage(), e);
		}
		finally{
			// Unregistering here again covers a run that threw before reaching its own unregister
			// line.
			TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
		}



	}
}
