/*
 * Runs Boolean test-generation experiments, either as a parameterized JUnit test or from main over
 * the case-study specs whose names match a pattern. Each instance holds one spec's name,
 * expression and optional constraint. The test methods set global tool preferences (TP ordering,
 * TP collecting), build a GFBooleanSpec and pass it to GFGeneratorUtils.getTPTreeAndGenerate with
 * different SAT solvers and CNF converters. Those preferences and the collector registry are
 * static, so each run sees whatever the previous step left set.
 */
import atgt.coverage.CoverageInfo;
import atgt.coverage.CoverageInfoBuilder;
import atgt.dnfbool.DNFBoolTool.SAT_SOLVER;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.generator.testsuite.AsmTestSuiteGenerator;
import atgt.generator.testsuite.TestGeneratorCollectTP;
import atgt.preferences.ATGToolPreferences;
import atgt.preferences.ATGToolPreferences.OrderKind;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.collection.CollectedBooleanTC;
import atgt.specification.bool.collection.TPBooleanCompatibleCollector;
import atgt.specification.bool.collection.TotalTPBoolCollectionIterator;
import atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder;

import galranor.sat4j.generator.Sat4JTestGenerator;

import java.util.Arrays;
import java.util.Collection;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import specifications.TcasSpecs;

import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;

import utils.GFGeneratorUtils;

@RunWith(Parameterized.class)
public class GFBoolSpecGeneratorExperiment {

	static final Logger logger = Logger.getLogger(GFBoolSpecGeneratorExperiment.class);
	
	private String expression;
	private String name;
	private String constraint;
	
	static{
		// Runs once at class load. Any generation in this class that collects test predicates for
		// BooleanCoverage then uses the total-collection iterator built over
		// TPBooleanCompatibleCollector.
		TPCompatibleCollector.collectorRegistrator.register(
				BooleanCoverage.class ,
				TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
	}
	
	

	public GFBoolSpecGeneratorExperiment(String name, String expression, String constraint) {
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
		// Generator, solver and converter loggers are switched off. The collector loggers and this
		// class stay at INFO.
		Logger.getLogger(TestGeneratorCollectTP.class).setLevel(Level.OFF);
		Logger.getLogger(TPCompatibleCollector.class).setLevel(Level.INFO);
		Logger.getLogger(CollectedBooleanTC.class).setLevel(Level.INFO);
		Logger.getLogger(GFBoolSpecGeneratorExperiment.class).setLevel(Level.INFO);
		Logger.getLogger(Sat4JTestGenerator.class).setLevel(Level.OFF);
		Logger.getLogger(CNFExprConverterNaive.class).setLevel(Level.OFF);
		Logger.getLogger(AsmTestSuiteGenerator.class).setLevel(Level.OFF);
		
	}
	
	@BeforeClass
	public static void setParsm() 
	{
	
	}

	@Parameterized.Parameters
	 public static Collection<String[]> regExValues() {
		 // Each row becomes one constructor call in the order name, expression, constraint. The
		 // single case here passes a null constraint.
		 return Arrays.asList(
				 new String[][] 
		 { 
			 {"case4_gf","a && (not b || not c) && d || e", null},
		 });
			
		}


	@Test
	public void testCovInfo() throws ParseException
	{	
		/* disable TP collecting */
		ATGToolPreferences.CollectTPS.setChecked(false);
		// Collecting is off and ordering is AS_GENERATED. The two runs below reuse the same spec
		// and the naive CNF converter and differ only in the solver, so their coverage lines can
		// be compared.
		ATGToolPreferences.TP_ORDERING.setValue(OrderKind.AS_GENERATED);
		GFBooleanSpec bs = new GFBooleanSpec(name, expression);
		BooleanCoverage cov = GFGeneratorUtils.getTPTreeAndGenerate(
				bs, 
				SAT_SOLVER.SAT4j, 
				true,
				CNFExprConverterNaive.instance,
				new String[] {},
				ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER).getFirst();
		printCovInfo(cov);
		
		cov = GFGeneratorUtils.getTPTreeAndGenerate(
		bs, 
		SAT_SOLVER.Melbelio, 
		true,
		CNFExprConverterNaive.instance,
		new String[] {},
		ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER).getFirst();
		printCovInfo(cov);
	}
	
	
	/**
	 * Writes one semicolon-separated record to standard output with no line break: the summary for
	 * the whole coverage tree, then the name and summary of each direct child. With two children
	 * the output has the form total;child1;info1;child2;info2;.
	 */
	public static void printCovInfo(BooleanCoverage cov)
	{
		
		CoverageInfo ci = cov.accept(CoverageInfoBuilder.INSTANCE);
		System.out.print(ci.toString() + ";");
		for (int i = 0; i< cov.getChildCount() ;i++)
		{
			BooleanCoverage subcov = (BooleanCoverage) cov.getChildAt(i);
			ci = subcov.accept(CoverageInfoBuilder.INSTANCE);
			System.out.print(subcov.getName() + ";" + ci.toString() + ";");
		}
	
	}
	
	@Test
	public void testGenerateAllcombinations() throws ParseException
	{
	 GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
	 System.out.println("name;\t solver;\tcollect;\tmonitoring;\tminimization;\tordering;\tsize;\ttime");
	 for (OrderKind o : new OrderKind[]{OrderKind.AS_GENERATED, OrderKind.RANDOM})
	 {
		 ATGToolPreferences.TP_ORDERING.setValue(o);
		 // Monitoring takes only true and collecting takes true, then false. With the break below,
		 // that gives two collect settings times two solvers, so four generations per spec.
		 for (boolean monitoring 				: new boolean[]{true} )
		 for (boolean collect 					: new boolean[]{true, false})
		 {
			ATGToolPreferences.CollectTPS.setChecked(collect);
			assert (ATGToolPreferences.CollectTPS.getValue() == collect);
			GFGeneratorUtils.getTPTreeAndGenerate(
					 bs, SAT_SOLVER.SAT4j, monitoring,
					 CNFExprConverterTseitinNoIscas.instance,
					 new String[]{},
					 ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER
			 );
			 
			 
			 GFGeneratorUtils.getTPTreeAndGenerate(
					 bs, SAT_SOLVER.MelbelioJNA, monitoring,
					 null,
					 new String[]{},
					 ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER
			 );
		 }//collect
		  // This ends the ordering loop after its first pass, so only AS_GENERATED is run and
		  // RANDOM is never reached.
		  break;
	 }//order
	}
	
	public static void main(String args[]) throws ParseException
	{
		// String.matches needs the whole name to match, so only names like case4_gf are run.
		String regexSpecName = "case[0-9]+_gf";

		//start
		activatelogging();
		// Repeats the full pass over the case studies without end, so main runs until the process
		// is stopped.
		while(true)
		{
			for (String[] spec : TcasSpecs.tacasCaseStudies())
			{
				String name = spec[0];
				//disable speciffications which does not match the RegEx
				if (!name.matches(regexSpecName))	continue;
				String constraint = spec.length>2?spec[2]:null;
				GFBoolSpecGeneratorExperiment generator 
						= new GFBoolSpecGeneratorExperiment(name, spec[1], constraint);
				// Called directly rather than through JUnit, which is why activatelogging is
				// invoked by hand above.
				generator.testGenerateAllcombinations();
			}
		}
	}	
}
