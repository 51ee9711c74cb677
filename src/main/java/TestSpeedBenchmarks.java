/*
 * Benchmarks test generation over boolean specifications read from a tab-separated file. main
 * turns each line into an instance and calls test with two coverage builders. test parses the spec
 * and sets shared static preferences in ATGToolPreferences, FaultCoverageBuilder and
 * TPCompatibleCollector. Then, for each builder, it registers a collector factory, runs the
 * generator through runGenerate and unregisters the factory. The factory sits in the static
 * TPCompatibleCollector.collectorRegistrator, so register, run and unregister must come in that
 * order. runGenerate's join keeps the registration in place until the run ends, and main finally
 * prints the total elapsed milliseconds.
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
import atgt.specification.bool.collection.BoolSimpleIncCollector;
import atgt.specification.bool.collection.CollectedBooleanTC;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class TestSpeedBenchmarks {
  
  private static final Logger logger = Logger.getLogger(TestSpeedBenchmarks.class);

  private String expression;
  private String name;
  private String constraint;

  
  /**
   * Only stores the three strings; test parses them into a fresh GFBooleanSpec on each call.
   */
  public TestSpeedBenchmarks(String name, String expression, String constraint){
    this.expression = expression;
    this.name = name;    
    this.constraint = constraint;
  }
  
  /**
   * JUnit runs this before the class's tests; it sets the log4j level to OFF for the listed
   * generator, collector, converter and solver classes and for this class's own logger. main does
   * not call it, so a run through main keeps the configured levels.
   */
  @BeforeClass
  public static void activatelogging(){
    Logger.getLogger(AsmTestSuiteGenerator.class).setLevel(Level.OFF);
    Logger.getLogger(BoolCollectorTillUniqueModel.class).setLevel(Level.OFF);
    Logger.getLogger(TillNCollIterator.class).setLevel(Level.OFF);
    Logger.getLogger(BoolSimpleIncCollector.class).setLevel(Level.OFF);
    Logger.getLogger(BoolDoubleIncAsymCollector.class).setLevel(Level.OFF);
    
    Logger.getLogger(CollectedTestCondition.class).setLevel(Level.OFF);
    Logger.getLogger(CollectedBooleanTC.class).setLevel(Level.OFF);
    
    Logger.getLogger(CNFExprConverterNaive.class).setLevel(Level.OFF);
    Logger.getLogger(TestSpeedBenchmarks.class).setLevel(Level.OFF);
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
    
  }
  
  /**
   * Under JUnit this runs before the tests, and main calls it directly. test sets the same RANDOM
   * ordering again, so the value holds even when test is reached without init.
   */
  @BeforeClass
  public static void init(){
    ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
  }
  
  /**
   * Like one pass of test's loop, but with a caller-chosen solver and the
   * TPBooleanCompatibleCollector factory in place of BoolSimpleIncCollector. Its options hold four
   * entries, for example {"0","true","TseitinNoIsc","never"} for run 0 with XOR simplification on.
   */
  private void generate(int runNumber, GFBooleanSpec bs, DNFBoolTool.SAT_SOLVER sat_solver, String  gfCoverageBuilder, BooleanCoverage booleanCoverage){
    TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, 
        TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
    String[] options1 = new String[]{String.valueOf(runNumber), String.valueOf(FaultCoverageBuilder.isSimplifyXor()), "TseitinNoIsc", "never"};
    runGenerate(bs, sat_solver, true, CNFExprConverterTseitinNoIscas.instance, options1, gfCoverageBuilder, booleanCoverage);    
    TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
  }
  
  /**
   * Runs each coverage builder on this spec with the simple incremental collector and the
   * incremental Melbelio solver. An exception thrown inside the loop is printed, and the remaining
   * builders still run.
   */
  public void test(int runNumber, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException{
    GFBooleanSpec bs;
    bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
    
    ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);    
    ATGToolPreferences.CollectTPS.setChecked(true);
    boolean[] boolPar = new boolean[]{true, false};
    {
      boolean simplXor = true; 
      // Must be set before the options below are built, as they record isSimplifyXor() as a label.
      FaultCoverageBuilder.setSimplifyXor(simplXor);
      // computeFinalWitness reaches TPCompatibleCollector.setWitnessOptions, while
      // checkCollectionModel only appears in the option strings; both are fixed, so every run
      // records "true" and "false" for them.
      boolean computeFinalWitness = true;
      boolean checkCollectionModel = false;
      TPCompatibleCollector.setWitnessOptions(computeFinalWitness, false);
      for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders){
        // getTPTree runs outside the try, so an exception here ends test and skips the remaining
        // builders instead of being printed.
        BooleanCoverage tpTree = covBuilder.getTPTree(bs);
        try {
          // Six strings passed unchanged to GeneratorThread; with runNumber 0 and the settings
          // above they are {"0","S_INCR","true","TseitinNoIsc","true","false"}.
          String[] options1 = new String[]{String.valueOf(runNumber), "S_INCR", String.valueOf(FaultCoverageBuilder.isSimplifyXor()), "TseitinNoIsc", String.valueOf(computeFinalWitness), String.valueOf(checkCollectionModel)};
          // Registered per builder and unregistered after runGenerate returns, so this factory is
          // in place only while this builder's generation runs.
          TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, 
              TotalTPBoolCollectionIterator.getFactory(BoolSimpleIncCollector.class));
          runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance, 
              options1, covBuilder.getCoveragePrefix(), tpTree);
          TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
        }
        catch (Exception e) {
          // Exceptions thrown by the generator itself arise in its own thread and do not reach
          // this catch; only failures in this thread, such as while registering or starting the
          // thread, are printed here.
          System.out.println(e.getMessage());
        }
      }
    }
  }
  
  public static void main(String[] args) throws IOException, ParseException {
    GFGeneratorUtils.noThreads = true;
    
    init(); //set options
    
    // Each line is one spec, with field 0 the expression and field 1 the constraint, separated by
    // tabs. A line needs both fields, and further fields are ignored. split drops a trailing empty
    // field, so a line ending in a tab counts as having no constraint.
    BufferedReader br = new BufferedReader(new FileReader(new File("specs/hw_java_nusmv_boolexpr_simplified_selectedForExps.txt")));
    String line;
    ArrayList<String[]> specConstrs = new ArrayList<String[]>();
    while( (line = br.readLine()) != null){
      specConstrs.add(line.split("\t"));
    }
    br.close();
    ArrayList<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders = new ArrayList<CoverageBuilder<GFBooleanSpec, BooleanCoverage>>();
    // Both builders run on every spec, in this order.
    covBuilders.add(ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
    covBuilders.add(CompareSAMT.mcdcTreeCoverageBuilder);    

    // The timing covers parsing and generation for all specs; reading the file above is excluded.
    long time = System.currentTimeMillis();
    int i=0;
    for (String[] specConstr : specConstrs){
      // Names follow file order starting at 1: the first line becomes spec1.
      String name = "spec"+ (++i);
      String expression = specConstr[0];
      String constraint = specConstr[1];
      TestSpeedBenchmarks generator = new TestSpeedBenchmarks(name, expression, constraint);
      // Run number 0 goes only into the option strings.
      generator.test(0, covBuilders);
    }
    System.out.println(System.currentTimeMillis() - time);
    
  }
  
  /**
   * Runs the generator in its own thread and waits for it to finish.
   */
  private void runGenerate(GFBooleanSpec bs, DNFBoolTool.SAT_SOLVER solver, boolean monitoring, CNFExprConverter.CNFExprConverterFactory converter, String[] options, String gfCoverageBuilder, BooleanCoverage booleanCoverage){
    // Starting and then joining at once means only one generation runs at a time, and the caller's
    // unregister waits for it. On interruption the trace is printed and the method returns without
    // waiting further.
    GeneratorThread gt = new GeneratorThread(bs, solver, monitoring, options, converter, gfCoverageBuilder, booleanCoverage);
    Thread t = new Thread(gt);
    t.start();
    try {
      t.join();
    }
    catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
  
}
