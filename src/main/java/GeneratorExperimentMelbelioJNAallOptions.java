/*
 * Drives timing experiments of test generation over boolean specifications. Each instance holds
 * one specification: a name, an expression and an optional constraint. Each experiment method
 * builds a GFBooleanSpec from it, sets static options on FaultCoverageBuilder and
 * TPCompatibleCollector, registers a collector factory for BooleanCoverage, generates, then
 * unregisters. Because these options and the registrator are static, each method configures them
 * itself right before generating, and its settings stay in place for later calls. main silences
 * logging, sets the preferences, then repeatedly runs evaluateTsetin over TCAS specs and specs
 * read from a file; generation goes either through GFGeneratorUtils or through runGenerate, which
 * blocks on a GeneratorThread.
 */
import atgt.combinatorial.yices.YicesModelGenExec;
import atgt.coverage.AsmTestCondition;
import atgt.dnfbool.DNFBoolTool;
import atgt.generator.collection.CollectedTestCondition;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.generator.testsuite.AsmTestSuiteGenerator;
import atgt.generator.testsuite.TestGeneratorCollectTP;
import atgt.minisat.MinisatModelGenJNA;
import atgt.preferences.ATGToolPreferences;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.collection.BoolCollectorTillUniqueModel;
import atgt.specification.bool.collection.BoolDoubleIncAsymCollector;
import atgt.specification.bool.collection.BoolDoubleIncCollector;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;

import specifications.TcasSpecs;

import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;

import utils.GFGeneratorUtils;
import utils.GeneratorThread;

public class GeneratorExperimentMelbelioJNAallOptions {

	private static final Logger logger = Logger.getLogger(GeneratorExperimentMelbelioJNAallOptions.class);

	private String expression;
	private String name;
	private String constraint;

	/**
	 * The constraint may be null, as main passes for file specs and for TCAS entries with only two
	 * columns; the three values are only stored, and every experiment method rebuilds the spec
	 * from them.
	 */
	public GeneratorExperimentMelbelioJNAallOptions(String name, String expression, String constraint) {
		this.expression = expression;
		this.name = name;
		this.constraint = constraint;
	}

	/**
	 * Under JUnit this runs once before the class's tests; main also calls it directly. It
	 * switches off the loggers of the generator, collector, converter and solver classes,
	 * including this class's own, then calls log4j's Category.shutdown, which closes the appenders
	 * of the logging hierarchy.
	 */
	@BeforeClass
	public static void activatelogging() {
		org.apache.log4j.Logger.getLogger(AsmTestSuiteGenerator.class).setLevel(Level.OFF);
		org.apache.log4j.Logger.getLogger(TillNCollIterator.class).setLevel(Level.OFF);

		org.apache.log4j.Logger.getLogger(BoolSimpleIncCollector.class).setLevel(Level.OFF);
		org.apache.log4j.Logger.getLogger(BoolDoubleIncAsymCollector.class).setLevel(Level.OFF);
		
		org.apache.log4j.Logger.getLogger(CollectedTestCondition.class).setLevel(Level.OFF);
		org.apache.log4j.Logger.getLogger(CollectedBooleanTC.class).setLevel(Level.OFF);
		org.apache.log4j.Logger.getLogger(CNFExprConverterNaive.class).setLevel(Level.OFF);
		org.apache.log4j.Logger.getLogger(GeneratorExperimentMelbelioJNAallOptions.class).setLevel(Level.OFF);
		org.apache.log4j.Logger.getLogger(Sat4JTestGenerator.class).setLevel(Level.OFF);
		org.apache.log4j.Logger.getLogger(TestGeneratorCollectTP.class).setLevel(Level.OFF);
		org.apache.log4j.Logger.getLogger(AsmTestCondition.class).setLevel(Level.OFF);
		org.apache.log4j.Logger.getLogger(TPCompatibleCollector.class).setLevel(Level.OFF);
		org.apache.log4j.Logger.getLogger(MelbelioModelGenJNA.class).setLevel(Level.OFF);
		org.apache.log4j.Logger.getLogger(MelbelioIncrementalModelGenJNA.class).setLevel(Level.OFF);
		org.apache.log4j.Logger.getLogger(YicesModelGenExec.class).setLevel(Level.OFF);
		org.apache.log4j.Logger.getLogger(MelbelioExecResult.class).setLevel(Level.OFF);
		org.apache.log4j.Logger.getLogger(MinisatModelGenJNA.class).setLevel(Level.OFF);
		
		Category.shutdown();
	}
	
