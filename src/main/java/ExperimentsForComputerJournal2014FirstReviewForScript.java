/*
 * Runs test-generation experiments on one boolean specification given on the command line. Each
 * public experiment method first sets process-wide static options (XOR simplification, witness
 * computation, and in one case the CONVERT_TO_CNF flags of three model generators). It then parses
 * the specification, asks each coverage builder for its test-predicate tree, and passes that tree
 * to a generate overload. generate registers a collector factory for BooleanCoverage, builds a
 * string options array, runs a GeneratorThread to completion, and then unregisters the factory.
 * Because those settings are static and persist between calls, init should run first, and each
 * experiment's settings stay in force for whatever runs after it.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import belbetra.BelbetraModelGen;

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

/**
 * experiments for the ComputerJournal-2014 and the first round of reviewing.
 */
public class ExperimentsForComputerJournal2014FirstReviewForScript {
    private final static Logger logger = Logger.getLogger(ExperimentsForComputerJournal2014FirstReviewForScript.class);
    /**
     * Raw expression text, kept unparsed; every experiment method parses it again together with
     * name and constraint through GFBooleanSpec.buildGFBooleanSpec.
     */
    private String expression;
    private String name;
    private String constraint;

    /**
     * Only stores the three strings, so a malformed expression or constraint does not fail here;
     * it surfaces later as a ParseException from whichever experiment method runs first.
     */
    public ExperimentsForComputerJournal2014FirstReviewForScript(String name, String expression, String constraint) {
        this.expression = expression;
        this.name = name;
        this.constraint = constraint;
    }

    /**
     * Sets the log4j level of each listed generator, collector and solver class, and of this
     * class, to OFF. main reaches it through init, because the JUnit annotation has no effect when
     * the class is started as a plain program.
     */
    @BeforeClass
    public static void activatelogging() {
        Logger.getLogger(AsmTestSuiteGenerator.class).setLevel(Level.OFF);
        Logger.getLogger(BoolCollectorTillUniqueModel.class).setLevel(Level.OFF);
        Logger.getLogger(TillNCollIterator.class).setLevel(Level.OFF);
        Logger.getLogger(BoolSimpleIncCollector.class).setLevel(Level.OFF);
        Logger.getLogger(BoolDoubleIncAsymCollector.class).setLevel(Level.OFF);
        Logger.getLogger(CollectedTestCondition.class).setLevel(Level.OFF);
        Logger.getLogger(CollectedBooleanTC.class).setLevel(Level.OFF);
        Logger.getLogger(CNFExprConverterNaive.class).setLevel(Level.OFF);
        Logger.getLogger(ExperimentsForComputerJournal2014FirstReviewForScript.class).setLevel(Level.OFF);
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
     * Turns off the CollectTPS preference and makes test predicates be taken in random order, then
     * silences logging. These are global preference objects, so main calls this before building
     * any specification.
     */
    @BeforeClass
    public static void init() {
        ATGToolPreferences.CollectTPS.setChecked(false);
        ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
        activatelogging();
    }


    /**
     * Single-solver variant with a fixed Tseitin converter. It registers the collector factory for
     * BooleanCoverage before generating and removes it afterwards, so the registration stays in
     * force only for this run. The solver is wrapped into a one-element set by the runGenerate
     * overload further down, and monitoring is always passed as true.
     */
    private void generate(int runNumber, GFBooleanSpec bs, DNFBoolTool.SAT_SOLVER sat_solver,
                          String gfCoverageBuilder, BooleanCoverage booleanCoverage) {
        TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
                TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
        // Example: run 3 with XOR simplification on gives {"3", "true", "TseitinNoIsc", "never"}.
        // The second element is read from FaultCoverageBuilder at call time, so it reports the
        // value the calling experiment has just set.
        String options[] = {String.valueOf(runNumber), String.valueOf(FaultCoverageBuilder.isSimplifyXor()),
                "TseitinNoIsc", "never"};
        runGenerate(bs, sat_solver, true, CNFExprConverterTseitinNoIscas.instance, options,
                gfCoverageBuilder, booleanCoverage);
        TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
    }

    /**
     * Same steps as the single-solver overload, but several solvers share one run. Used by the
     * GF-versus-CNF comparison, and it always uses the Tseitin converter.
     */
    private void generate(int runNumber, GFBooleanSpec bs, Set<DNFBoolTool.SAT_SOLVER> sat_solvers,
                          String gfCoverageBuilder, BooleanCoverage booleanCoverage) {
        TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
                TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
        String options[] = {String.valueOf(runNumber), String.valueOf(FaultCoverageBuilder.isSimplifyXor()),
                "TseitinNoIsc", "never"};
        runGenerate(bs, sat_solvers, true, CNFExprConverterTseitinNoIscas.instance, options,
                gfCoverageBuilder, booleanCoverage);
        TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
    }

    /**
     * Here the caller chooses the CNF converter. The third option is the toString of the converter
     * the factory returns, not a fixed label, so runs with different converters are labelled
     * apart.
     */
    private void generate(int runNumber, GFBooleanSpec bs, Set<DNFBoolTool.SAT_SOLVER> sat_solvers,
                          String gfCoverageBuilder, BooleanCoverage booleanCoverage,
                          CNFExprConverter.CNFExprConverterFactory cnfExprConverterFactory) {
        TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
                TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
        String options[] = {String.valueOf(runNumber), String.valueOf(FaultCoverageBuilder.isSimplifyXor()),
                cnfExprConverterFactory.getCNFExprConverter().toString(), "never"};
        runGenerate(bs, sat_solvers, true, cnfExprConverterFactory, options,
                gfCoverageBuilder, booleanCoverage);
        TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
    }

    /**
     * Parses the specification once and reuses it for every coverage builder. Each builder's tree
     * is generated with MelbelioJNA and labelled with that builder's coverage prefix. With an
     * empty builder list nothing is generated, but the static settings are still changed.
     */
    public void articleExperimentXORoptionFalse(int run,
                                                List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
        FaultCoverageBuilder.setSimplifyXor(false);
        TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
        GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
        for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
            BooleanCoverage tpTree = covBuilder.getTPTree(bs);
            generate(run, bs, DNFBoolTool.SAT_SOLVER.MelbelioJNA, covBuilder.getCoveragePrefix(), tpTree);
        }
    }


