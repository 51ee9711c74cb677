/*
 * Runs incremental SAT4j test generation for specs from TcasSpecs.tcasCaseStudiesGF whose names
 * match case<digits>_gf. main silences the loggers and sets shared static preferences once, which
 * includes registering the BoolSimpleIncCollector factory. It then builds an instance for each
 * matching spec and calls generateWithSolvers. That method parses the spec, prints a header row
 * and generates once with the classical GF fault coverage builder and the naive CNF converter. It
 * discards the result and prints a marker when a BacktrackingImpossibleException is thrown.
 */
package teldalix;

import atgt.combinatorial.yices.YicesModelGenExec;
import atgt.coverage.AsmTestCondition;
import atgt.dnfbool.DNFBoolTool;
import atgt.generator.collection.CollectedTestCondition;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.generator.testsuite.AsmTestSuiteGenerator;
import atgt.generator.testsuite.TestGeneratorCollectTP;
import atgt.preferences.ATGToolPreferences;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.collection.BoolIncCollector;
import atgt.specification.bool.collection.BoolSimpleIncCollector;
import atgt.specification.bool.collection.CollectedBooleanTC;
import atgt.specification.bool.collection.TillNCollIterator;
import atgt.specification.bool.collection.TotalTPBoolCollectionIterator;
import atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder;
import atgt.melbelio.generator.MelbelioExecResult;
import atgt.melbelio.generator.MelbelioIncrementalModelGenJNA;
import atgt.melbelio.generator.MelbelioModelGenJNA;

import galranor.coverage.fault.FaultCoverageBuilder;
import galranor.sat4j.generator.BacktrackingImpossibleException;
import galranor.sat4j.generator.Sat4JTestGenerator;
import galranor.sat4j.generator.Sat4JTestGeneratorIncremental;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import specifications.TcasSpecs;

import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;

import utils.GFGeneratorUtils;

public class CompareIncrementalSAMT extends CompareSAMT{

  private static final Logger logger = Logger.getLogger(CompareIncrementalSAMT.class);

  public CompareIncrementalSAMT(String name, String expression, String constraint){
    super(name, expression, constraint);
  }

  /**
   * Sets every listed logger to OFF, including Sat4JTestGeneratorIncremental and this class's own;
   * main calls it before init.
   */
  public static void activatelogging(){
    Logger.getLogger(AsmTestSuiteGenerator.class).setLevel(Level.OFF);
    Logger.getLogger(BoolSimpleIncCollector.class).setLevel(Level.OFF);
    Logger.getLogger(BoolIncCollector.class).setLevel(Level.OFF);
    
    Logger.getLogger(CollectedTestCondition.class).setLevel(Level.OFF);
    Logger.getLogger(CollectedBooleanTC.class).setLevel(Level.OFF);
    
    Logger.getLogger(CNFExprConverterNaive.class).setLevel(Level.OFF);
    Logger.getLogger(CompareIncrementalSAMT.class).setLevel(Level.OFF);
    Logger.getLogger(Sat4JTestGenerator.class).setLevel(Level.OFF);

    Logger.getLogger(TestGeneratorCollectTP.class).setLevel(Level.OFF);
    Logger.getLogger(AsmTestCondition.class).setLevel(Level.OFF);
    Logger.getLogger(TillNCollIterator.class).setLevel(Level.OFF);
    Logger.getLogger(TPCompatibleCollector.class).setLevel(Level.OFF);
    Logger.getLogger(MelbelioModelGenJNA.class).setLevel(Level.OFF);
    Logger.getLogger(MelbelioIncrementalModelGenJNA.class).setLevel(Level.OFF);
    Logger.getLogger(YicesModelGenExec.class).setLevel(Level.OFF);
    Logger.getLogger(MelbelioExecResult.class).setLevel(Level.OFF);

    Logger.getLogger(Sat4JTestGeneratorIncremental.class).setLevel(Level.OFF);


  }
  
  /**
   * Random TP ordering, CollectTPS on, XOR simplification on and both witness options off. The
   * BoolSimpleIncCollector factory registered here stays in place for every spec in the run.
   */
  public static void init(){
    ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);    
    ATGToolPreferences.CollectTPS.setChecked(true);
    FaultCoverageBuilder.setSimplifyXor(true);
    TPCompatibleCollector.setWitnessOptions(false, false);
    TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, 
        TotalTPBoolCollectionIterator.getFactory(BoolSimpleIncCollector.class));
  }
  
  public void generateWithSolvers() throws ParseException{
    GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
    System.out.println("name;\t solver;\tcollect;\tmonitoring;\tminimization;\tordering;\tsize;\ttime");
    try {
      // Uses empty options, the SAT4jIncremental solver and CNFExprConverterNaive. Both the
      // coverage prefix and the TP tree come from GF_COVERAGE_BUILDER, with the tree built from
      // bs. The returned result is ignored.
      GFGeneratorUtils.generate(bs, DNFBoolTool.SAT_SOLVER.SAT4jIncremental, true, CNFExprConverterNaive.instance, new String[]{}, ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getCoveragePrefix(), ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getTPTree(bs)); 
    }
    catch (BacktrackingImpossibleException e) {
      System.out.println(" BACKTRACKING IMPOSSIBLE");
    }
    
    
  }
  
  public static void main(String[] args) throws ParseException {
    // The whole name must match: case3_gf is run, and case3_gfx is skipped.
    String regexSpecName = "case[0-9]+_gf";

    activatelogging();

    init();
    for (String[] spec : TcasSpecs.tcasCaseStudiesGF()){
      String name = spec[0];
      if (name.matches(regexSpecName)){
        // Specs with only two entries get a null constraint.
        String constraint = spec.length > 2 ? spec[2] : null;
        CompareIncrementalSAMT generator = new CompareIncrementalSAMT(name, spec[1], constraint);
        generator.generateWithSolvers();
      }
    }
  }

  
  
  
}