	@BeforeClass
	public static void init(){
		ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
		ATGToolPreferences.CollectTPS.setChecked(true);
	}
	
	/**
	 * Runs the full grid for one run index: every combination of xor simplification, final-witness
	 * computation and collection-model checking (2 × 2 × 2 = 8), each with the non-incremental
	 * MelbelioJNA solver. With xor simplification off, each combination also runs the simple and
	 * the double incremental collectors, giving 4 runs for simplXor true and 12 for false, 16 in
	 * all. The options array is run index, mode tag (NO_INCR, S_INCR or D_INCR), then the three
	 * flags as text.
	 */
	public void generateWithOptions(int run) throws ParseException {

		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name,expression, constraint);
		// Repeats what init sets, so the preferences hold even when this method is called without
		// init.
		ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
		ATGToolPreferences.CollectTPS.setChecked(true);
		

		// true comes first, so each loop tries the enabled setting before the disabled one.
		boolean[] flags = { true, false };
		for (boolean simplXor : flags) {
			FaultCoverageBuilder.setSimplifyXor(simplXor);

			for (boolean computeFinalWitness : flags) {
				for (boolean checkCollectionModel : flags) {
					// Set once per flag pair and shared by all three collector runs below.
					TPCompatibleCollector.setWitnessOptions(computeFinalWitness, checkCollectionModel);
							try {

								// The factory is registered under BooleanCoverage just before
								// generating and unregistered right after, so the next run starts
								// with the key free to register a different collector.
								TPCompatibleCollector.collectorRegistrator.register(
										BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));

								// The third argument turns monitoring on; the coverage prefix and
								// the TP tree both come from the classical GF builder for this
								// spec.
								runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNA, true, CNFExprConverterTseitinNoIscas.instance,
										new String[] { String.valueOf(run), "NO_INCR", String.valueOf(simplXor), String.valueOf(computeFinalWitness), String.valueOf(checkCollectionModel)},
								ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getCoveragePrefix(), ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getTPTree(bs));
								
								TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
							} catch (Exception e1) {
								// A failure only prints its message, so the loops go on with the
								// next combination.
								System.out.println(e1.getMessage());
							}

							// The incremental collectors run only without xor simplification;
							// generateWithOptionsMissings supplies the simple-incremental runs
							// with it on.
							if (!simplXor) {
								try {

									TPCompatibleCollector.collectorRegistrator.register(
											BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(BoolSimpleIncCollector.class));

									runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance,
											new String[] { String.valueOf(run), "S_INCR", String.valueOf(simplXor), String.valueOf(computeFinalWitness), String.valueOf(checkCollectionModel)},
									ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getCoveragePrefix(), ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getTPTree(bs));
									
									TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
								} catch (Exception e2) {
									System.out.println(e2.getMessage());
								}

								try {
									TPCompatibleCollector.collectorRegistrator.register(
											BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(BoolDoubleIncCollector.class));

									runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance,
											new String[] { String.valueOf(run), "D_INCR", String.valueOf(simplXor), String.valueOf(computeFinalWitness), String.valueOf(checkCollectionModel)},
									ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getCoveragePrefix(), ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getTPTree(bs));
									
									TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
								} catch (Exception e3) {
									System.out.println(e3.getMessage());
								}
							}


						}
					}
			}
	}


	/**
	 * Runs the four computeFinalWitness × checkCollectionModel combinations with xor
	 * simplification on, using only the simple incremental collector, i.e. the S_INCR cases
	 * generateWithOptions skips. The options keep the same five-field layout, with the xor field
	 * fixed to true.
	 */
	public void generateWithOptionsMissings(int run) throws ParseException {

		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name,expression, constraint);
		ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
		ATGToolPreferences.CollectTPS.setChecked(true);

		boolean[] flags = { true, false };
		
		FaultCoverageBuilder.setSimplifyXor(true);

			for (boolean computeFinalWitness : flags) {
				for (boolean checkCollectionModel : flags) {
					TPCompatibleCollector.setWitnessOptions(computeFinalWitness, checkCollectionModel);
							try {
								
								TPCompatibleCollector.collectorRegistrator.register(
										BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(BoolSimpleIncCollector.class));

								GFGeneratorUtils.getTPTreeAndGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance,
										new String[] { String.valueOf(run), "S_INCR", String.valueOf(true), String.valueOf(computeFinalWitness), String.valueOf(checkCollectionModel)},
								ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
								
								TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
							} catch (Exception e2) {
								System.out.println(e2.getMessage());
							}

					}
			}
	}

	/**
	 * Registers one factory that bounds collection through TillNCollIterator, then generates 60
	 * times with the bound set to 1, 2, …, 60; the options record run index and bound. Witness
	 * computation and collection-model checking are both off. The single registration serves all
	 * 60 runs, so setMaxTP must be called before each generation.
	 */
	public void quitAfterN(int run) throws ParseException {

		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name,expression, constraint);

		FaultCoverageBuilder.setSimplifyXor(true);
		TPCompatibleCollector.setWitnessOptions(false,false);

				TPCompatibleCollector.collectorRegistrator
						.register(BooleanCoverage.class, TillNCollIterator.getTillNFactory(BoolSimpleIncCollector.class));
				
				for (int i = 1; i <= 60; i++) {
					TillNCollIterator.setMaxTP(i);
					
					GFGeneratorUtils.getTPTreeAndGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance,
								new String[] { Integer.toString(run), Integer.toString(i)},
						ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
				}
				TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}

	/**
	 * Generates once with a BoolCollectorTillUniqueModel factory over the simple incremental
	 * collector, with the witness computed after every TP; the options carry only the run index.
	 */
	public void untilUseful(int run) throws ParseException {

		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name,expression, constraint);

		FaultCoverageBuilder.setSimplifyXor(true);
		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.afterEveryTp);
				{
					
					TPCompatibleCollector.collectorRegistrator.register(
							BooleanCoverage.class, BoolCollectorTillUniqueModel.getUniqueModelFactory(BoolSimpleIncCollector.class));
					GFGeneratorUtils.getTPTreeAndGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance, new String[] { String.valueOf(run) },
							ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
					TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
				}
	}


	

	/**
	 * Same 1..60 sweep as quitAfterN, but the value varied is CollectorUniqMAfterN's afterTP
	 * setting, and the witness is computed after every TP as in untilUseful.
	 */
	public void generateWithUniqueModelAfterN(int run) throws ParseException {

		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name,expression, constraint);

		FaultCoverageBuilder.setSimplifyXor(true);
		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.afterEveryTp);

				TPCompatibleCollector.collectorRegistrator
						.register(BooleanCoverage.class, CollectorUniqMAfterN.getCollectorFactory(BoolSimpleIncCollector.class));
				
				for (int i = 1; i <= 60; i++) {
					CollectorUniqMAfterN.setAfterTP(i);
					
					GFGeneratorUtils.getTPTreeAndGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance,
								new String[] { Integer.toString(run), Integer.toString(i)},
						ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
				}
				TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}

	
	/**
	 * Single generation with the double incremental collector, xor simplification off, final
	 * witness on and collection-model check off; a failure prints its message and returns.
	 */
	public void optimalityOfCollectionProcess(int run) throws ParseException {
		
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name,expression, constraint);
		ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
		ATGToolPreferences.CollectTPS.setChecked(true);
		FaultCoverageBuilder.setSimplifyXor(false);
		TPCompatibleCollector.setWitnessOptions(true, false);
		try {
			TPCompatibleCollector.collectorRegistrator.register(
					BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(BoolDoubleIncCollector.class));
			GFGeneratorUtils.getTPTreeAndGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance, new String[] { String.valueOf(run) },
					ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
			TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
		} catch (Exception e1) {
			System.out.println(e1.getMessage());
		}
	}
	
	/**
	 * Compares CNF conversions under SAT4j: the same spec is generated once with the naive
	 * converter and once with the Tseitin converter, tagged "false" and "true" in the second
	 * option field, matching the tsetin column in main's header. Xor simplification and both
	 * witness options are on.
	 */
	public void evaluateTsetin(int run) throws ParseException {
		
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name,expression, constraint);
		ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
		ATGToolPreferences.CollectTPS.setChecked(true);
		FaultCoverageBuilder.setSimplifyXor(true);
		TPCompatibleCollector.setWitnessOptions(true,true);
		try {
			TPCompatibleCollector.collectorRegistrator.register(
					BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
			runGenerate(bs, DNFBoolTool.SAT_SOLVER.SAT4j, true, CNFExprConverterNaive.instance,
					new String[] { String.valueOf(run), "false"},
			ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getCoveragePrefix(), ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getTPTree(bs));
			TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);

			TPCompatibleCollector.collectorRegistrator.register(
					BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
			runGenerate(bs, DNFBoolTool.SAT_SOLVER.SAT4j, true, CNFExprConverterTseitinNoIscas.instance,
					new String[] { String.valueOf(run), "true"},
			ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getCoveragePrefix(), ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getTPTree(bs));
			TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);

		} catch (Exception e1) {
			System.out.println(e1.getMessage());
			// Unlike the other methods, a failure here throws an Error, which main does not catch,
			// so the whole experiment stops.
			throw new Error();
		}
	}
	

	/**
	 * Runs evaluateTsetin 50 times, with run index 0 to 49, over the TCAS GF specs whose names
	 * match the regex and over the 20 specs read from the file.
	 */
	public static void main(String[] args) throws ParseException, IOException {
		// Matches names of at least one character followed by _gf: abc_gf passes, _gf alone does
		// not.
		String regexSpecName = ".+_gf"; 
		GeneratorExperimentMelbelioJNAallOptions.activatelogging();
		GeneratorExperimentMelbelioJNAallOptions.init();
		
		// Each line holds a tab-separated name and expression. Only the first 20 lines are read; a
		// shorter file makes readLine return null, and split then throws a NullPointerException.
		BufferedReader br = new BufferedReader(new FileReader(new File("specs/toughestRandom.txt")));

		ArrayList<String[]> specs = new ArrayList<String[]>();
		for(int i=0; i<20; i++){
			specs.add(br.readLine().split("\t"));
		}
		br.close();

		// Prints the column header once, before any run.
		System.out.println("run\ttsetin\tname\tsolver\tcollect\tmonitoring\tminimization\tordering\tsize\ttime");
		
		for (int i = 0; i < 50; i++) {
			
			for (String[] spec : TcasSpecs.tcasCaseStudiesGF()) {
				String name = spec[0];
				if (name.matches(regexSpecName)) {
					// A third column, when present, is the constraint; otherwise null is passed.
					String constraint = spec.length > 2 ? spec[2] : null;
					GeneratorExperimentMelbelioJNAallOptions generator = new GeneratorExperimentMelbelioJNAallOptions(
							name, spec[1], constraint);
					generator.evaluateTsetin(i);
				}
				
			}

			
			
			for (String[] spec : specs) {
			String name = spec[0];
			GeneratorExperimentMelbelioJNAallOptions generator = new GeneratorExperimentMelbelioJNAallOptions(
					name, spec[1], null);
			generator.evaluateTsetin(i);
			}
		
		}
		
	}

	/**
	 * Wraps the arguments in a GeneratorThread, runs it on a new thread and joins it at once, so
	 * generation happens off the calling thread but calls stay strictly sequential. The converter
	 * goes after the options in the GeneratorThread constructor, unlike in this signature. If the
	 * wait is interrupted, the stack trace is printed and the method returns while the thread may
	 * still be running.
	 */
	private void runGenerate(GFBooleanSpec bs, DNFBoolTool.SAT_SOLVER solver, boolean monitoring,
			CNFExprConverter.CNFExprConverterFactory converter, String[] options, String prefix, BooleanCoverage tPTree) {
		GeneratorThread gt = new GeneratorThread(bs, solver, monitoring,  options, converter, prefix, tPTree);
		Thread t = new Thread(gt);
			t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
