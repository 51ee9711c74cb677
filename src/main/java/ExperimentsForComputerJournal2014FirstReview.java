/*
 * Runs Boolean test-generation experiments over a file of specifications. main reads tab-separated
 * lines, each holding an expression and a constraint, and wraps each line in an instance of this
 * class. An experiment method then builds a GFBooleanSpec from that instance and asks each
 * coverage builder for a test-predicate tree. It passes the tree, a solver set, a CNF converter
 * and an options array to a GeneratorThread, which runs on its own thread and is joined before the
 * next generation starts. Static state is set before each generation, namely XOR simplification,
 * witness computation, the CONVERT_TO_CNF flags and the collector registration, so every call sees
 * the values from the most recent setter.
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

public class ExperimentsForComputerJournal2014FirstReview {

	private static final Logger logger=Logger.getLogger(ExperimentsForComputerJournal2014FirstReview.class);


	/**
	 * Expression text handed to GFBooleanSpec.buildGFBooleanSpec; it is parsed only when an
	 * experiment method runs.
	 */
	private String expression;
	/**
	 * Spec label such as "spec3", used as the GFBooleanSpec name;
	 * articleExperimentComparingGFvsCNF may add a suffix to it.
	 */
	private String name;
	/**
	 * Constraint text parsed together with the expression when the spec is built.
	 */
	private String constraint;


	/**
	 * Only stores the three strings, so a malformed expression shows up later as a ParseException
	 * from the experiment method, not here.
	 */
	public ExperimentsForComputerJournal2014FirstReview(String name,String expression,String constraint) {
		this.expression=expression;
		this.name=name;
		this.constraint=constraint;
	}



	
	/**
	 * Turns log4j output off for the listed generator, collector, converter and solver classes,
	 * and for this class, so only the table rows reach the console; setting Level.OFF again is
	 * harmless, so running it twice through init is fine.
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
		Logger.getLogger(ExperimentsForComputerJournal2014FirstReview.class).setLevel(Level.OFF);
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

	@BeforeClass
	public static void init(){
		ATGToolPreferences.CollectTPS.setChecked(false);
		ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
		activatelogging();
	}


	/**
	 * Single-solver variant that always uses the TseitinNoIscas converter. The collector factory
	 * for BooleanCoverage is registered before generation and unregistered after the joined thread
	 * ends, so the next call starts without a leftover registration. The four options entries
	 * (run, current XOR flag, "TseitinNoIsc", "never") follow the order of the first four columns
	 * of the header main prints.
	 */
	private void generate(int runNumber,GFBooleanSpec bs,DNFBoolTool.SAT_SOLVER sat_solver,
			String gfCoverageBuilder,BooleanCoverage booleanCoverage) {
		TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
				TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
		String[] options=new String[]{String.valueOf(runNumber),String.valueOf(FaultCoverageBuilder.isSimplifyXor()),"TseitinNoIsc","never"};
		runGenerate(bs,sat_solver,true,CNFExprConverterTseitinNoIscas.instance,options,gfCoverageBuilder,booleanCoverage);
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}

	/**
	 * Same as the single-solver variant, but the whole solver set is handed on, so one call can
	 * cover several solvers with the Tseitin converter.
	 */
	private void generate(int runNumber,GFBooleanSpec bs,Set<DNFBoolTool.SAT_SOLVER> sat_solvers,
			String gfCoverageBuilder,BooleanCoverage booleanCoverage) {
		TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
				TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
		String[] options=new String[]{String.valueOf(runNumber),String.valueOf(FaultCoverageBuilder.isSimplifyXor()),"TseitinNoIsc","never"};
		runGenerate(bs,sat_solvers,true,CNFExprConverterTseitinNoIscas.instance,options,gfCoverageBuilder,booleanCoverage);
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}

	/**
	 * Variant with a caller-chosen converter; the options label comes from the converter's
	 * toString, so naive and Tseitin runs of the same spec can be told apart in the output.
	 */
	private void generate(int runNumber,GFBooleanSpec bs,Set<DNFBoolTool.SAT_SOLVER> sat_solvers,
			String gfCoverageBuilder,BooleanCoverage booleanCoverage,CNFExprConverter.CNFExprConverterFactory cnfExprConverterFactory) {
		TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class,
				TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
		String[] options=new String[]{String.valueOf(runNumber),String.valueOf(FaultCoverageBuilder.isSimplifyXor()),cnfExprConverterFactory.getCNFExprConverter().toString(),"never"};
		runGenerate(bs,sat_solvers,true,cnfExprConverterFactory,options,gfCoverageBuilder,booleanCoverage);
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}


	/**
	 * Turns XOR simplification off and witness computation to never, then builds the spec once and
	 * shares it across builders. For each coverage builder it derives a test-predicate tree and
	 * generates with MelbelioJNA only.
	 */
	@SuppressWarnings("unchecked")
	public void articleExperimentXORoptionFalse(int run,List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException{

		FaultCoverageBuilder.setSimplifyXor(false);
		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);

		GFBooleanSpec bs=GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
		for(CoverageBuilder<GFBooleanSpec,BooleanCoverage> covBuilder:covBuilders){
			BooleanCoverage tpTree=covBuilder.getTPTree(bs);
			generate(run,bs,DNFBoolTool.SAT_SOLVER.MelbelioJNA,covBuilder.getCoveragePrefix(),tpTree);
		}

	}

	/**
	 * Identical to articleExperimentXORoptionFalse except that XOR simplification is turned on;
	 * the XOR flag in the options shows which setting a row came from.
	 */
	@SuppressWarnings("unchecked")
	public void articleExperimentXORoptionTrue(int run,List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException{

		FaultCoverageBuilder.setSimplifyXor(true);
		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);

		GFBooleanSpec bs=GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
		for(CoverageBuilder<GFBooleanSpec,BooleanCoverage> covBuilder:covBuilders){
			BooleanCoverage tpTree=covBuilder.getTPTree(bs);
			generate(run,bs,DNFBoolTool.SAT_SOLVER.MelbelioJNA,covBuilder.getCoveragePrefix(),tpTree);
		}

	}

	/**
	 * For each coverage builder it runs SAT4j twice on the same tree, first with the naive CNF
	 * converter, then with TseitinNoIscas, so both translations see identical test predicates.
	 */
	@SuppressWarnings("unchecked")
	public void articleExperimentComparingCNFtranslation(int runNumber,List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException{

		FaultCoverageBuilder.setSimplifyXor(true);

		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
		GFBooleanSpec bs=GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);

		for(CoverageBuilder<GFBooleanSpec,BooleanCoverage> covBuilder:covBuilders){
			BooleanCoverage tpTree=covBuilder.getTPTree(bs);
			// The solver set is rebuilt on every iteration; it always holds only SAT4j.
			Set<DNFBoolTool.SAT_SOLVER> solvers=new HashSet<DNFBoolTool.SAT_SOLVER>();
			solvers.add(DNFBoolTool.SAT_SOLVER.SAT4j);

			generate(runNumber,bs,solvers,covBuilder.getCoveragePrefix(),tpTree,CNFExprConverterNaive.instance);
			generate(runNumber,bs,solvers,covBuilder.getCoveragePrefix(),tpTree,CNFExprConverterTseitinNoIscas.instance);
		}

	}

	/**
	 * The naive half of articleExperimentComparingCNFtranslation, with SAT4j as the only solver.
	 */
	@SuppressWarnings("unchecked")
	public void articleExperimentComparingCNFtranslationNaive(int runNumber,List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException{

		FaultCoverageBuilder.setSimplifyXor(true);

		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
		GFBooleanSpec bs=GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);

		for(CoverageBuilder<GFBooleanSpec,BooleanCoverage> covBuilder:covBuilders){
			BooleanCoverage tpTree=covBuilder.getTPTree(bs);
			Set<DNFBoolTool.SAT_SOLVER> solvers=new HashSet<DNFBoolTool.SAT_SOLVER>();
			solvers.add(DNFBoolTool.SAT_SOLVER.SAT4j);

			generate(runNumber,bs,solvers,covBuilder.getCoveragePrefix(),tpTree,CNFExprConverterNaive.instance);
		}

	}

	/**
	 * The TseitinNoIscas half of articleExperimentComparingCNFtranslation, with SAT4j as the only
	 * solver.
	 */
	@SuppressWarnings("unchecked")
	public void articleExperimentComparingCNFtranslationTseitinNoIscas(int runNumber,List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException{

		FaultCoverageBuilder.setSimplifyXor(true);

		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
		GFBooleanSpec bs=GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);

		for(CoverageBuilder<GFBooleanSpec,BooleanCoverage> covBuilder:covBuilders){
			BooleanCoverage tpTree=covBuilder.getTPTree(bs);
			Set<DNFBoolTool.SAT_SOLVER> solvers=new HashSet<DNFBoolTool.SAT_SOLVER>();
			solvers.add(DNFBoolTool.SAT_SOLVER.SAT4j);

			generate(runNumber,bs,solvers,covBuilder.getCoveragePrefix(),tpTree,CNFExprConverterTseitinNoIscas.instance);
		}

	}

	/**
	 * Sets CONVERT_TO_CNF on the three model generators and runs all three solvers through the
	 * Tseitin overload of generate. When convertToCNF is true the name gets a suffix, so "spec3"
	 * becomes "spec3CNF" and the two settings are told apart in the output.
	 */
	@SuppressWarnings("unchecked")
	public void articleExperimentComparingGFvsCNF(int runNumber,List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders,boolean convertToCNF) throws ParseException{

		FaultCoverageBuilder.setSimplifyXor(true);

		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
		// These static flags stay set after the method returns, so later experiments in the same
		// JVM inherit the last value.
		BelbetraModelGen.CONVERT_TO_CNF=convertToCNF;
		MelbelioModelGenJNA.CONVERT_TO_CNF=convertToCNF;
		Z3ModelGenJNA.CONVERT_TO_CNF=convertToCNF;


		GFBooleanSpec bs=GFBooleanSpec.buildGFBooleanSpec(name+(convertToCNF?"CNF":""), expression, constraint);
		for(CoverageBuilder<GFBooleanSpec,BooleanCoverage> covBuilder:covBuilders){
			BooleanCoverage tpTree=covBuilder.getTPTree(bs);
			Set<DNFBoolTool.SAT_SOLVER> solvers=new HashSet<DNFBoolTool.SAT_SOLVER>();
			solvers.add(DNFBoolTool.SAT_SOLVER.BELBETRA);
			solvers.add(DNFBoolTool.SAT_SOLVER.MelbelioJNA);
			solvers.add(DNFBoolTool.SAT_SOLVER.Z3JNA);

			generate(runNumber,bs,solvers,covBuilder.getCoveragePrefix(),tpTree);

		}

	}

	/**
	 * Despite the method name, only the Z3 solver is run, once per coverage builder, with the
	 * default Tseitin converter.
	 */
	@SuppressWarnings("unchecked")
	public void articleExperimentComparingTheSolvers(int runNumber,List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException{

		FaultCoverageBuilder.setSimplifyXor(true);

		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);


		GFBooleanSpec bs=GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);

		for(CoverageBuilder<GFBooleanSpec,BooleanCoverage> covBuilder:covBuilders){
			BooleanCoverage tpTree=covBuilder.getTPTree(bs);
			String prefix= covBuilder.getCoveragePrefix();
			generate(runNumber,bs,DNFBoolTool.SAT_SOLVER.Z3,prefix,tpTree);
		}

	}



	/**
	 * Starts the generator on a new thread and joins it right away, so generations run one after
	 * another and the caller blocks until each ends. An exception thrown inside the thread ends
	 * only that thread, and join still returns.
	 */
	private void runGenerate(GFBooleanSpec bs,Set<DNFBoolTool.SAT_SOLVER> sat_solver,boolean monitoring,CNFExprConverter.CNFExprConverterFactory converter,
			String[] options,String gfCoverageBuilder,BooleanCoverage booleanCoverage) {
		GeneratorThread gt=new GeneratorThread(bs,sat_solver,monitoring,options,converter,gfCoverageBuilder,booleanCoverage);
		Thread t=new Thread(gt);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Wraps one solver in a one-element set so that both overloads share the thread-running code.
	 */
	private void runGenerate(GFBooleanSpec bs,DNFBoolTool.SAT_SOLVER solver,boolean monitoring,CNFExprConverter.CNFExprConverterFactory converter,
			String[] options,String gfCoverageBuilder,BooleanCoverage booleanCoverage) {
		Set<DNFBoolTool.SAT_SOLVER> solvers=new HashSet<DNFBoolTool.SAT_SOLVER>();
		solvers.add(solver);
		runGenerate(bs,solvers,monitoring,converter,options,gfCoverageBuilder,booleanCoverage);
	}

	
	/**
	 * Reads every specification line into memory before any experiment starts. Each line is split
	 * on tabs: element 0 is the expression and element 1 the constraint. A line without a tab
	 * yields a one-element array, and reading element 1 then throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) throws IOException, ParseException {
		// The noThreads flag is set before any generation so that it is in place for every
		// GeneratorThread created later.
		GFGeneratorUtils.noThreads=true;
		init();

		BufferedReader br=new BufferedReader(
				new FileReader(new File("specs/hw_java_nusmv_boolexpr_simplified_selectedForExps.txt")));
		ArrayList<String[]> specConstrs=new ArrayList<String[]>();
		String line;
		while((line=br.readLine())!=null){
			specConstrs.add(line.split("\t"));
		}
		br.close();
		// Header printed once; each generation is expected to add rows under these tab-separated
		// columns.
		System.out.println("run\txor\tcnfConverter\twitness\tname\tcov\tsolver\tcollect\tmonitoring\tminimization\tordering\tsize\ttime");
		boolean exec=false;

		// Covers runs 13 through 49 inclusive, 37 runs in all, and each run goes through every
		// spec line again.
		for(int run=13;run<50;run++){
			// The counter restarts for each run, so a given file line keeps the same name, spec1
			// for the first line, in every run.
			int i=0;
			for(String[] specConstr:specConstrs){
				// A fresh list per spec holding the classical fault coverage builder and the
				// builder named mcdcTreeCoverageBuilder, in that order, so results appear in that
				// order for each spec.
				ArrayList<CoverageBuilder<GFBooleanSpec,BooleanCoverage>> covBuilders=new ArrayList<CoverageBuilder<GFBooleanSpec,BooleanCoverage>>();
				covBuilders.add(ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
				covBuilders.add(CompareSAMT.mcdcTreeCoverageBuilder);
				// Pre-increment makes the first line spec1; skipped specs still advance the
				// counter, so the other names keep matching their line numbers.
				String name="spec"+(++i);
				String expression=specConstr[0];
				String constraint=specConstr[1];
				// The generator is built before the skip check, so excluded specs are constructed
				// but never run.
				ExperimentsForComputerJournal2014FirstReview generator=
						new ExperimentsForComputerJournal2014FirstReview(name,expression,constraint);
				// these specs are left out of the experiment
				if(name.equals("spec47")||name.equals("spec65")||name.equals("spec96")||name.equals("spec114")){
					continue;
				}
				// Only the naive-CNF experiment with SAT4j runs here; the other experiment methods
				// are not reached from main.
				generator.articleExperimentComparingCNFtranslationNaive(run,covBuilders);
			}
		}

	}

}
