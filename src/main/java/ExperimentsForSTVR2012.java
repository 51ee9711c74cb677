/*
 * Runs batches of test-generation experiments over Boolean specifications. main gathers spec rows
 * (name, expression, optional constraint) from a case-study class and tab-separated files, then
 * builds one instance per row and run number and calls an experiment method on it. Each experiment
 * method sets static switches (xor simplification, witness options, test-predicate ordering, the
 * collector factory registered for BooleanCoverage), parses a GFBooleanSpec and builds a coverage
 * tree per builder. It hands each configuration to runGenerate, which runs a GeneratorThread and
 * waits for it. These switches are shared state, so order matters: a tree reflects the xor setting
 * in force when it is built, and a collector factory must be registered before each runGenerate
 * and unregistered after it.
 */
import static teldalix.CompareSAMT.mcdcDerCoverageBuilder;
import static teldalix.CompareSAMT.mcdcTreeCoverageBuilder;
import static atgt.dnfbool.DNFBoolTool.SAT_SOLVER.MiniSatCli;
import static atgt.dnfbool.DNFBoolTool.SAT_SOLVER.MiniSatJNA;
import static atgt.dnfbool.DNFBoolTool.SAT_SOLVER.BELBETRA;
import static atgt.dnfbool.DNFBoolTool.SAT_SOLVER.PicoSatCLI;
import static atgt.dnfbool.DNFBoolTool.SAT_SOLVER.PicoSatJNA;
import static atgt.dnfbool.DNFBoolTool.SAT_SOLVER.SAT4j;
import static atgt.dnfbool.DNFBoolTool.SAT_SOLVER.Melbelio;
import static atgt.dnfbool.DNFBoolTool.SAT_SOLVER.MelbelioJNA;
import static atgt.dnfbool.DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental;
import static atgt.dnfbool.DNFBoolTool.SAT_SOLVER.Z3JNA;
import static atgt.preferences.ATGToolPreferences.OrderKind.RANDOM;
import static atgt.specification.bool.collection.BoolCollectorTillUniqueModel.getUniqueModelFactory;
import static atgt.specification.bool.collection.TillNCollIterator.getTillNFactory;
import static atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER;
import static galranor.coverage.fault.FaultCoverageBuilder.isSimplifyXor;
import static galranor.coverage.fault.FaultCoverageBuilder.setSimplifyXor;

import atgt.combinatorial.yices.YicesModelGenExec;
import atgt.coverage.AsmTestCondition;
import atgt.dnfbool.DNFBoolTool.SAT_SOLVER;
import atgt.generator.collection.CollectedTestCondition;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.generator.collection.TPCompatibleCollector.ComputeWitness;
import atgt.generator.testsuite.AsmTestSuiteGenerator;
import atgt.generator.testsuite.TestGeneratorCollectTP;
import atgt.generator.testsuite.TestSuiteGeneratorCov;
import atgt.minisat.MinisatModelGen;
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
import atgt.z3.generator.Z3ModelGenJNA;

import galranor.sat4j.generator.Sat4JTestGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;

import specifications.TcasSpecs;

import tgtlib.coverage.CovBuilderBySubCov;
import tgtlib.coverage.CoverageBuilder;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.cnf.CNFExprConverter.CNFExprConverterFactory;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.generator.TestSequenceGenerator;

import utils.GeneratorThread;

/**
 * Holds one specification's name, expression and constraint; every experiment method parses them
 * again into a fresh GFBooleanSpec, so one instance can run several experiments.
 */
public class ExperimentsForSTVR2012 {
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(ExperimentsForSTVR2012.class);
	private String expression;
	private String name;
	/**
	 * May be null: main passes null when a spec row has only two tab-separated columns.
	 */
	private String constraint;

	public ExperimentsForSTVR2012(String name, String expression, String constraint) {
		this.expression = expression;
		this.name = name;
		this.constraint = constraint;
	}

