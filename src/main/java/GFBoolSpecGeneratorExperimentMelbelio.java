/*
 * Generates Boolean tests for the case-study specs with the Melbelio and SAT4j solvers, varying
 * how test predicates are collected. Each test method registers a collector factory for
 * BooleanCoverage in the shared TPCompatibleCollector registry and sets static options such as xor
 * simplification, witness options and limits. It then builds a GFBooleanSpec from the instance's
 * name, expression and constraint, calls GFGeneratorUtils.getTPTreeAndGenerate and unregisters the
 * factory. Register and unregister must stay paired, because the registry and the options are
 * static and carry over into later runs. main drives only generateWithSolvers for each matching
 * spec.
 */
import static atgt.specification.bool.GFBooleanSpec.buildGFBooleanSpec;

import atgt.combinatorial.yices.YicesModelGenExec;
import atgt.coverage.AsmTestCondition;
import atgt.dnfbool.DNFBoolTool;
import atgt.dnfbool.DNFBoolTool.SAT_SOLVER;
import atgt.generator.collection.CollectedTestCondition;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.generator.testsuite.AsmTestSuiteGenerator;
import atgt.generator.testsuite.TestGeneratorCollectTP;
import atgt.preferences.ATGToolPreferences;
import atgt.preferences.ATGToolPreferences.OrderKind;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.collection.BoolCollectorTillUniqueModel;
import atgt.specification.bool.collection.BoolDoubleIncCollector;
import atgt.specification.bool.collection.BoolIncCollector;
import atgt.specification.bool.collection.BoolSimpleIncCollector;
import atgt.specification.bool.collection.CollectedBooleanTC;
import atgt.specification.bool.collection.CollectorUniqMAfterN;
import atgt.specification.bool.collection.TPBooleanCompatibleCollector;
import atgt.specification.bool.collection.TillNCollIterator;
import atgt.specification.bool.collection.TotalTPBoolCollectionIterator;
import atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder;
import atgt.melbelio.generator.MelbelioExecResult;
import atgt.melbelio.generator.MelbelioIncrementalModelGenJNA;
import atgt.melbelio.generator.MelbelioModelGenJNA;

import galranor.coverage.fault.FaultCoverageBuilder;
import galranor.sat4j.generator.Sat4JTestGenerator;
import galranor.sat4j.generator.Sat4JTestGeneratorIncremental;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;

import specifications.TcasSpecs;

import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;

import utils.GFGeneratorUtils;

public class GFBoolSpecGeneratorExperimentMelbelio {
	
	private static final Logger logger = Logger.getLogger(GFBoolSpecGeneratorExperimentMelbelio.class);

	private String expression;
	private String name;
	private String constraint;
	
	public GFBoolSpecGeneratorExperimentMelbelio(String name, String expression, String constraint) {
		this.expression = expression;
		this.name = name;
		this.constraint = constraint;
	}
	
	
	/**
	 * Activate logging
	 */
	@BeforeClass
	public static void activatelogging() 
	{
		// Silences the generators, collectors and solvers listed here and leaves only the
		// incremental SAT4j generator at DEBUG.
		Logger.getLogger(AsmTestSuiteGenerator.class).setLevel(Level.OFF);
		Logger.getLogger(BoolSimpleIncCollector.class).setLevel(Level.OFF);
		Logger.getLogger(BoolIncCollector.class).setLevel(Level.OFF);
		Logger.getLogger(CollectedTestCondition.class).setLevel(Level.OFF);
		Logger.getLogger(CollectedBooleanTC.class).setLevel(Level.OFF);
		Logger.getLogger(CNFExprConverterNaive.class).setLevel(Level.OFF);
		Logger.getLogger(GFBoolSpecGeneratorExperimentMelbelio.class).setLevel(Level.OFF);
		Logger.getLogger(Sat4JTestGenerator.class).setLevel(Level.OFF);
		Logger.getLogger(TestGeneratorCollectTP.class).setLevel(Level.OFF);
		Logger.getLogger(AsmTestCondition.class).setLevel(Level.OFF);
		Logger.getLogger(TillNCollIterator.class).setLevel(Level.OFF);
		Logger.getLogger(TPCompatibleCollector.class).setLevel(Level.OFF);
		Logger.getLogger(MelbelioModelGenJNA.class).setLevel(Level.OFF);
		Logger.getLogger(MelbelioIncrementalModelGenJNA.class).setLevel(Level.OFF);
		Logger.getLogger(YicesModelGenExec.class).setLevel(Level.OFF);
		Logger.getLogger(MelbelioExecResult.class).setLevel(Level.OFF);
		Logger.getLogger(Sat4JTestGeneratorIncremental.class).setLevel(Level.DEBUG);

	}
	
	/**
	 * Random TP ordering and collecting are global preferences. main calls this by hand before any
	 * run, and generateWithOptions sets the same two values again.
	 */
	@BeforeClass
	public static void init()
	{
		//random TP ordering, TP collecting on
		ATGToolPreferences.TP_ORDERING.setValue(OrderKind.RANDOM);
		ATGToolPreferences.CollectTPS.setChecked(true);
	}
	
