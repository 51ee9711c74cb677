/*
 * Runs generation experiments on one boolean expression and its constraint, as given to the
 * constructor. Every experiment method builds a GFBooleanSpec from the three fields and asks one
 * or more coverage builders for a test-predicate tree. It then runs generation once per
 * configuration through runGenerate. Configuration lives in static state shared by all calls: XOR
 * simplification, witness options, the generator delay and the collector factory registered for
 * BooleanCoverage. The order of calls matters: set XOR simplification before getTPTree, register a
 * collector before runGenerate, and unregister it afterwards. main reads five arguments and runs
 * untilUniqueMultipleRuns.
 */
import teldalix.CompareSAMT;

import atgt.combinatorial.yices.YicesModelGenExec;
import atgt.coverage.AsmTestCondition;
import atgt.dnfbool.DNFBoolTool;
import atgt.generator.collection.CollectedTestCondition;
import atgt.generator.collection.TPCompatibleCollector;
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

import galranor.coverage.fault.FaultCoverageBuilder;
import galranor.sat4j.generator.Sat4JTestGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;

import tgtlib.coverage.CovBuilderBySubCov;
import tgtlib.coverage.CoverageBuilder;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.generator.TestSequenceGenerator;

import utils.GFGeneratorUtils;
import utils.GeneratorThread;

@SuppressWarnings("deprecation")
public class ExperimentsForSTVR2012ForScript {
  
  private static final Logger logger = Logger.getLogger(ExperimentsForSTVR2012ForScript.class);
  
  /**
   * Expression text passed to GFBooleanSpec.buildGFBooleanSpec by every experiment method; set
   * once by the constructor.
   */
  private String expression;
  
  private String name;
  
  /**
   * Constraint text passed with name and expression when each experiment method builds its spec.
   */
  private String constraint;
  
  /**
   * Only stores the three strings; the expression is not parsed until an experiment method runs,
   * so a ParseException shows up there, not here.
   */
  public ExperimentsForSTVR2012ForScript(String name, String expression, String constraint) {
    this.expression = expression;
    this.name = name;
    this.constraint = constraint;
  }
  

  /**
   * JUnit runs this once before the class's tests when the class runs under a JUnit runner; main
   * does not call it.
   */
  @BeforeClass
  public static void activatelogging() {
    //activates some extra debugging in logfile
    Logger.getLogger(AsmTestSuiteGenerator.class).setLevel(Level.OFF);
    // Of the loggers set here, only this one and CollectorUniqMAfterN's (the last line) go to
    // DEBUG; all the others listed are switched OFF.
    Logger.getLogger(BoolCollectorTillUniqueModel.class).setLevel(Level.DEBUG);
    Logger.getLogger(TillNCollIterator.class).setLevel(Level.OFF);
    Logger.getLogger(BoolSimpleIncCollector.class).setLevel(Level.OFF);
    Logger.getLogger(BoolDoubleIncAsymCollector.class).setLevel(Level.OFF);
    Logger.getLogger(CollectedTestCondition.class).setLevel(Level.OFF);
    Logger.getLogger(CollectedBooleanTC.class).setLevel(Level.OFF);
    Logger.getLogger(CNFExprConverterNaive.class).setLevel(Level.OFF);
    Logger.getLogger(ExperimentsForSTVR2012ForScript.class).setLevel(Level.OFF);
    Logger.getLogger(Sat4JTestGenerator.class).setLevel(Level.OFF);
    Logger.getLogger(TestGeneratorCollectTP.class).setLevel(Level.OFF);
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
    Logger.getLogger(CollectorUniqMAfterN.class).setLevel(Level.DEBUG);
  }
  
  /**
   * Under JUnit, puts test predicates in random order. melbelioJNAallOptions, its multiple-run
   * variant and optimalityOfCollectionProcess also set RANDOM themselves.
   */
  @BeforeClass
  public static void init() {
    ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
  }
  
