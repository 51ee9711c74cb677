/*
 * Command-line tool that reads one Boolean expression and generates tests that detect selected
 * classes of faults in it. args4j fills the annotated fields from the arguments before doMain
 * reads them. doMain turns the expression into a GFBooleanSpec, picks a coverage builder, sets
 * global preferences for test-predicate collection and ordering, builds the test predicates, and
 * generates tests with SAT4J through a Tseitin CNF converter. It then reduces and prints the
 * tests. The fault list selects either AllFaultsCovBuilder, which registers one mutation builder
 * per chosen fault class, or the classical builder covering all of them.
 */
import atgt.dnfbool.BoolTool;
import atgt.dnfbool.DNFBoolTool;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.preferences.ATGToolPreferences;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.collection.TPBooleanCompatibleCollector;
import atgt.specification.bool.collection.TotalTPBoolCollectionIterator;
import atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder;
import atgt.specification.bool.fault.GFBoolFaultBuilderMutation;

import galranor.coverage.fault.mutators.ExpressionVisitMutator;
import galranor.coverage.fault.mutators.FaultExpressionVisitor;
import galranor.coverage.fault.mutators.foms.AssociativeShiftFault;
import galranor.coverage.fault.mutators.foms.ClauseConjunctionF;
import galranor.coverage.fault.mutators.foms.ClauseDisjunctionF;
import galranor.coverage.fault.mutators.foms.ExpressionNegationFault;
import galranor.coverage.fault.mutators.foms.MissingVariableFault;
import galranor.coverage.fault.mutators.foms.OperatorReferenceFault;
import galranor.coverage.fault.mutators.foms.StuckAt;
import galranor.coverage.fault.mutators.foms.VariableNegationFault;
import galranor.coverage.fault.mutators.foms.VariableReferenceFault;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.kohsuke.args4j.Argument;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.ExampleMode;
import org.kohsuke.args4j.Option;

import tgtlib.coverage.CovBuilderBySubCov;
import tgtlib.coverage.CoverageBuilder;
import tgtlib.definitions.TestSuite;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.reduction.TestSuiteRed;

/**
 * main for GF Boolean generator
 *
 */
@SuppressWarnings("deprecation")
public class GenerateTests {
	
	/**
	 * Appears only in the usage example printed after a command-line error.
	 */
	private static final String jarname = "tg_boolean.jar";
	
	@Option(name="-verbose",usage="be verbose")
	private boolean verbose;
	@Option(name="-collect",usage="use collect")
	private boolean collect;
	@Option(name="-noreduce",usage="do not reduce after generation")
	private boolean noreduce;
	@Option(name="-noskipcovered",usage="do not skip tps already covered")
	private boolean noskip;
	@Option(name="-time",usage="show time information")
	private boolean time;
	
	/**
	 * Links each -fault value, given by constant name, to the mutator for that fault class;
	 * AllFaultsCovBuilder reads the mutator.
	 */
	public static enum FaultClass {
		ASF (AssociativeShiftFault.ASF),
		ENF (ExpressionNegationFault.ENF),
		MVF (MissingVariableFault.MVF),
		ORF (OperatorReferenceFault.ORF),
		SA1 (StuckAt.STUCK_AT1),
		SA0 (StuckAt.STUCK_AT0),
		VNF (VariableNegationFault.VNF),
		CCF (ClauseConjunctionF.CCF),
		CDF (ClauseDisjunctionF.CDF),
		VRF (VariableReferenceFault.VRF);
		private ExpressionVisitMutator<? extends FaultExpressionVisitor> faultvisitor;
		FaultClass(ExpressionVisitMutator<?> mutator){
			this.faultvisitor=mutator;
		}
	}

	/**
	 * MELBELIO is accepted on the command line, but doMain prints a message and stops before
	 * generating anything.
	 */
	public static enum SolverOption { SAT4J, MELBELIO }
	
	@Option(name="-solver",required=false,usage="solver (default SAT4j)")
	private SolverOption solvOption = SolverOption.SAT4J;
	/**
	 * Each repeated -fault switch appends to this list; an empty list means every fault class is
	 * used.
	 */
	@Option(name="-fault",required=false,usage="list of fault classes (repeat switch), empty for all")
	private List<FaultClass> faults = new ArrayList<FaultClass>(); 
	
	@Argument(required=true,usage="boolean expression",metaVar="expression")
	private String expression;
	
	/**
	 * Built from this object's annotations; main keeps the same instance to print usage and an
	 * example when parsing fails.
	 */
	private CmdLineParser parser = new CmdLineParser(this);
	
	GenerateTests(){}
	
    public static void main( String[] args ){
    	// Affects classes the system class loader initialises after this call, such as the library
    	// classes used later; GenerateTests is already loaded, so its own status is unchanged.
    	ClassLoader.getSystemClassLoader().setDefaultAssertionStatus(true);
    	GenerateTests generateTests=new GenerateTests();
        try {
            generateTests.doMain(args);
        } catch( CmdLineException e ) {
            // if there's a problem in the command line,
            // you'll get this exception. this will report
            // an error message
        	System.err.println("error "+e.getMessage());
        	
        	// print the list of available options
            generateTests.parser.printUsage(System.err);
        	
            // print option sample. This is useful some time
            System.err.println("example:");
            System.err.println("java -jar "+jarname+generateTests.parser.printExample(ExampleMode.ALL)+" \"expression\"" );          
            System.err.println("multiple faults can be given (e.g -fault SA0 -fault SA1 ...)" );
        } catch( ParseException e ){
        	System.err.println("error in parsing the expression");
        	e.printStackTrace();
        }
    }