	/*
	 * name	solver collect/exact monitoring minimization ordering time
	 */
	@Test
	public void generateWithSolvers() throws ParseException
	{
		// Uses total collection with the plain collector, xor simplification on and both witness
		// options off. The single SAT4j run uses the naive CNF converter.
		TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
				TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
		FaultCoverageBuilder.setSimplifyXor(true);
		TPCompatibleCollector.setWitnessOptions(false, false);
		 GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
		 System.out.println("name;\t solver;\tcollect;\tmonitoring;\tminimization;\tordering;\tsize;\ttime");
		 
		 GFGeneratorUtils.getTPTreeAndGenerate(
				 bs, SAT_SOLVER.SAT4j, true,
				 CNFExprConverterNaive.instance,
				 new String[]{},
				 ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER
		 );
		 
		 // Frees BooleanCoverage for the factory that the next experiment registers.
		 TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}
	
	@Test
	public void generateWithOptions() throws ParseException
	{
		GFBooleanSpec bs = buildGFBooleanSpec(name, expression, constraint);
		//fault table printing
		System.out.print("simplXor\t");
		System.out.println("name;\t solver;\tcollect;\tmonitoring;\tminimization;\tordering;\tsize;\ttime");
		
		//set TPS randomization
		ATGToolPreferences.TP_ORDERING.setValue(OrderKind.RANDOM);
		ATGToolPreferences.CollectTPS.setChecked(true);
		
		// Of the eight simplXor, getWitness and incremental combinations, only incremental with
		// getWitness false generates, once per simplXor value, so two runs in all. The
		// non-incremental passes do nothing.
		for (boolean simplXor : new boolean[] {true, false})
		{
			FaultCoverageBuilder.setSimplifyXor(simplXor);
			for (boolean getWitness : new boolean[] {true, false})
			{
				// Witness options are set to false, false whatever getWitness holds.
				TPCompatibleCollector.setWitnessOptions(false, false);
				for (boolean incremental : new boolean[] {true, false})
				{
					if (incremental)
					{
						// Xor simplification is forced off before each incremental run, so both
						// runs use it off and it stays off after this method returns.
						FaultCoverageBuilder.setSimplifyXor(false);
						
						if (!getWitness)
						{
							// The factory is registered only around the MelbelioJNAIncremental
							// run, whose extra string array holds the single entry DOUBLE.
							TPCompatibleCollector.collectorRegistrator.register(
									BooleanCoverage.class,
									TotalTPBoolCollectionIterator
											.getFactory(TPBooleanCompatibleCollector.class));
							
							GFGeneratorUtils.getTPTreeAndGenerate(bs, 
									DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true,
									CNFExprConverterNaive.instance,
									new String[] { "DOUBLE", }, 
									ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
							TPCompatibleCollector.collectorRegistrator.unregister(
									BooleanCoverage.class);
						}
						continue;
					}
				}
			}
		}
	}
	
	
	/**
	 * Generate tests with Melbelio and collect Tes to model generation
	 */
	@Test
	public void generateWithNCollecting() throws ParseException 
	{
		// Xor simplification stays on for all five runs, which pair the plain
		// TPBooleanCompatibleCollector with the non-incremental Melbelio solver.
		FaultCoverageBuilder.setSimplifyXor(true);
		generatewithNCollecting( TPBooleanCompatibleCollector.class , DNFBoolTool.SAT_SOLVER.MelbelioJNA);
	}
	
	
	
	/**
	 * Generate tests with the given solver and collector, limiting collection to 1..5 TPs
	 */
	private void generatewithNCollecting(Class<? extends TPBooleanCompatibleCollector> collector, SAT_SOLVER slvrClass) 
			throws ParseException 
	{
		// One till-N factory serves all five passes; only the limit changes, through the static
		// setMaxTP.
		TPCompatibleCollector.collectorRegistrator.register(
				BooleanCoverage.class ,
				TillNCollIterator.getTillNFactory(collector));


		System.out.println("maxtps\tname\tsolver\tcollect\tmonitoring;\t"
				+"minimization;\tordering;\tsize;\ttime");

		// The limit i goes from 1 to 5 with one generation each. The spec is rebuilt on every
		// pass, so no run reuses the spec object of the previous one.
		for (int i = 1; i <= 5; i++)
		{

			TillNCollIterator.setMaxTP(i);
			
			GFBooleanSpec bs = buildGFBooleanSpec(name, expression, constraint);
			
			// The extra strings hold the collector's simple name and the limit, for example
			// {"BoolSimpleIncCollector", "3"} on the third pass.
			GFGeneratorUtils.getTPTreeAndGenerate(
					bs, slvrClass, true,
					CNFExprConverterNaive.instance,
					new String[]{ collector.getSimpleName(), Integer.toString(i)},
					ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
		}
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}
	
	/////// Comparing Effect of Optimization + X-limiting
	
	/**
	 * exhaustive simple + limiting
	 * exhaustive simple incremental + limiting
	 * exhaustive double incremental + limiting
	 * @throws ParseException 
	 */
	@Test
	public void generateOptXLimiting_Collecting() throws ParseException 
	{
		// Each of the three matrices makes six generations: one without a limit and five with
		// limits 1 to 5. That gives eighteen runs, all with xor simplification off.
		FaultCoverageBuilder.setSimplifyXor(false);
		
		Class<TPBooleanCompatibleCollector> simpleCollector = TPBooleanCompatibleCollector.class;
		Class<BoolSimpleIncCollector> simpleIncCollector = BoolSimpleIncCollector.class;
		Class<BoolDoubleIncCollector> doubleIncCollector = BoolDoubleIncCollector.class;
		
		
		generateTestsMatrix(simpleCollector, SAT_SOLVER.MelbelioJNA);
		// Both incremental collectors are paired with the incremental Melbelio solver. The plain
		// collector is paired with the non-incremental one.
		generateTestsMatrix(simpleIncCollector, SAT_SOLVER.MelbelioJNAIncremental);
		generateTestsMatrix(doubleIncCollector, SAT_SOLVER.MelbelioJNAIncremental);
	}
	
	/**
	 * generate Tests with slolverClass and collector 
	 * and limit featured collectors to 1,2,3,4,5
	 * @param collector
	 * @param solverClass
	 * @throws ParseException
	 */
	private void generateTestsMatrix(Class<? extends TPBooleanCompatibleCollector> collector,
			SAT_SOLVER solverClass) throws ParseException
	{
		//usual
		TPCompatibleCollector.collectorRegistrator.register(
				BooleanCoverage.class ,
				TotalTPBoolCollectionIterator.getFactory(collector));
		// The unlimited run is tagged no_limiting followed by the collector's simple name.
		GFBooleanSpec bs = buildGFBooleanSpec(name, expression, constraint);
		
		GFGeneratorUtils.getTPTreeAndGenerate(
				bs, solverClass, true,
				CNFExprConverterNaive.instance,
				new String[]{ "no_limiting", collector.getSimpleName()},
				ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
		
		// Must come before generatewithNCollecting, which registers its own till-N factory for the
		// same class.
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
		
		generatewithNCollecting(collector, solverClass);
		
	}

	
	@Test
	public void generateWithUniqueModel() throws ParseException 
	{
		// A single MelbelioJNA run uses the unique-model factory built over the plain collector.
		TPCompatibleCollector.collectorRegistrator.register(
				BooleanCoverage.class ,
				BoolCollectorTillUniqueModel.getUniqueModelFactory(TPBooleanCompatibleCollector.class));

		// Both witness options are turned on here, unlike the other experiments, which set them
		// off or leave them as last set.
		TPCompatibleCollector.setWitnessOptions(true, true);
		
		System.out.println("name\tsolver\tcollect\tmonitoring;\tminimization;\tordering;\tsize;\ttime");

		GFBooleanSpec bs = buildGFBooleanSpec(name, expression, constraint);

		GFGeneratorUtils.getTPTreeAndGenerate(
				bs, SAT_SOLVER.MelbelioJNA, true,
				CNFExprConverterNaive.instance,
				new String[]{},
				ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
		
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}
	
	/**
	 * Generate tests with Melbelio and collect Tes to model generation
	 * @throws ParseException 
	 */
	@Test
	public void generateWithUniqueModelAfterN() throws ParseException 
	{
		TPCompatibleCollector.collectorRegistrator.register(
				BooleanCoverage.class ,
				CollectorUniqMAfterN.getCollectorFactory(
						TPBooleanCompatibleCollector.class));


		System.out.println("aftern\tname\tsolver\tcollect\tmonitoring;\tminimization;\tordering;\tsize;\ttime");

		// Ten runs, with i from 1 to 10. Each value is set as the after-TP value and passed as the
		// only extra string, and the printed header starts with an aftern column.
		for (int i = 1; i <= 10; i++)
		{

			CollectorUniqMAfterN.setAfterTP(i);
			
			GFBooleanSpec bs = buildGFBooleanSpec(name, expression, constraint);
			
			String[] srtvStats = new String[] {Integer.toString(i)};
			GFGeneratorUtils.getTPTreeAndGenerate(
					bs, SAT_SOLVER.MelbelioJNA, true,
					CNFExprConverterNaive.instance,
					srtvStats ,
					ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
		}
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}
	
	public static void main(String args[]) throws ParseException
	{
		// Uses the same name pattern as the parameterized class: case, digits, then _gf.
		String regexSpecName = "case[0-9]+_gf";

		//start
		activatelogging();
		// Called by hand because @BeforeClass methods run only under JUnit.
		init();
		
		// A single pass in which each matching spec runs only generateWithSolvers.
		for (String[] spec : TcasSpecs.tacasCaseStudies())
		{
			String name = spec[0];
			//disable speciffications which does not match the RegEx
			if (!name.matches(regexSpecName ))
			{
				continue;
			}
			// Specs with only a name and an expression get a null constraint.
			String constraint = spec.length>2?spec[2]:null;
			GFBoolSpecGeneratorExperimentMelbelio generator 
					= new GFBoolSpecGeneratorExperimentMelbelio(name, spec[1], constraint);
			generator.generateWithSolvers();

		}
	}
}