  /**
   * Runs one generation with the plain TPBooleanCompatibleCollector and the TseitinNoIscas
   * converter, with monitoring on. The caller must set FaultCoverageBuilder's XOR flag first,
   * because the options array records its value at call time.
   */
  private void generate(int run, GFBooleanSpec bs, DNFBoolTool.SAT_SOLVER solver, 
      String covBuilderPrefix, BooleanCoverage tree) {
    TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
        TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));

    // The options are the run number, the XOR flag as read now, the converter label and the
    // witness mode "never", in that order.
    String[] options = new String[] {String.valueOf(run), 
        String.valueOf(FaultCoverageBuilder.isSimplifyXor()),
        "TseitinNoIsc", "never"};
    runGenerate(bs, solver, true, CNFExprConverterTseitinNoIscas.instance, options, covBuilderPrefix, tree);
    // Removes the collector once the generator thread has finished, so the next register call for
    // BooleanCoverage starts from an empty slot.
    TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);  
  }
  
  public void articleExperimentMCDCderivWithAndWithoutXorSimpl(int run) 
  throws ParseException {
    // Witness computation is turned off for all four generations below.
    TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
    GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
    
    // One tree for each XOR setting, built while that setting is in effect, and shared by both
    // solvers.
    FaultCoverageBuilder.setSimplifyXor(false);
    // The tree without XOR simplification. Its builder reads the flag that was just set to false.
    BooleanCoverage tpTreeMcdcDer = CompareSAMT.mcdcDerCoverageBuilder.getTPTree(bs);
    FaultCoverageBuilder.setSimplifyXor(true);
    BooleanCoverage tpTreeMcdcDerXorSimpl = CompareSAMT.mcdcDerCoverageBuilder.getTPTree(bs);
    
    // Two solvers times two XOR settings gives four generate calls, each with the matching
    // prebuilt tree.
    for (DNFBoolTool.SAT_SOLVER solver : 
      new DNFBoolTool.SAT_SOLVER[] { DNFBoolTool.SAT_SOLVER.SAT4j, DNFBoolTool.SAT_SOLVER.MelbelioJNA}) {
      FaultCoverageBuilder.setSimplifyXor(false);
      generate(run, bs, solver, CompareSAMT.mcdcDerCoverageBuilder.getCoveragePrefix(), tpTreeMcdcDer);
      FaultCoverageBuilder.setSimplifyXor(true);
      generate(run, bs, solver, CompareSAMT.mcdcDerCoverageBuilder.getCoveragePrefix(), tpTreeMcdcDerXorSimpl);
    }    
  }
  
  /**
   * Tries every mix of XOR simplification, final witness and collection-model check for each
   * builder, using non-incremental, simple-incremental and double-incremental collection.
   * Exceptions are printed and the next configuration follows. With only GF_COVERAGE_BUILDER in
   * the list this gives 12 generations: 5 with XOR on and 7 with it off.
   */
  public void melbelioJNAallOptions(int run, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) 
  throws ParseException {
    // Thirty minutes is 1,800,000 ms. This is a static field, so the value also stays in effect
    // for later methods that do not set it.
    GeneratorThread.MSEC_DELAY = (int)TimeUnit.MINUTES.toMillis(30);
    GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
    ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
    ATGToolPreferences.CollectTPS.setChecked(true);
    // Each loop below tries true first, then false.
    boolean[] options = {true, false};
    
    for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
      for (boolean simplXor : options) {
        FaultCoverageBuilder.setSimplifyXor(simplXor);
        // Built right after the XOR flag is set, so the tree matches that setting. It is reused
        // for all witness combinations of this pass.
        BooleanCoverage tpTree = covBuilder.getTPTree(bs);
        for (boolean computeFinalWitness : options) {
          for (boolean checkCollectionModel : options) {
            // Skips only the pair computeFinalWitness false with checkCollectionModel true,
            // leaving three of the four pairs. For example, (true, true) runs only NO_INCR below.
            if ((computeFinalWitness || !checkCollectionModel)) {
              TPCompatibleCollector.setWitnessOptions(computeFinalWitness, checkCollectionModel);
              try {
                // The second entry names the collection mode. The last two entries record the
                // witness pair, so each generation is labelled with its full setting.
                String[] opts = new String[] {String.valueOf(run), 
                    "NO_INCR",
                    String.valueOf(FaultCoverageBuilder.isSimplifyXor()),
                    "TseitinNoIsc",
                    String.valueOf(computeFinalWitness),
                    String.valueOf(checkCollectionModel)};
                // Registered just before the run and removed right after, because the next step
                // registers a different collector class for the same key.
                TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
                    TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
                
                runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNA, true, 
                    CNFExprConverterTseitinNoIscas.instance, opts, covBuilder.getCoveragePrefix(), tpTree);
                TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
              } catch (Exception e) {
                // Only the message is printed, and the loops go on with the next configuration.
                System.out.println(e.getMessage());
              }
 
              // Simple incremental collection runs only when the collection model is not checked,
              // i.e. for (true, false) and (false, false).
              if (!checkCollectionModel) { 
                try {
                  String[] opts = new String[] {String.valueOf(run), 
                      "S_INCR",
                      String.valueOf(FaultCoverageBuilder.isSimplifyXor()),
                      "TseitinNoIsc",
                      String.valueOf(computeFinalWitness),
                      String.valueOf(checkCollectionModel)};
                  TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
                      TotalTPBoolCollectionIterator.getFactory(BoolSimpleIncCollector.class));
                  // The incremental solver is paired with BoolSimpleIncCollector here and with
                  // BoolDoubleIncCollector below. The non-incremental run above uses plain
                  // MelbelioJNA.
                  runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, 
                      CNFExprConverterTseitinNoIscas.instance, opts, covBuilder.getCoveragePrefix(), tpTree);
                  TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
                } catch (Exception e) {
                  System.out.println(e.getMessage());
                }

                // Compared by reference with the shared instance. Double-incremental collection
                // runs only for that builder, and only when XOR simplification is off.
                if (!simplXor && covBuilder == ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER) { 
                  try {
                    String[] opts = new String[] {String.valueOf(run), 
                        "DOUBLE_INCR",
                        String.valueOf(FaultCoverageBuilder.isSimplifyXor()),
                        "TseitinNoIsc",
                        String.valueOf(computeFinalWitness),
                        String.valueOf(checkCollectionModel)};
                    TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
                        TotalTPBoolCollectionIterator.getFactory(BoolDoubleIncCollector.class));
                    runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, 
                        CNFExprConverterTseitinNoIscas.instance, opts, covBuilder.getCoveragePrefix(), tpTree);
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
   * Same combinations as melbelioJNAallOptions, but every combination is repeated for each run from
   * runStart to runEnd inclusive, with the tree built once per XOR setting. If runStart exceeds
   * runEnd, nothing is generated.
   */
  public void melbelioJNAallOptionsMultipleRuns(int runStart, int runEnd,
      List<CoverageBuilder<GFBooleanSpec,BooleanCoverage>> covBuilders) 
  throws ParseException {
    // Thirty minutes, as 1,800,000 ms, kept in the static GeneratorThread field.
    GeneratorThread.MSEC_DELAY = (int)TimeUnit.MINUTES.toMillis(30);
    GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
    ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
    ATGToolPreferences.CollectTPS.setChecked(true);
    boolean[] options = {true, false};
    
    for(CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
      for (boolean simplXor : options) {
        FaultCoverageBuilder.setSimplifyXor(simplXor);
        // One tree per builder and XOR setting, shared by every run number and witness pair below.
        BooleanCoverage tpTree = covBuilder.getTPTree(bs);
        for (boolean computeFinalWitness : options) {
          for (boolean checkCollectionModel : options) {
            // Run numbers are the innermost loop, so every run of one configuration finishes
            // before the next configuration starts.
            for(int run = runStart; run<=runEnd; run++) {
              // Checked anew for each run. For the pair (false, true), the whole run range passes
              // without any generation.
              if ((computeFinalWitness || !checkCollectionModel)) {
                TPCompatibleCollector.setWitnessOptions(computeFinalWitness, checkCollectionModel);
                try {
                  String[] opts = new String[] {String.valueOf(run), 
                      "NO_INCR",
                      String.valueOf(FaultCoverageBuilder.isSimplifyXor()),
                      "TseitinNoIsc",
                      String.valueOf(computeFinalWitness),
                      String.valueOf(checkCollectionModel)};
                  TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
                      TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
                  
                  runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNA, true, 
                      CNFExprConverterTseitinNoIscas.instance, opts, covBuilder.getCoveragePrefix(), tpTree);
                  TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
                } catch (Exception e) {
                  System.out.println(e.getMessage());
                }
   
                // Same rule as the single-run method: incremental collection only when the
                // collection model is not checked.
                if (!checkCollectionModel) { 
                  try {
                    String[] opts = new String[] {String.valueOf(run), 
                        "S_INCR",
                        String.valueOf(FaultCoverageBuilder.isSimplifyXor()),
                        "TseitinNoIsc",
                        String.valueOf(computeFinalWitness),
                        String.valueOf(checkCollectionModel)};
                    TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
                        TotalTPBoolCollectionIterator.getFactory(BoolSimpleIncCollector.class));
                    runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, 
                        CNFExprConverterTseitinNoIscas.instance, opts, covBuilder.getCoveragePrefix(), tpTree);
                    TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
                  } catch (Exception e) {
                    System.out.println(e.getMessage());
                  }
  
                  // Reference test against the shared GF builder instance. It holds only when
                  // simplXor is false.
                  if (!simplXor && covBuilder == ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER) { 
                    try {
                      String[] opts = new String[] {String.valueOf(run), 
                          "DOUBLE_INCR",
                          String.valueOf(FaultCoverageBuilder.isSimplifyXor()),
                          "TseitinNoIsc",
                          String.valueOf(computeFinalWitness),
                          String.valueOf(checkCollectionModel)};
                      TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
                          TotalTPBoolCollectionIterator.getFactory(BoolDoubleIncCollector.class));
                      runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, 
                          CNFExprConverterTseitinNoIscas.instance, opts, covBuilder.getCoveragePrefix(), tpTree);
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
  }
  
  /**
   * Stops collection after n test predicates, using a TillN iterator around
   * BoolSimpleIncCollector. There is one generation per builder, with XOR simplification on and
   * both witness options off.
   */
  public void quitAfterN(int run, int n, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) 
  throws ParseException {
    GeneratorThread.MSEC_DELAY = (int)TimeUnit.MINUTES.toMillis(30);
    GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
    
    // Set before any getTPTree call below, so every tree is built with XOR simplification.
    FaultCoverageBuilder.setSimplifyXor(true);
    TPCompatibleCollector.setWitnessOptions(false, false);
            
    // Registered once for the whole builder loop and removed only after the last builder has run.
    TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
        TillNCollIterator.getTillNFactory(BoolSimpleIncCollector.class));

    for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
      BooleanCoverage tpTree = covBuilder.getTPTree(bs);
      // Set before each run. Here every builder gets the same n; the multiple-run variant changes
      // it between runs.
      TillNCollIterator.setMaxTP(n);
      // The options hold only the run number and n.
      runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, 
        CNFExprConverterTseitinNoIscas.instance, 
        new String[] { String.valueOf(run), String.valueOf(n)}, 
        covBuilder.getCoveragePrefix(), tpTree);
    }
    TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
  }
  
  /**
   * For each builder and each run number, tries every limit n from 1 to 120. For example, runs 0
   * to 2 with one builder give 3 × 120 = 360 generations.
   */
  public void quitAfterNMultipleRuns(int runStart, int runEnd, 
      List<CoverageBuilder<GFBooleanSpec,BooleanCoverage>> covBuilders) 
  throws ParseException {
    GeneratorThread.MSEC_DELAY = (int)TimeUnit.MINUTES.toMillis(30);
    GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
    
    FaultCoverageBuilder.setSimplifyXor(true);
    TPCompatibleCollector.setWitnessOptions(false, false);
            
    // One registration covers all builders, runs and limits, and it is removed after the outer
    // loop.
    TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
        TillNCollIterator.getTillNFactory(BoolSimpleIncCollector.class));
    
    for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
      BooleanCoverage tpTree = covBuilder.getTPTree(bs);
      for(int run = runStart; run<=runEnd; run++) {
        // The 120 limit is fixed in code; the run range is the only thing the caller controls.
        for(int n = 1; n <= 120; n++) {
          TillNCollIterator.setMaxTP(n);
          runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, 
            CNFExprConverterTseitinNoIscas.instance, 
            new String[] { String.valueOf(run), String.valueOf(n)}, 
            covBuilder.getCoveragePrefix(), tpTree);
        }
      }
    }
    TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
  }
  
  /**
   * Collects test predicates with BoolCollectorTillUniqueModel around BoolSimpleIncCollector, with
   * XOR simplification on and a witness after every test predicate. There is one generation per
   * builder, labelled only with the run number. GeneratorThread.MSEC_DELAY is not set here, so
   * whatever value it already holds is used.
   */
  public void untilUnique(int run, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders)
  throws ParseException { 
    GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
    
    FaultCoverageBuilder.setSimplifyXor(true);
    // Both witness options are cleared first, and then the witness mode is set to afterEveryTp, in
    // that order.
    TPCompatibleCollector.setWitnessOptions(false, false);
    TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.afterEveryTp);
    
    // Registered once before the builder loop and unregistered after it, so every builder uses the
    // same collector factory.
    TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
        BoolCollectorTillUniqueModel.getUniqueModelFactory(BoolSimpleIncCollector.class));
    
    for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
      BooleanCoverage tpTree = covBuilder.getTPTree(bs);
      runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, 
          CNFExprConverterTseitinNoIscas.instance, new String[] {String.valueOf(run)}, 
          covBuilder.getCoveragePrefix(), tpTree);
    }
    TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);   
  }
  
  /**
   * The method main calls. For each builder, repeats the until-unique generation for every run
   * number from runStart to runEnd inclusive. With main's two builders and runs 1 to 3, that is 6
   * generations, all of GF_COVERAGE_BUILDER's first.
   */
  public void untilUniqueMultipleRuns(int runStart, int runEnd,
      List<CoverageBuilder<GFBooleanSpec,BooleanCoverage>> covBuilders)
  throws ParseException {
    // Thirty minutes in milliseconds (1,800,000), stored in the static field before any thread is
    // created.
    GeneratorThread.MSEC_DELAY = (int)TimeUnit.MINUTES.toMillis(30);
    GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
    
    FaultCoverageBuilder.setSimplifyXor(true);
    TPCompatibleCollector.setWitnessOptions(false, false);
    TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.afterEveryTp);

    TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
        BoolCollectorTillUniqueModel.getUniqueModelFactory(BoolSimpleIncCollector.class));
    
    for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
      // Built once per builder and reused for every run number.
      BooleanCoverage tpTree = covBuilder.getTPTree(bs);
      for(int run = runStart; run <= runEnd; run++) {
        runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, 
          CNFExprConverterTseitinNoIscas.instance, new String[] {String.valueOf(run)}, 
          covBuilder.getCoveragePrefix(), tpTree);
      }
    }
    // Reached only after all builders and runs. An exception from getTPTree leaves the collector
    // registered.
    TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class); 
  }
  
  /**
   * Like quitAfterN, but uses CollectorUniqMAfterN and keeps the final-witness option on. The
   * limit n is passed to setAfterTP and recorded in the options.
   */
  public void uniqueModelAfterN(int run, int n, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) 
  throws ParseException {
    GeneratorThread.MSEC_DELAY = (int)TimeUnit.MINUTES.toMillis(30);
    GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
    FaultCoverageBuilder.setSimplifyXor(true);
    // Unlike the until-unique methods, the final-witness flag is true here, and the
    // collection-model check stays off.
    TPCompatibleCollector.setWitnessOptions(true, false);
    TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.afterEveryTp);
            
    // This call passes an extra true argument, which the other registrations in this class do not.
    TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
        CollectorUniqMAfterN.getCollectorFactory(BoolSimpleIncCollector.class), true);
    
    for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
      BooleanCoverage tpTree = covBuilder.getTPTree(bs);
      // Set before each builder's run; the same n is used for every builder.
      CollectorUniqMAfterN.setAfterTP(n);
      runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, 
          CNFExprConverterTseitinNoIscas.instance, new String[] { String.valueOf(run), 
        String.valueOf(n)}, covBuilder.getCoveragePrefix(), tpTree);
    }
    TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
  }
  
  /**
   * Tries after-limits 1 to 120 for each run number and builder. This method does not set
   * GeneratorThread.MSEC_DELAY, so whatever value it already holds is used.
   */
  public void uniqueModelAfterNMultipleRuns(int runStart, int runEnd,
      List<CoverageBuilder<GFBooleanSpec,BooleanCoverage>> covBuilders) 
  throws ParseException {
    GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
    FaultCoverageBuilder.setSimplifyXor(true);
    TPCompatibleCollector.setWitnessOptions(true, false);
    TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.afterEveryTp);
            
    TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
        CollectorUniqMAfterN.getCollectorFactory(BoolSimpleIncCollector.class), true);
    
    for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
      BooleanCoverage tpTree = covBuilder.getTPTree(bs);
      // This loop has no braces; its body is the n loop below, so every run number gets all 120
      // limits.
      for(int run = runStart; run <= runEnd; run++) 
        for(int n = 1; n<= 120; n++) {
          CollectorUniqMAfterN.setAfterTP(n);
          runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, 
              CNFExprConverterTseitinNoIscas.instance, 
              new String[] { String.valueOf(run), String.valueOf(n)}, 
              covBuilder.getCoveragePrefix(), tpTree);
        }
    }
    TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
  }

  /**
   * Runs 300 full simple-incremental collections per builder, with run numbers 0 to 299. Each
   * generation is labelled only with its run number, so a list of two builders gives 600
   * generations.
   */
  public void optimalityOfCollectionProcess(List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders)
  throws ParseException {
    // Five minutes, 300,000 ms, which is shorter than the 30 minutes the other methods set.
    GeneratorThread.MSEC_DELAY = (int)TimeUnit.MINUTES.toMillis(5);
    GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
    ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
    ATGToolPreferences.CollectTPS.setChecked(true);
    FaultCoverageBuilder.setSimplifyXor(true);
    TPCompatibleCollector.setWitnessOptions(true, false);
    for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
      BooleanCoverage tpTree = covBuilder.getTPTree(bs);
      // The run count of 300 is fixed in code, and run numbers start at 0 here, not at a
      // caller-given start.
      for(int run = 0; run < 300; run++) { 
        // Registered and unregistered around each single run, not once around the loop as in the
        // until-unique methods.
        TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
            TotalTPBoolCollectionIterator.getFactory(BoolSimpleIncCollector.class));
      
        runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, 
            CNFExprConverterTseitinNoIscas.instance, new String[] {String.valueOf(run)}, 
            covBuilder.getCoveragePrefix(), tpTree);
        TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
      }
    }
  }
  
  /**
   * Expects exactly the arguments name, expression, constraint, runStart and runEnd. With fewer
   * than five, args[4] throws ArrayIndexOutOfBoundsException, and a non-numeric run bound throws
   * NumberFormatException.
   */
  public static void main(String[] args) 
  throws IOException, ParseException {
    GFGeneratorUtils.noThreads = true;
    ArrayList<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders = 
      new ArrayList<CoverageBuilder<GFBooleanSpec, BooleanCoverage>>();
    // The order of this list decides which builder's runs come first: GF_COVERAGE_BUILDER, then
    // CompareSAMT's MC/DC tree builder.
    covBuilders.add(ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
    covBuilders.add(CompareSAMT.mcdcTreeCoverageBuilder);
    String name = args[0];
    String expression = args[1];
    String constraint = args[2];
    int runStart = Integer.parseInt(args[3]);
    int runEnd = Integer.parseInt(args[4]);
    ExperimentsForSTVR2012ForScript generator = 
      new ExperimentsForSTVR2012ForScript(name, expression, constraint);
    // Only this experiment is run from the command line; the other methods are reached only
    // through other callers.
    generator.untilUniqueMultipleRuns(runStart, runEnd, covBuilders);
  }
  
  /**
   * Runs one generation on a new thread and waits for it to end, so generations never overlap. The
   * static settings changed between calls therefore cannot change during a generation started
   * here.
   */
  private void runGenerate(GFBooleanSpec bs, DNFBoolTool.SAT_SOLVER solver, boolean monitoring,
      CNFExprConverter.CNFExprConverterFactory converter, String[] options, 
      String covBuilderPrefix, BooleanCoverage tree) {
      // The options array and the monitoring flag are passed through unchanged.
      GeneratorThread gt = new GeneratorThread(bs, solver, monitoring, options, converter, covBuilderPrefix, tree);
      Thread t = new Thread(gt);
      t.start();
      try {
        // Blocks until the generator finishes. If this thread is interrupted, the stack trace is
        // printed and the method returns while the generator thread may still be running.
        t.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }  
}
