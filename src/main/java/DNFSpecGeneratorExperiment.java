/*
 * Parameterized JUnit experiment that, for each named DNF expression, loads "name:expression" into
 * a DNFBoolTool, selects all test predicates, generates a suite, reduces it with TestSuiteRed and
 * appends sizes and time to a static table printed after all cases. Both BeforeClass hooks run
 * before the first case, and the static block registers the TPBooleanCompatibleCollector factory
 * for BooleanCoverage when the class loads. Each case runs with collection off and covered
 * predicates skipped, so only the first table receives rows.
 */
import atgt.dnfbool.DNFBoolTool;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.parser.asmgofer.ParseException;
import atgt.preferences.ATGToolPreferences;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.collection.TPBooleanCompatibleCollector;
import atgt.specification.bool.collection.TotalTPBoolCollectionIterator;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collection;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import tgtlib.definitions.TestSuite;
import tgtlib.reduction.TestSuiteRed;

@RunWith(Parameterized.class)
public class DNFSpecGeneratorExperiment {
	private static final Logger logger = Logger.getLogger(DNFSpecGeneratorExperiment.class);
	
	static {
		TPCompatibleCollector.collectorRegistrator
				.register(BooleanCoverage.class,
						TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
	}

	private String expression;
	private String name;
	/**
	 * Shared by all parameter instances: index 0 accumulates rows for runs without collection,
	 * index 1 for runs with it.
	 */
	private static String[] resultString;

	/**
	 * JUnit passes the two elements of each parameter row in order, name then expression.
	 */
	public DNFSpecGeneratorExperiment(String name,String expression) {
		this.expression = expression;
		this.name=name;
	}

	@BeforeClass
	public static void ativatelogging() {
		// With this logger off, the info calls in testGenerate and run print nothing.
		logger.setLevel(Level.OFF);
	}

	@BeforeClass
	public static void setParsm() {

		ATGToolPreferences.CollectTPS.setChecked(true);	
		ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
	
		// Each table starts with a heading naming the ordering in force; run appends rows after
		// it.
		resultString = new String[2];
		resultString[0] = "not collect and  ordering: "+ATGToolPreferences.TP_ORDERING.getValue()+"\n";
		resultString[1] = "collect and  ordering: "+ATGToolPreferences.TP_ORDERING.getValue()+"\n";;
	}
	
	@Parameterized.Parameters
	public static Collection<String[]> tacasAsDNF() {
		// Each row becomes one test instance, named by its first element.
		return Arrays.asList(new String[][] {

		{ "case1", "a!bd!e!h!f + a!b!de!h!f + a!bcd!e!f + a!bc!de!f + !ab!de!f" },
				{ "case2", "a~bc~d~e~gh~i~f + a~b~d~e~g~h~if + a~b~c~e~g~h~if + a~b~c~d~g~h~if + a~bc~d~eg~h~f + a~bc~d~e~hi~f + a~b~cd~eg~h~f + a~b~cd~e~hi~f + a~b~c~deg~h~f + a~b~c~de~hi~f + ~abc~d~e~hi~f + ~ab~cd~e~hi~f + ~ab~c~de~hi~f" },
				{ "case3", "~a~bc~g~i~k~m + ~a~bcg~h~l~m + ~a~bc~g~hi~m + ~a~bcgi~l~m + ~a~bcgi~k~m + ~a~bc~h~k~m + ~ab~c~g~i~k + a~b~c~g~i~k + ~a~bc~i~kf + ~ab~c~g~hi + ~ab~cg~h~l + a~b~c~g~hi + a~b~cg~h~l + ~a~bc~hif + ~ab~cgi~k + ~ab~cgi~l + a~b~cgi~k + a~b~cgi~l + a~b~c~h~k + ~ab~c~h~k + a~b~cgf + ~ab~cgf + ~a~bcgf + a~b~c~d + a~b~c~e" },
				{ "case4", "a!bd + a!cd + e" },
				{ "case5", "a~g~i~k + ag~h~l + a~g~hi + agi~l + agi~k + a~h~k + a~c + a~b + f" },
				{ "case6", "~ab~cdeg~hij~k~f + a~bc~deg~hij~k~f + ~ab~cde~g~h~jf + ~ab~cde~g~h~kf + a~bc~de~g~h~jf + a~bc~de~g~h~kf" },
				{ "case7", "~ab~cde~g~i~j + ~ab~cde~h~i~k + a~bc~de~g~i~j + a~bc~de~h~i~k + a~bc~de~g~k + a~bc~de~h~j + ~ab~cde~g~k + ~ab~cde~h~j" },
				{ "case8", "~ab~cde~gh~f + a~bc~de~gh~f + ~ab~cdeg~hf + a~bc~deg~hf" },
				{ "case9", "~a~b~cd~e~gf + ~abc~d~e~gf" },
				{ "case10", "a~b~cd~eg~j~l~mf + a~b~cd~eh~j~l~mf + a~b~cd~ei~j~l~mf + a~b~cd~egj~k~mf + a~b~cd~ehj~k~mf + a~b~cd~eij~k~mf" },
				{ "case11", "a~b~c~g~h~i~j~l + a~b~c~g~h~ij~k + a~b~c~g~h~i~jm + a~b~c~d~e~j~l + a~b~c~d~e~jm + a~b~c~d~ej~k + a~b~c~j~l~f + a~b~cj~k~f + a~b~c~jm~f" },
				{ "case13", "a + b + c + ~def~g~h + ij~l + ik~l" },
				{ "case14", "ae~h + ad~h + ace + acd + be + bf" },
				{ "case15", "bei + bdi + bci + aei + aeg + adi + adg + aci + ach + acg + af" },
				{ "case16", "c~g~i~k~m + cg~h~l~m + c~g~hi~m + cgi~l~m + cgi~k~m + c~h~k~m + b~g~i~k + a~g~i~k + b~g~hi + bg~h~l + a~g~hi + ag~h~l + bgi~k + bgi~l + agi~k + agi~l + a~h~k + b~h~k + ~i~kf + ~hif + gf + a~e + a~d" },
				{ "case17", "acegij + acehik + bdegij + bdehik + acef + bdef" },
				{ "case18", "ace~j~k + ace~h~j + ace~g~k + bde~j~k + bde~h~j + bde~g~k + bde~i + ace~i" },
				{ "case19", "aceh~f + bdeh~f + acegf + bdegf" },
				{ "case20", "~a~bd~e~gf + ~abc~e~gf" },

		});
	}

	@Test
	public void testGenerate() throws ParseException,
			tgtlib.specification.ParseException {


		// For case4 this gives "case4:a!bd + a!cd + e".
		String specReader = name+":"+expression;
		
		logger.info(" ---------- SPEC " + name);
		run(specReader, false, true);
	}

	private void run(String spec, boolean collect, boolean skipCovered)	throws tgtlib.specification.ParseException {
		StringReader specReader = new StringReader(spec);
		DNFBoolTool tool = new DNFBoolTool();
		tool.loadSpecification(specReader);
		logger.info("reading spec "+tool.project.specification.getName());
		logger.info("collect: "+collect);
		// This overrides the true value set in setParsm for this and later generations.
		ATGToolPreferences.CollectTPS.setChecked(collect);
		

		tool.selectAllTPs();
		// Timing covers only generate, not loading, predicate selection or reduction.
		long start = System.currentTimeMillis();
		TestSuite<BoolTestCondition, BoolTest> ts = tool.generate(skipCovered);
		long elapsedTimeMillis  = System.currentTimeMillis()-start;
		TestSuiteRed<BoolTestCondition, BoolTest> red = new TestSuiteRed<BoolTestCondition, BoolTest>();
		Collection<BoolTest> reduced = red.analyzeAsmTestSuite(ts);
			logger.info("test suite"+"\t size: [" + ts.size() +"] reduced to\t ["+reduced.size()+"] in \t"+(elapsedTimeMillis/1000f));
			// A row is name, suite size, reduced size and seconds; 1234 ms is written as 1.234.
			resultString[collect?1:0] += (name+'\t' +ts.size()+ "\t" +reduced.size()+ "\t"+(elapsedTimeMillis/1000f)+"\n");

	}

	/**
	 * Runs once after all cases and prints both tables; the collect table holds only its heading
	 * because run is always called with collect false.
	 */
	@AfterClass
	public static void printFinalResult(){
		System.out.println("spec\tsuite\tred\ttime");
		System.out.println(resultString[0]);
		System.out.println(resultString[1]);
	}
}