	/**
	 * Runs before JUnit test classes, and main also calls it directly because main runs outside
	 * JUnit.
	 */
	@BeforeClass
	/**
	 * changing the behavior of logger as we need it
	 */
	public static void activatelogging() {
		Logger.getLogger(TestSequence.class).setLevel(Level.OFF);
		Logger.getLogger(AsmTestSuiteGenerator.class).setLevel(Level.OFF);
		Logger.getLogger(BoolCollectorTillUniqueModel.class).setLevel(Level.OFF);
		Logger.getLogger(TillNCollIterator.class).setLevel(Level.OFF);

		// BoolSimpleIncCollector, CollectedBooleanTC and TestGeneratorCollectTP are set to DEBUG,
		// while every other listed logger is set to OFF.
		Logger.getLogger(BoolSimpleIncCollector.class).setLevel(Level.DEBUG);
		Logger.getLogger(BoolDoubleIncAsymCollector.class).setLevel(Level.OFF);
		Logger.getLogger(CollectedTestCondition.class).setLevel(Level.OFF);
		Logger.getLogger(CollectedBooleanTC.class).setLevel(Level.DEBUG);
		Logger.getLogger(CNFExprConverterNaive.class).setLevel(Level.OFF);
		// Silences this class's own logger, which is otherwise unused here.
		Logger.getLogger(ExperimentsForSTVR2012.class).setLevel(Level.OFF);
		Logger.getLogger(Sat4JTestGenerator.class).setLevel(Level.OFF); 
		Logger.getLogger(TestGeneratorCollectTP.class).setLevel(Level.DEBUG);
		Logger.getLogger(AsmTestCondition.class).setLevel(Level.OFF);
		Logger.getLogger(TPCompatibleCollector.class).setLevel(Level.OFF);

		Logger.getLogger(MelbelioModelGenJNA.class).setLevel(Level.OFF);
		Logger.getLogger(MelbelioIncrementalModelGenJNA.class).setLevel(Level.OFF);
		Logger.getLogger(YicesModelGenExec.class).setLevel(Level.OFF);
		Logger.getLogger(MelbelioExecResult.class).setLevel(Level.OFF);
		Logger.getLogger(MinisatModelGenJNA.class).setLevel(Level.OFF);
		Logger.getLogger(CovBuilderBySubCov.class).setLevel(Level.OFF);
		Logger.getLogger(TestSuiteGeneratorCov.class).setLevel(Level.OFF);
		Logger.getLogger(Z3ModelGenJNA.class).setLevel(Level.OFF);
		Logger.getLogger(TestSequenceGenerator.class).setLevel(Level.OFF);
		Logger.getLogger(MinisatModelGen.class).setLevel(Level.OFF);
	}

	@BeforeClass
	/**
	 * changing the behavior of programs as we need it
	 */
	public static void init() {
		// Random ordering of test predicates; several experiment methods set it again, so it holds
		// even when this initializer has not run.
		ATGToolPreferences.TP_ORDERING.setValue(RANDOM);
	}

