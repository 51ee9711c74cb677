/*
 * Generates test suites for specs from TcasSpecs.tacasCaseStudies whose names match
 * case<digits>_gf, and checks each suite against its coverage. main sets logger levels and shared
 * static preferences once through activatelogging and init. Then, for each matching spec, it makes
 * an instance and calls generateWithSolvers, which parses the spec, prints a header row and hands
 * it to generateAndCheck. generateAndCheck runs GFGeneratorUtils.generate with SAT4j and the
 * Tseitin converter for every builder in the inherited coverageBuilders, and asserts each result
 * with GFGeneratorUtils.checkTestSuite.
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
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.collection.BoolIncCollector;
import atgt.specification.bool.collection.BoolSimpleIncCollector;
import atgt.specification.bool.collection.CollectedBooleanTC;
import atgt.specification.bool.collection.TPBooleanCompatibleCollector;
import atgt.specification.bool.collection.TillNCollIterator;
import atgt.specification.bool.collection.TotalTPBoolCollectionIterator;
import atgt.melbelio.generator.MelbelioExecResult;
import atgt.melbelio.generator.MelbelioIncrementalModelGenJNA;
import atgt.melbelio.generator.MelbelioModelGenJNA;

import galranor.coverage.fault.FaultCoverageBuilder;
import galranor.sat4j.generator.Sat4JTestGenerator;
import galranor.sat4j.generator.Sat4JTestGeneratorIncremental;

import java.util.Collection;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assert;

import specifications.TcasSpecs;

import tgtlib.coverage.CoverageBuilder;
import tgtlib.definitions.TestSuite;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.generator.TestSequenceGenerator;
import tgtlib.util.Pair;

import utils.GFGeneratorUtils;

public class CompareCollectNoIncSAMT extends CompareSAMT{

  private static final Logger logger = Logger.getLogger(CompareCollectNoIncSAMT.class);

  public CompareCollectNoIncSAMT(String name, String expression, String constraint){
    super(name, expression, constraint);
  }

  /**
   * Turns most generator, collector and solver loggers off, but sets TestGeneratorCollectTP,
   * Sat4JTestGeneratorIncremental and TestSequenceGenerator to ALL, so only their output appears.
   * It carries no annotation, so it runs only when main calls it.
   */
  public static void activatelogging(){
    Logger.getLogger(AsmTestSuiteGenerator.class).setLevel(Level.OFF);
    Logger.getLogger(BoolSimpleIncCollector.class).setLevel(Level.OFF);
    Logger.getLogger(BoolIncCollector.class).setLevel(Level.OFF);
    
    Logger.getLogger(CollectedTestCondition.class).setLevel(Level.OFF);
    Logger.getLogger(CollectedBooleanTC.class).setLevel(Level.OFF);
    
    Logger.getLogger(CNFExprConverterNaive.class).setLevel(Level.OFF);
    Logger.getLogger(CompareCollectNoIncSAMT.class).setLevel(Level.OFF);
    Logger.getLogger(Sat4JTestGenerator.class).setLevel(Level.OFF);

    Logger.getLogger(TestGeneratorCollectTP.class).setLevel(Level.ALL);
    Logger.getLogger(AsmTestCondition.class).setLevel(Level.OFF);
    Logger.getLogger(TillNCollIterator.class).setLevel(Level.OFF);
    Logger.getLogger(TPCompatibleCollector.class).setLevel(Level.OFF);
    Logger.getLogger(MelbelioModelGenJNA.class).setLevel(Level.OFF);
    Logger.getLogger(MelbelioIncrementalModelGenJNA.class).setLevel(Level.OFF);
    Logger.getLogger(YicesModelGenExec.class).setLevel(Level.OFF);
    Logger.getLogger(MelbelioExecResult.class).setLevel(Level.OFF);

    Logger.getLogger(Sat4JTestGeneratorIncremental.class).setLevel(Level.ALL);
    Logger.getLogger(TestSequenceGenerator.class).setLevel(Level.ALL);


  }
  
  /**
   * These static settings hold for every spec in the run: random TP ordering, CollectTPS on, XOR
   * simplification on and both witness options off. The TPBooleanCompatibleCollector factory is
   * registered for BooleanCoverage here, and nothing in this class unregisters it.
   */
  public static void init(){
    ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);    
    ATGToolPreferences.CollectTPS.setChecked(true);
    FaultCoverageBuilder.setSimplifyXor(true);
    TPCompatibleCollector.setWitnessOptions(false, false);
    TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, 
        TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
  }
  
  public void generateWithSolvers() throws ParseException{
    GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
    // Header for the result rows, with columns separated by a semicolon and a tab.
    System.out.println("name;\t solver;\tcollect;\tmonitoring;\tminimization;\tordering;\tsize;\ttime");
    
    generateAndCheck(bs, DNFBoolTool.SAT_SOLVER.SAT4j, CNFExprConverterTseitinNoIscas.instance); 
    
    
  }
  
  
  /**
   * For each builder, the TP tree is built from bs, and the only option string is the converter's
   * simple class name. The result's first element is the coverage; the second holds the suite and
   * the test collection. checkTestSuite gets the collection and the coverage, and a false result
   * throws AssertionError, which ends the whole run.
   */
  private void generateAndCheck(GFBooleanSpec bs, DNFBoolTool.SAT_SOLVER sat, CNFExprConverter.CNFExprConverterFactory cnfc) {
    for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> coverageBuilder: coverageBuilders){
      Pair<BooleanCoverage, Pair<TestSuite<BoolTestCondition, BoolTest>, Collection<BoolTest>>> res = GFGeneratorUtils.generate(bs, sat, true, cnfc, new String[]{cnfc.getClass().getSimpleName()}, coverageBuilder.getCoveragePrefix(), coverageBuilder.getTPTree(bs));
      Assert.assertTrue(GFGeneratorUtils.checkTestSuite(res.getSecond().getSecond(), res.getFirst()));    
    }
    
  }

  public static void main(String[] args) throws ParseException {
    // Enables Java assert statements in classes the system class loader loads after this call; the
    // JUnit Assert in generateAndCheck fails either way.
    ClassLoader.getSystemClassLoader().setDefaultAssertionStatus(true);
    
    // matches needs the whole name to fit: case12_gf is selected, while case12_gf2 and Case12_gf
    // are not.
    String regexSpecName = "case[0-9]+_gf";
    activatelogging();

    init();
    for (String[] spec : TcasSpecs.tacasCaseStudies()){
      String name = spec[0];
      if (name.matches(regexSpecName)){
        // A spec with only two entries gets a null constraint.
        String constraint = spec.length > 2 ? spec[2] : null;
        CompareCollectNoIncSAMT generator = new CompareCollectNoIncSAMT(name, spec[1], constraint);
        generator.generateWithSolvers();
      }
    }
  }

  
  
  
}