	void doMain(String[] args) throws CmdLineException, ParseException {
		// basic usage of the parser
        parser.setUsageWidth(80);
        // Fills the annotated fields and throws CmdLineException on a bad or missing argument, so
        // no field may be read before this call.
        parser.parseArgument(args);
        
        // Parsing specification expression
        Expression spec = ExpressionParser.parseAsNewBooleanExpression(expression);
        GFBooleanSpec gfspec = new GFBooleanSpec("",spec);
        System.out.println("Expression "+spec.toString());
        
        CoverageBuilder<GFBooleanSpec,BooleanCoverage> gfCoverageBuilder;
        // Verify if the user has asked for specific fault classes
        if( faults.size()!=0 ){
        	// Builds the builder's name from the list, e.g. [SA0, SA1] becomes "[SA0,SA1]" and
        	// then "[SA0_SA1]".
        	String faultSelected=faults.toString().replaceAll(" ", "").replace(',', '_');
        	System.out.println("Faults selected: "+faults);
        	gfCoverageBuilder = new AllFaultsCovBuilder(faultSelected,faults);
        } else {
        	gfCoverageBuilder = ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER;
        	System.out.println("All faults selected "+Arrays.toString(FaultClass.values()));
        }
		
		/* Verify solver options.  */
		if( solvOption==SolverOption.MELBELIO ){
			System.out.printf("not supported yet");
			return;
		}
    	
		/* Test predicate collection. */
		if( collect ){
			// Collection needs both the global preference and a registered collector factory for
			// BooleanCoverage; otherwise only the preference is cleared.
			ATGToolPreferences.CollectTPS.setChecked(true);
			TPCompatibleCollector.collectorRegistrator.
	    	register(BooleanCoverage.class,
	    			TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));	
		} else
			ATGToolPreferences.CollectTPS.setChecked(false);
    	
		// Ordering is always random; no option changes it.
		ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
		
    	System.out.println("Using "+solvOption+" and "
    			+(collect?"":"not ")+"collecting"
    			+" and random ordering");
    	
    	// build test predicates
    	BooleanCoverage c = gfCoverageBuilder.getTPTree(gfspec);
    	if( verbose ) System.out.println("\nTest predicates:");
    	// Every predicate is marked for verification before generation, so the coverage report at
    	// the end covers all of them.
    	for( BoolTestCondition tc: c.allTPs() ){
    		tc.setToVerify(true);
    		if( verbose )
    			System.out.println(tc);
    	}
    	if( verbose ) System.out.println();

    	
        // Generate test cases 
    	CNFExprConverter.CNFExprConverterFactory cdnfexprConv = CNFExprConverterTseitinNoIscas.instance;
    	// Monitoring is off only when -noskipcovered is given without -collect, e.g. no flags
    	// gives true, -noskipcovered alone gives false.
    	boolean monitor = collect||!noskip;
    	// Taken just before generation and read only when printing, so the time shown covers
    	// generation and reduction.
    	long currentTime = System.currentTimeMillis();
    	TestSuite<BoolTestCondition, BoolTest> ts 
    			= BoolTool.generateTests(gfspec, monitor, c, DNFBoolTool.SAT_SOLVER.SAT4j, cdnfexprConv);
    	
        // Reduce tests
    	Collection<BoolTest> redTS;
    	String redMsg="";
    	// Reduction runs by default; with -noreduce the full suite is kept and no "reduced from"
    	// count is printed.
    	if( ! noreduce ){
    		TestSuiteRed<BoolTestCondition, BoolTest> red = new TestSuiteRed<BoolTestCondition, BoolTest>();
    		redTS = red.analyzeAsmTestSuite(ts);
    		redMsg = " (reduced from "+ts.getTests().size()+")";
    	} else
    		redTS = ts.getTests();

        // output test cases
        System.out.println(redTS.size()
        		+" tests found"
        		+redMsg
        		+(time?" in "+(System.currentTimeMillis()-currentTime)+" millisecs.":""));
        
        if( verbose && redTS.size()>0 ){
        	System.out.println("Tests:");
        	for( BoolTest t : redTS )
        		System.out.println(t.getName()+" "+t.getState(0));
        	System.out.println();
        }
        
        if( verbose ){
        	System.out.println("Coverage:");
        	// Prints each predicate's status as left by generation, showing which predicates the
        	// tests covered.
        	for( BoolTestCondition tc: c.allTPs() ){
        		System.out.println(tc.getName()+" is "+tc.getStatus());
        	}
        }
	}
	
	/**
	 * Registers one GFBoolFaultBuilderMutation for each entry in faults, so a fault class given
	 * twice is registered twice; the list string serves as the builder name.
	 */
	class AllFaultsCovBuilder
	extends CovBuilderBySubCov<GFBooleanSpec,BoolTestCondition,BooleanCoverage>{
		AllFaultsCovBuilder(String faultSelected, List<FaultClass> faults){
			super(faultSelected, BooleanCoverage.factory);
			for( FaultClass f : faults )
        		register(new GFBoolFaultBuilderMutation(f.faultvisitor));
		}
	}
}