	/**
	 * Runs one non-incremental generation. It registers the TPBooleanCompatibleCollector-based
	 * factory, labels the run with the run number, the current xor flag, the converter name and
	 * the witness mode, runs it on the given solver with monitoring on and the Tseitin converter,
	 * and then unregisters the factory.
	 */
	private void generate(int runNumber, GFBooleanSpec bs, SAT_SOLVER sat_solver, String gfCoverageBuilder, BooleanCoverage booleanCoverage) {
		TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));

		// The options array carries four entries. Index 1 is read from the xor flag when this
		// method is called, not when the tree was built. Index 3 is the fixed text never, which
		// matches callers that set ComputeWitness.never first.
		String[] discrimens = new String[] {
				String.valueOf(runNumber), //0
				String.valueOf(isSimplifyXor()), //1 SIMPLIFY_XOR
				"TseitinNoIsc", //2 CNF_CONVERTOR
				"never" }; //3 COMPUTE_WITNESS

		runGenerate(bs, sat_solver, true, CNFExprConverterTseitinNoIscas.instance, discrimens, gfCoverageBuilder, booleanCoverage);

		// Unregistering leaves no factory for BooleanCoverage, so the next run's register call
		// starts from a clean registry.
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}

	///////////////////////////////////////////////////////////////////////////////////
	////// EXPERIMENTS FROM ARTICLE /////
	///////////////////////////////////////////////////////////////////////////////////
	public void articleExperimentCompareMCDCderivAndTree(int run) throws ParseException {
		// Set before getTPTree below, so both trees are built with xor simplification on.
		setSimplifyXor(true);
		TPCompatibleCollector.setComputeWitness(ComputeWitness.never);
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(this.name, this.expression, this.constraint);
		// Both runs share the spec and SAT4j and differ only in the coverage builder, tree first
		// and then derivation.
		generate(run, bs, SAT4j, mcdcTreeCoverageBuilder.getCoveragePrefix(), mcdcTreeCoverageBuilder.getTPTree(bs));
		generate(run, bs, SAT4j, mcdcDerCoverageBuilder.getCoveragePrefix(), mcdcDerCoverageBuilder.getTPTree(bs));
	}

	public void articleExperimentMCDCderivWithAndWithoutXorSimpl(int run) throws ParseException {
		TPCompatibleCollector.setComputeWitness(ComputeWitness.never);
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(this.name, this.expression, this.constraint);
		// One tree for each simplify-xor setting, built while that setting is in force, so across
		// the four runs only the solver and that setting change.
		setSimplifyXor(false);
		BooleanCoverage tpTreeMcdcDer = mcdcDerCoverageBuilder.getTPTree(bs);
		setSimplifyXor(true);
		BooleanCoverage tpTreeMcdcDerXorSimpl = mcdcDerCoverageBuilder.getTPTree(bs);

		for (SAT_SOLVER satSolver : new SAT_SOLVER[] { SAT_SOLVER.SAT4j,
				SAT_SOLVER.MelbelioJNA }) {
			// The flag is set again before each generate because generate records the current flag
			// in its label. The loop yields four runs: SAT4j with xor off and on, then MelbelioJNA
			// with xor off and on.
			setSimplifyXor(false);
			generate(run, bs, satSolver, mcdcDerCoverageBuilder.getCoveragePrefix(), tpTreeMcdcDer);

			setSimplifyXor(true);
			generate(run, bs, satSolver, mcdcDerCoverageBuilder.getCoveragePrefix(), tpTreeMcdcDerXorSimpl);
		}
	}

	public void articleExperimentComparingTheSolversWithTacas(int runNumber, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
		// Collection of test predicates is switched off for this comparison, so every solver runs
		// with the same non-collecting setup.
		ATGToolPreferences.CollectTPS.setChecked(false);
		ATGToolPreferences.TP_ORDERING.setValue(RANDOM);
		setSimplifyXor(true);
		TPCompatibleCollector.setComputeWitness(ComputeWitness.never);

		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(this.name, this.expression, this.constraint);

		for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
			// Built once per builder and reused by all nine solvers below, so within a builder
			// only the solver varies, nine runs in the listed order.
			BooleanCoverage tpTree = covBuilder.getTPTree(bs);
			String prefix = covBuilder.getCoveragePrefix();
			
			generate(runNumber, bs, MiniSatCli, prefix, tpTree);
			generate(runNumber, bs, MiniSatJNA, prefix, tpTree);
			generate(runNumber, bs, BELBETRA, prefix, tpTree);
			generate(runNumber, bs, PicoSatCLI, prefix, tpTree);
			generate(runNumber, bs, PicoSatJNA, prefix, tpTree);
			generate(runNumber, bs, SAT4j, prefix, tpTree);
			generate(runNumber, bs, Melbelio, prefix, tpTree);
			generate(runNumber, bs, MelbelioJNA, prefix, tpTree);
			generate(runNumber, bs, Z3JNA, prefix, tpTree);
		}
	}

	public void articleExperimentComparingTheBestSolversWithRandom(int runNumber, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
		// Same setup as the full solver comparison, passing the collection switch as the text
		// false.
		ATGToolPreferences.CollectTPS.setValue("false");
		ATGToolPreferences.TP_ORDERING.setValue(RANDOM);
		setSimplifyXor(true);
		TPCompatibleCollector.setComputeWitness(ComputeWitness.never);
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(this.name, this.expression, this.constraint);
		
		for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
			BooleanCoverage tpTree = covBuilder.getTPTree(bs);
			String prefix = covBuilder.getCoveragePrefix();
			
			// Five of the nine solvers from the full comparison run on each builder's shared tree.
			generate(runNumber, bs, MiniSatJNA, prefix, tpTree);
			generate(runNumber, bs, PicoSatJNA, prefix, tpTree);
			
			generate(runNumber, bs, SAT4j, prefix, tpTree);
			generate(runNumber, bs, MelbelioJNA, prefix, tpTree);
			generate(runNumber, bs, Z3JNA, prefix, tpTree);
		}
	}
	
	/**
	 * Sweeps collector and witness settings on the Melbelio back end. For each builder and each
	 * xor setting, the pair (computeFinalWitness, checkCollectionModel) takes the values
	 * (true,true), (true,false) and (false,false). Each pair runs NO_INCR on MelbelioJNA. The two
	 * pairs without collection-model checking also run S_INCR on MelbelioJNAIncremental. With xor
	 * off and the GF builder, those two pairs also run DOUBLE_INCR. The GF builder with xor off
	 * therefore gets 3+2+2 = 7 runs, and any other case gets 5.
	 */
	public void melbelioJNAallOptions(int runNumber, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(this.name, this.expression, this.constraint);

		ATGToolPreferences.TP_ORDERING.setValue(RANDOM);
		ATGToolPreferences.CollectTPS.setChecked(true);
		
		boolean[] flags = { true, false };

		for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
			// Each builder's tree is built again for each xor setting, once that setting is in
			// effect, and shared by every witness combination below.
			for (boolean simplXor : flags) {
				setSimplifyXor(simplXor);
				BooleanCoverage tpTree = covBuilder.getTPTree(bs);
				for (boolean computeFinalWitness : flags) {
					for (boolean checkCollectionModel : flags) {
						// The pair with no final witness but collection-model checking is skipped,
						// leaving three of the four combinations.
						if (computeFinalWitness == false && checkCollectionModel == true) {
							continue;
						} else {
							// Set once per pair and shared by the NO_INCR, S_INCR and DOUBLE_INCR
							// runs that follow.
							TPCompatibleCollector.setWitnessOptions(computeFinalWitness, checkCollectionModel);
							try {
								// Index 1 names the collector variant (NO_INCR, S_INCR or
								// DOUBLE_INCR), so runs that share the other settings can still be
								// told apart.
								String[] discrimens = new String[] {
										String.valueOf(runNumber), //0
										"NO_INCR", //1
										String.valueOf(isSimplifyXor()), //2 SIMPLIFY_XOR
										"TseitinNoIsc", //3 CNF_CONVERTOR
										String.valueOf(computeFinalWitness), //4 COMPUTE_WITNESS
										String.valueOf(checkCollectionModel)}; //5 COLLECTION_MODEL_CHECK

								// Registration sits inside the try, so a failing run is reported
								// and the sweep moves on to the next configuration.
								TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));

								runGenerate(bs, MelbelioJNA, true, CNFExprConverterTseitinNoIscas.instance, discrimens, covBuilder.getCoveragePrefix(), tpTree);

								TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// The incremental collectors run only when collection-model checking
							// is off.
							if (!checkCollectionModel) {
								try {
									String[] discrimens = new String[] {
											String.valueOf(runNumber), //0
											"S_INCR", //1
											String.valueOf(isSimplifyXor()), //2 SIMPLIFY_XOR
											"TseitinNoIsc", //3 CNF_CONVERTOR
											String.valueOf(computeFinalWitness), //4 COMPUTE_WITNESS
											String.valueOf(checkCollectionModel)}; //5 COLLECTION_MODEL_CHECK
									
									// BoolSimpleIncCollector replaces the collector just
									// unregistered, paired with the incremental Melbelio solver.
									TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(BoolSimpleIncCollector.class));

									runGenerate(bs, MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance, discrimens, covBuilder.getCoveragePrefix(), tpTree);

									TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
								} catch (Exception e) {
									System.out.println(e.getMessage());
								}

								// The builder is compared by reference with the shared
								// GF_COVERAGE_BUILDER instance, and simplXor is the loop value
								// that also set the flag at the top of this iteration.
								if (!simplXor && covBuilder == ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER) {
									try {
										String[] discrimens = new String[] {
												String.valueOf(runNumber), //0
												"DOUBLE_INCR", //1
												String.valueOf(isSimplifyXor()), //2 SIMPLIFY_XOR
												"TseitinNoIsc", //3 CNF_CONVERTOR
												String.valueOf(computeFinalWitness), //4 COMPUTE_WITNESS
												String.valueOf(checkCollectionModel)}; //5 COLLECTION_MODEL_CHECK
										
										// Double-incremental collection also uses the incremental
										// solver and the same tree as the other two variants.
										TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(BoolDoubleIncCollector.class));

										runGenerate(bs, MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance, discrimens, covBuilder.getCoveragePrefix(), tpTree);

										TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
									} catch (Exception e) {
										System.out.println(e.getMessage());
									}
								}
							}
						}

					}
				}
			}
		}
	}

	/**
	 * Same sweep as melbelioJNAallOptions, but with xor simplification fixed to true for every
	 * builder and exceptions reported by message only.
	 */
	public void melbelioJNAallOptionsXorTrue(int runNumber, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(this.name, this.expression, this.constraint);

		ATGToolPreferences.TP_ORDERING.setValue(RANDOM);
		ATGToolPreferences.CollectTPS.setChecked(true);
		
		boolean[] flags = { true, false };

		for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
			// Set before the tree is built so the tree and the run labels both reflect xor
			// simplification on.
			setSimplifyXor(true);
			BooleanCoverage tpTree = covBuilder.getTPTree(bs);

			for (boolean computeFinalWitness : flags) {
				for (boolean checkCollectionModel : flags) {
					// The pair with no final witness but collection-model checking is skipped here
					// as well.
					if (computeFinalWitness == false && checkCollectionModel == true) {
						continue;
					} else {
						TPCompatibleCollector.setWitnessOptions(computeFinalWitness, checkCollectionModel);
						try {
							String[] discrimens = new String[] {
									String.valueOf(runNumber), //0
									"NO_INCR", //1
									String.valueOf(isSimplifyXor()), //2 SIMPLIFY_XOR
									"TseitinNoIsc", //3 CNF_CONVERTOR
									String.valueOf(computeFinalWitness), //4 COMPUTE_WITNESS
									String.valueOf(checkCollectionModel)}; //5 COLLECTION_MODEL_CHECK

							TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));

							runGenerate(bs, MelbelioJNA, true, CNFExprConverterTseitinNoIscas.instance, discrimens, covBuilder.getCoveragePrefix(), tpTree);

							TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
						} catch (Exception e) {
							System.out.println(e.getMessage());
						}

						// Runs the simple-incremental collector only for the pairs without
						// collection-model checking.
						if (!checkCollectionModel) {
							try {
								String[] discrimens = new String[] {
										String.valueOf(runNumber), //0
										"S_INCR", //1
										String.valueOf(isSimplifyXor()), //2 SIMPLIFY_XOR
										"TseitinNoIsc", //3 CNF_CONVERTOR
										String.valueOf(computeFinalWitness), //4 COMPUTE_WITNESS
										String.valueOf(checkCollectionModel)}; //5 COLLECTION_MODEL_CHECK
								
								TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(BoolSimpleIncCollector.class));

								runGenerate(bs, MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance, discrimens, covBuilder.getCoveragePrefix(), tpTree);

								TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
							} catch (Exception e) {
								System.out.println(e.getMessage());
							}

							if (!isSimplifyXor() && covBuilder == ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER) {
								try {
									String[] discrimens = new String[] {
											String.valueOf(runNumber), //0
											"DOUBLE_INCR", //1
											String.valueOf(isSimplifyXor()), //2 SIMPLIFY_XOR
											"TseitinNoIsc", //3 CNF_CONVERTOR
											String.valueOf(computeFinalWitness), //4 COMPUTE_WITNESS
											String.valueOf(checkCollectionModel)}; //5 COLLECTION_MODEL_CHECK
									
									TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(BoolDoubleIncCollector.class));

									runGenerate(bs, MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance, discrimens, covBuilder.getCoveragePrefix(), tpTree);

									TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
								} catch (Exception e) {
									System.out.println(e.getMessage());
								}
							}
						}
					}

				}
			}
		}
	}

	/**
	 * Measures generation when collection stops after N test predicates. One TillN factory stays
	 * registered for the whole method, and each builder's tree is run 70 times with the limit set
	 * to 1, 2, up to 70.
	 */
	public void quitAfterN(int run, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(this.name, this.expression, this.constraint);
		setSimplifyXor(true);
		TPCompatibleCollector.setWitnessOptions(false, false);
		// Registered once before the loops and unregistered once after them, unlike the per-run
		// registration elsewhere, because every run here uses the same factory.
		TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, getTillNFactory(BoolSimpleIncCollector.class));

		for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
			BooleanCoverage tpTree = covBuilder.getTPTree(bs);
			for (int i = 1; i <= 70; i++) {
				// Changes the shared limit before each run. The options array is [run, i], so a
				// row with limit 5 in run 3 carries the options 3 and 5.
				TillNCollIterator.setMaxTP(i);
				runGenerate(bs, MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance, new String[] { String.valueOf(run), String.valueOf(i) }, covBuilder.getCoveragePrefix(), tpTree);
			}
		}
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}

	/**
	 * One run per builder with the until-unique-model collector, witnesses computed after every
	 * test predicate and xor simplification on.
	 */
	public void untilUnique(int run, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(this.name, this.expression, this.constraint);
		setSimplifyXor(true);
		TPCompatibleCollector.setWitnessOptions(false, false);
		TPCompatibleCollector.setComputeWitness(ComputeWitness.afterEveryTp);
		// Registered once for all builders and removed after the loop.
		TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, getUniqueModelFactory(BoolSimpleIncCollector.class));

		for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
			BooleanCoverage tpTree = covBuilder.getTPTree(bs);
			runGenerate(bs, MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance, new String[] { String.valueOf(run) }, covBuilder.getCoveragePrefix(), tpTree);
		}
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}

	/**
	 * Sweeps the point after which the unique-model collector applies, running i = 1 to 60 for
	 * each builder's tree with the options [run, i].
	 */
	public void uniqueModelAfterN(int run, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(this.name, this.expression, this.constraint);
		setSimplifyXor(true);
		TPCompatibleCollector.setWitnessOptions(true, false);
		TPCompatibleCollector.setComputeWitness(ComputeWitness.afterEveryTp);
		// This registration passes an extra true argument, unlike the other calls in this class.
		TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, CollectorUniqMAfterN.getCollectorFactory(BoolSimpleIncCollector.class), true);

		for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
			BooleanCoverage tpTree = covBuilder.getTPTree(bs);
			for (int i = 1; i <= 60; i++) {
				// Set on shared static state before each run, so the value in force is the one the
				// next runGenerate sees.
				CollectorUniqMAfterN.setAfterTP(i);
				runGenerate(bs, MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance, new String[] { String.valueOf(run), String.valueOf(i) }, covBuilder.getCoveragePrefix(), tpTree);
			}
		}
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}

	/**
	 * Repeats the same incremental configuration 300 times per builder under random ordering, with
	 * the index i (0 to 299) as the only option, so results can be compared across repeated
	 * orderings.
	 */
	public void optimalityOfCollectionProcess(List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(this.name, this.expression, this.constraint);

		ATGToolPreferences.TP_ORDERING.setValue(RANDOM);
		ATGToolPreferences.CollectTPS.setChecked(true);
		
		setSimplifyXor(true);
		TPCompatibleCollector.setWitnessOptions(true, false);
		
		for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
			BooleanCoverage tpTree = covBuilder.getTPTree(bs);
			for (int i = 0; i < 300; i++) {
				// Registered and unregistered around each of the 300 runs, so every run gets a
				// factory registered just for it.
				TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(BoolSimpleIncCollector.class));
				runGenerate(bs, MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance, new String[] { String.valueOf(i) }, covBuilder.getCoveragePrefix(), tpTree);
				TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
			}
		}
	}

	/**
	 * Prints the lines of specs/randomSpecs.txt whose names pass a size filter. The first
	 * tab-separated column is split on underscores: part 1 is the variable count, part 2 the
	 * depth, part 3 an index. A line is kept when depth <= min(maxMin, coeff*nVar) and the index
	 * <= numOfSpecsPerCombination. With maxMin 30, coeff 5 and 10 variables the bound is min(30,
	 * 50) = 30, so depth 25 passes and depth 40 does not. A name with too few parts or non-numeric
	 * parts throws, and the reader is still closed.
	 */
	public static void getSelectedRandomSpecs(int maxMin, int coeff, int numOfSpecsPerCombination) throws NumberFormatException, IOException {
		BufferedReader br = new BufferedReader(new FileReader(new File("specs/randomSpecs.txt")));
		try {
			String line;
			String lastDepth = "-1";
			while ((line = br.readLine()) != null) {
				String[] spec = line.split("\t");
				String[] specName = spec[0].split("_");
				int nVar = Integer.parseInt(specName[1]);
				int depth = Integer.parseInt(specName[2]);

				if (depth <= Math.min(maxMin, coeff * nVar)) {
					// Splits the same name again, so id[2] is the depth and id[3] is the
					// per-combination index.
					String[] id = spec[0].split("_");

					if (Integer.parseInt(id[3]) <= numOfSpecsPerCombination) {
						System.out.println(line);
						lastDepth.equals(id[2]);
						lastDepth = id[2];
					}
				}

			}
		} finally {
			br.close();
		}
	}

	/**
	 * Builds the spec list from the sources whose flags are true, prints one header row, applies
	 * the logging and ordering setup by hand, and runs melbelioJNAallOptions for run numbers 1 to
	 * 49. The run loop is outer, so each spec runs once per run number.
	 */
	public static void main(String[] args) throws ParseException, IOException {
		ArrayList<String[]> specs = new ArrayList<>();

		boolean useTacasSpecs = false;
		// With these flags only the constrained case studies and the
		// toughest-random-with-constraints file are loaded.
		boolean useTacasConstraintsSpecs = true;
		boolean useRandomSpecs = false;
		boolean useRandomConstraintsSpecs = false;
		boolean useToughestRandomConstraintsSpecs = true;

		if (useTacasSpecs) {
			// Keeps only case-study names ending in _gf.
			String regexSpecName = ".+_gf";
			for (String[] sp : TcasSpecs.tcasCaseStudiesGF()) {
				String name = sp[0];
				if (name.matches(regexSpecName)) {
					specs.add(sp);
				}
			}
		}

		if (useTacasConstraintsSpecs) {
			for (String[] sp : TcasSpecs.tacasCaseStudiesCC()) {
				specs.add(sp);
			}
		}

		if (useRandomSpecs) {
			BufferedReader br = new BufferedReader(new FileReader(new File("specs/selectedRandomSpecs.txt")));
			String line;
			while ((line = br.readLine()) != null) {
				// Each line becomes a row with [0] name, [1] expression and, if present, [2]
				// constraint.
				specs.add(line.split("\t"));
			}
			br.close();
		}

		if (useRandomConstraintsSpecs) {
			BufferedReader br = new BufferedReader(new FileReader(new File("specs/randomSpecsWithConstr5specsPerCombMaxMin30Coeff5.txt")));
			String line;
			while ((line = br.readLine()) != null) {
				specs.add(line.split("\t"));
			}
			br.close();
		}

		if (useToughestRandomConstraintsSpecs) {
			BufferedReader br = new BufferedReader(new FileReader(new File("specs/toughestRandomWithConstraints.txt")));
			String line;
			while ((line = br.readLine()) != null) {
				specs.add(line.split("\t"));
			}
			br.close();
		}

		// -------------------------- CONFIGS
		System.out.println("run\tuniqueAfterN\tname\tcov\tsolver\tcollect\tmonitoring\tminimization\tordering\tsize\ttime");

		// Called directly because the @BeforeClass hooks run only under JUnit.
		activatelogging();
		init();

		ArrayList<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders = new ArrayList<>();
		// Builder order sets the run order: GF coverage first, then the MC/DC tree builder.
		covBuilders.add(GF_COVERAGE_BUILDER);
		covBuilders.add(mcdcTreeCoverageBuilder);

		// Run numbers go from 1 to 49, since the bound is exclusive.
		for (int i = 1; i < 50; i++) {
			for (String[] spec : specs) {
				String name = spec[0];
				String constraint = null;
				// Rows with two columns get a null constraint, which the constructor stores as
				// given.
				if (spec.length > 2) {
					constraint = spec[2];
				}
				ExperimentsForSTVR2012 ts = new ExperimentsForSTVR2012(name, spec[1], constraint);
				ts.melbelioJNAallOptions(i, covBuilders);
			}
		}
	}

	/**
	 * Runs one generation on a new GeneratorThread and joins it at once, so configurations run one
	 * after another and static settings changed between calls never overlap a running generation.
	 * If the join is interrupted, the trace is printed and the method returns without waiting
	 * further.
	 */
	private void runGenerate(GFBooleanSpec bs, SAT_SOLVER solver, boolean monitoring, CNFExprConverterFactory converter, String[] options, String gfCoverageBuilderPrefix, BooleanCoverage booleanCoverage) {
		GeneratorThread gt = new GeneratorThread(bs, solver, monitoring, options, converter, gfCoverageBuilderPrefix, booleanCoverage);
		gt.start();
		try {
			gt.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