    /**
     * Identical to the XOR-false experiment except that XOR simplification is switched on. This is
     * the only experiment main runs.
     */
    public void articleExperimentXORoptionTrue(int run,
                                               List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
        FaultCoverageBuilder.setSimplifyXor(true);
        TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
        GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
        for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
            BooleanCoverage tpTree = covBuilder.getTPTree(bs);
            generate(run, bs, DNFBoolTool.SAT_SOLVER.MelbelioJNA, covBuilder.getCoveragePrefix(), tpTree);
        }
    }

    /**
     * For each builder, generates twice from the same tree with SAT4j alone: first with the naive
     * CNF converter and then with the Tseitin one. The two runs differ only in the converter and
     * its label.
     */
    public void articleExperimentComparingCNFtranslation(int runNumber,
                                                         List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
        FaultCoverageBuilder.setSimplifyXor(true);
        TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
        GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
        for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
            BooleanCoverage tpTree = covBuilder.getTPTree(bs);
            // A fresh one-element solver set is built on each pass; the runs never share it.
            Set<DNFBoolTool.SAT_SOLVER> solvers = new HashSet<DNFBoolTool.SAT_SOLVER>();
            solvers.add(DNFBoolTool.SAT_SOLVER.SAT4j);
            generate(runNumber, bs, solvers, covBuilder.getCoveragePrefix(), tpTree, CNFExprConverterNaive.instance);
            generate(runNumber, bs, solvers, covBuilder.getCoveragePrefix(), tpTree, CNFExprConverterTseitinNoIscas.instance);
        }

    }

    /**
     * Naive-converter half of the CNF comparison, with SAT4j only, so the two converters can be
     * run as separate processes.
     */
    public void articleExperimentComparingCNFtranslationNaive(int runNumber,
                                                         List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
        FaultCoverageBuilder.setSimplifyXor(true);
        TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
        GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
        for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
            BooleanCoverage tpTree = covBuilder.getTPTree(bs);
            Set<DNFBoolTool.SAT_SOLVER> solvers = new HashSet<DNFBoolTool.SAT_SOLVER>();
            solvers.add(DNFBoolTool.SAT_SOLVER.SAT4j);
            generate(runNumber, bs, solvers, covBuilder.getCoveragePrefix(), tpTree, CNFExprConverterNaive.instance);
        }

    }

    /**
     * Tseitin half of the CNF comparison, run in the same way as the naive variant.
     */
    public void articleExperimentComparingCNFtranslationTseitinNoIscas(int runNumber,
                                                              List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
        FaultCoverageBuilder.setSimplifyXor(true);
        TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
        GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
        for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
            BooleanCoverage tpTree = covBuilder.getTPTree(bs);
            Set<DNFBoolTool.SAT_SOLVER> solvers = new HashSet<DNFBoolTool.SAT_SOLVER>();
            solvers.add(DNFBoolTool.SAT_SOLVER.SAT4j);
            generate(runNumber, bs, solvers, covBuilder.getCoveragePrefix(), tpTree,
                    CNFExprConverterTseitinNoIscas.instance);
        }

    }


    /**
     * Sets CONVERT_TO_CNF on the BELBETRA, Melbelio and Z3 generators to the same value, and those
     * values stay set after this method returns. The name gets a "CNF" suffix when conversion is
     * on, so results can be told apart; for example, "spec1" becomes "spec1CNF". All three solvers
     * are passed to one run, through the overload with the fixed Tseitin converter.
     */
    public void articleExperimentComparingGFvsCNF(int runNumber,
                                                  List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders,
                                                  boolean convertToCNF) throws ParseException {
        FaultCoverageBuilder.setSimplifyXor(true);
        TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
        BelbetraModelGen.CONVERT_TO_CNF = convertToCNF;
        MelbelioModelGenJNA.CONVERT_TO_CNF = convertToCNF;
        Z3ModelGenJNA.CONVERT_TO_CNF = convertToCNF;
        GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name + (convertToCNF? "CNF" : ""), expression, constraint);
        for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
            BooleanCoverage tpTree = covBuilder.getTPTree(bs);
            Set<DNFBoolTool.SAT_SOLVER> solvers = new HashSet<DNFBoolTool.SAT_SOLVER>();
            solvers.add(DNFBoolTool.SAT_SOLVER.BELBETRA);
            solvers.add(DNFBoolTool.SAT_SOLVER.MelbelioJNA);
            solvers.add(DNFBoolTool.SAT_SOLVER.Z3JNA);
            generate(runNumber, bs, solvers, covBuilder.getCoveragePrefix(), tpTree);
        }

    }

    /**
     * Generates each builder's tree with the Z3 entry of SAT_SOLVER, which is not Z3JNA, through
     * the single-solver overload.
     */
    public void articleExperimentComparingTheSolvers(int runNumber,
                                                     List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
        FaultCoverageBuilder.setSimplifyXor(true);
        TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
        GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
        for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
            BooleanCoverage tpTree = covBuilder.getTPTree(bs);
            String prefix = covBuilder.getCoveragePrefix();
            generate(runNumber, bs, DNFBoolTool.SAT_SOLVER.Z3, prefix, tpTree);
        }

    }


    // runs the generator in its own thread and waits for it to finish
    private void runGenerate(final GFBooleanSpec bs, final Set<DNFBoolTool.SAT_SOLVER> sat_solvers, final boolean monitoring,
                             final CNFExprConverter.CNFExprConverterFactory converter, final String[] options,
                             final String gfCoverageBuilder, final BooleanCoverage booleanCoverage) {
        // Every parameter goes to GeneratorThread unchanged. Starting the thread and then joining
        // it blocks the caller until generation ends, so the register and unregister calls around
        // runGenerate bracket a finished run and runs never overlap.
        GeneratorThread gt = new GeneratorThread(bs, sat_solvers, monitoring, options,
                converter, gfCoverageBuilder, booleanCoverage);
        Thread t = new Thread(gt);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            // If the waiting thread is interrupted, the stack trace is printed and control returns
            // at once without waiting again for the generator thread.
            e.printStackTrace();
        }
    }

    /**
     * Adapter that turns one solver into a one-element set, so that all generation goes through
     * the set-based runGenerate.
     */
    private void runGenerate(final GFBooleanSpec bs, DNFBoolTool.SAT_SOLVER solver, final boolean monitoring,
                             final CNFExprConverter.CNFExprConverterFactory converter, final String[] options,
                             final String gfCoverageBuilder, final BooleanCoverage booleanCoverage) {
        Set<DNFBoolTool.SAT_SOLVER> solvers = new HashSet<DNFBoolTool.SAT_SOLVER>();
        solvers.add(solver);
        runGenerate(bs, solvers, monitoring, converter, options, gfCoverageBuilder, booleanCoverage);
    }


    /**
     * Expects the arguments in the order name, expression, constraint and run number. With fewer
     * than four arguments, array indexing throws, and a non-numeric fourth argument makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static void main(String[] args) throws IOException, ParseException {
        init();
        // Sets the static noThreads flag in GFGeneratorUtils before any generation starts, so it
        // applies to every run in this process.
        GFGeneratorUtils.noThreads = true;
        ArrayList<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders = new ArrayList<CoverageBuilder<GFBooleanSpec, BooleanCoverage>>();
        // Exactly two coverage builders are used, in this order: the classical GF fault builder,
        // then CompareSAMT.mcdcTreeCoverageBuilder. Each gets its own generation run from the same
        // parsed specification.
        covBuilders.add(ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
        covBuilders.add(CompareSAMT.mcdcTreeCoverageBuilder);
        String name = args[0];
        String expression = args[1];
        String constraint = args[2];
        int run = Integer.parseInt(args[3]);
        ExperimentsForComputerJournal2014FirstReviewForScript generator = new ExperimentsForComputerJournal2014FirstReviewForScript(name, expression, constraint);

        // Runs only the XOR-true experiment. The other experiment methods are not called from
        // main.
        generator.articleExperimentXORoptionTrue(run, covBuilders);
    }
}
