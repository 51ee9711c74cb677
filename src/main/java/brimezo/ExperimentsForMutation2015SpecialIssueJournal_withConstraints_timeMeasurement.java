/*
 * Repeats the constrained mutation experiment and times it. Each tab-separated line gives a name,
 * a Boolean specification and a constraint. After the variable and condition counts, each printed
 * row adds the number of equivalent mutants, the number of mutants, the time for generating and
 * checking them, and the time for the checks alone. Equivalence is decided by the native melbelio
 * solver loaded through JNA in the static block, with a fresh context for each mutant. Times come
 * from System.currentTimeMillis, so they are wall-clock milliseconds and cover everything run
 * between the readings, native calls included.
 */
package brimezo;

import atgt.melbelio.generator.ExprToMelbelioPtr;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

import galranor.coverage.fault.FaultCoverageBuilder;
import galranor.coverage.fault.mutators.ExpressionFixedVisitMutator;
import galranor.coverage.fault.mutators.ExpressionMutator;
import galranor.coverage.fault.mutators.foms.MissingVariableFault;
import galranor.coverage.fault.mutators.foms.StuckAt0;
import galranor.coverage.fault.mutators.foms.StuckAt1;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.EnumConstCreator;
import tgtlib.definitions.expression.visitors.ConditionsCounter;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.util.Pair;

import melbelio.MelbelioLibrary;

public class ExperimentsForMutation2015SpecialIssueJournal_withConstraints_timeMeasurement {

	/**
	 * Relative path resolved against the working directory; read by every entry point of this
	 * class.
	 */
	private static final String CONSIDERED_SPECS = "specs/hw_java_nusmv_boolexpr_simplified2_withName.txt";	
	/**
	 * Both stuck-at classes, so per-line totals and times add stuck-at-0 and stuck-at-1 together.
	 */
	private static final ExpressionFixedVisitMutator<?>[] STUCKAT = new ExpressionFixedVisitMutator<?>[]{StuckAt0.STUCK_AT0, StuckAt1.STUCK_AT1};

	static{
		// Runs at class load; if initLib throws, the class fails with ExceptionInInitializerError.
		FaultCoverageBuilder.setSimplifyXor(true);
		initLib();
	}

	/**
	 * Set by the static block above; static initializers run in textual order, so adding an
	 * initializer here would replace the loaded library.
	 */
	protected static MelbelioLibrary melbelio;
	/**
	 * Tries "melbelio", then "melbelio" plus the JVM data model, such as "melbelio64" for "64". Throws if
	 * neither loads.
	 */
	private static void initLib() {
		if (melbelio == null) {			
			melbelio = loadMelbelioLib("");
		}
		if (melbelio == null) {
			// A missing property gives the name "melbelionull", which fails to load and reaches
			// the exception below.
			String sun_arch_data_model = System.getProperty("sun.arch.data.model");
			System.out.println(sun_arch_data_model);
			melbelio = loadMelbelioLib(sun_arch_data_model);
		}

		if (melbelio == null) {
			throw new RuntimeException("library not found");
		}
	}

	private static MelbelioLibrary loadMelbelioLib(String as) {
		try {
			// Points JNA at the working directory; a load failure becomes null so initLib can fall
			// back to the next name.
			System.setProperty("jna.library.path", ".");
			return (MelbelioLibrary) Native.loadLibrary("melbelio" + as, MelbelioLibrary.class);
		} catch (UnsatisfiedLinkError ule) {
			return null;
		}
	}


	/**
	 * Translates melbelio_check codes: -1 unsat, 0 unknown, 1 sat. Unexpected codes raise an Error.
	 */
	public static String check(Pointer ctx) {
		int checkResult = melbelio.melbelio_check(ctx);

		String result;
		switch (checkResult) {
		case MelbelioLibrary.lbool.l_false:
			result = "unsat";
			break;
		case MelbelioLibrary.lbool.l_undef:
			result = "unknown";
			break;
		case MelbelioLibrary.lbool.l_true:
			result = "sat";
			break;
		default:
			// Thrown as an Error, so it passes through callers that only handle
			// ModelCheckerExecutionException.
			throw new Error("Code " + checkResult + " not expected.");
		}
		return result;
	}

	/**
	 * Adds the four-entry results element by element, times included. E.g. two classes each
	 * reporting 40 ms total and 30 ms checking give 80 and 60. An empty array gives four zeros.
	 */
	private static long[] countAnomaliesAndMutationsAndTime(Expression expr, Expression constr, ExpressionFixedVisitMutator<?>[] mutantClasses) throws ParseException, ModelCheckerExecutionException{
		long[] numAnomaliesMutationsAndTime = new long[4]; 
		for (ExpressionFixedVisitMutator<?> mutantClass : mutantClasses) {
			long[] res = countAnomaliesAndMutationsAndTime(expr, constr, mutantClass);
			for (int i = 0; i < res.length; i++) {
				numAnomaliesMutationsAndTime[i] += res[i];
			}
		}
		return numAnomaliesMutationsAndTime;
	}

	/**
	 * Builds the concrete mutator for expr from the fault class and times it with the overload
	 * below.
	 */
	private static long[] countAnomaliesAndMutationsAndTime(Expression expr, Expression constr, ExpressionFixedVisitMutator<?> mutantClass) throws ParseException, ModelCheckerExecutionException{
		return countAnomaliesAndMutationsAndTime(expr, constr, mutantClass.getExpressionMutator(expr));
	}

	private static long[] countAnomaliesAndMutationsAndTime(Expression expr, Expression constr, ExpressionMutator emut) throws ParseException, ModelCheckerExecutionException{
		// Taken before getMutations, so totalTime includes mutant generation as well as the
		// checks.
		long initTime = System.currentTimeMillis();
		int numAnomalies = 0;
		List<Pair<Integer, Expression>> mutations = emut.getMutations(expr);
		int numMutations = mutations.size();
		// Taken after generation, so eqTime covers only the equivalence checks; totalTime minus
		// eqTime is the generation time.
		long initEqTime = System.currentTimeMillis();
		for (Pair<Integer, Expression> e : mutations) {
			if (isEquivalent(expr, e.getSecond(), constr)){
				numAnomalies++;
			}
		}
		long endTime = System.currentTimeMillis();
		// Order must match the header's last four columns: numAnomalies, numMutations, totalTime,
		// eqTime.
		return new long[]{numAnomalies, numMutations, endTime - initTime, endTime - initEqTime};
	}


	/**
	 * Single fault class, wrapped in a one-element array for the timed file-driven path.
	 */
	private static void countAnomaliesAndMutations(
			ExpressionFixedVisitMutator<?> mutantClass, Class<? extends BoolExpQuality> qualityMeasure, String path) throws IOException, ParseException, ModelCheckerExecutionException{
		countAnomaliesAndMutationsAndTime(new ExpressionFixedVisitMutator<?>[]{mutantClass}, qualityMeasure, path);

	}

	/**
	 * Prints one row per input line. Each line needs at least three tab-separated fields (name,
	 * specification, constraint), or indexing throws ArrayIndexOutOfBoundsException.
	 */
	public static void countAnomaliesAndMutationsAndTime(
			ExpressionFixedVisitMutator<?>[] mutantClasses, Class<? extends BoolExpQuality> qualityMeasure, String path) throws IOException, ParseException, ModelCheckerExecutionException{
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			String line = null;

			System.out.println("name\tnumVariablesSpec\tnumConditionsSpec\tnumVariablesConstr\tnumConditionsConstr\tnumVariablesTotal\tnumConditionsTotal\tnumAnomalies\tnumMutations\ttotalTime\teqTime");			
			while ((line = br.readLine()) != null){
				String[] nameSpec = line.split("\t");
				System.out.print(nameSpec[0] + "\t");
				// Shared by both parses of the line, so enum constants in the specification and
				// the constraint come from the same creator.
				EnumConstCreator ecc = new EnumConstCreator();
				Expression specExpr = ExpressionParser.parseAsBooleanExpression(nameSpec[1], ecc);
				int numVariablesSpec = specExpr.accept(IDExprCollector.instance).size();
				int numConditionsSpec = specExpr.accept(ConditionsCounter.instance);
				System.out.print(numVariablesSpec + "\t" + numConditionsSpec + "\t");
				Expression specConstr = ExpressionParser.parseAsBooleanExpression(nameSpec[2], ecc);
				int numVariablesConstr = specConstr.accept(IDExprCollector.instance).size();
				int numConditionsConstr = specConstr.accept(ConditionsCounter.instance);
				System.out.print(numVariablesConstr + "\t" + numConditionsConstr + "\t");
				// Only used for the combined counts; mutation still applies to specExpr alone,
				// with specConstr passed separately.
				BinaryExpression andExprConstr = BinaryExpression.mkBinExpr(specExpr, Operator.AND, specConstr);
				int numVariablesTotal = andExprConstr.accept(IDExprCollector.instance).size();
				int numConditionsTotal = andExprConstr.accept(ConditionsCounter.instance);
				// No trailing tab here, because the loop below puts a tab before each of its four
				// values; the row then has the header's 11 columns.
				System.out.print(numVariablesTotal + "\t" + numConditionsTotal);
				// Checked only with -ea. Conditions add under AND: 3 plus 2 gives 5. Shared
				// identifiers are counted once, so spec {a,b} with constraint {b,c} gives 4 >= 3.
				assert numConditionsSpec + numConditionsConstr == numConditionsTotal;
				assert numVariablesSpec + numVariablesConstr >= numVariablesTotal;
				// Prints anomalies, mutations, totalTime and eqTime in that order.
				for (long l : countAnomaliesAndMutationsAndTime(specExpr, specConstr, mutantClasses)){
					System.out.print("\t"+l);
				}
				System.out.println();
			}
		}
	}


	/**
	 * True only on "unsat": no assignment satisfies the constraint while exp and mut differ.
	 * "unknown" and "sat" both count as not equivalent.
	 */
	private static boolean isEquivalent(Expression exp, Expression mut, Expression constr) throws ModelCheckerExecutionException {
		BinaryExpression neq = BinaryExpression.mkBinExpr(exp, Operator.NEQ, mut);
		Pointer ctx = melbelio.melbelio_mk_context();
		try {
			Map<IdExpression, Pointer> idMelbelio = new HashMap<IdExpression, Pointer>();
			// Identifiers of both the inequality and the constraint map to one fresh solver
			// variable each, so both translated formulas share variables.
			Set<IdExpression> vars = neq.accept(IDExprCollector.instance);
			vars.addAll(constr.accept(IDExprCollector.instance));
			for (IdExpression var : vars){
				Pointer melbelioId = melbelio.melbelio_mk_fresh_bool_var(ctx);
				idMelbelio.put(var, melbelioId);
			}
			ExprToMelbelioPtr exp2yic = new ExprToMelbelioPtr(melbelio, ctx, idMelbelio);
			Pointer constrMelbelio = constr.accept(exp2yic);
			Pointer neqMelbelio = neq.accept(exp2yic);
			// Asserted into the same context, so the check decides constraint AND (exp != mut).
			melbelio.melbelio_assert(ctx, constrMelbelio);
			melbelio.melbelio_assert(ctx, neqMelbelio);
			String res = check(ctx);
			return res.equals("unsat");
		} finally {
			// Frees the context on every path, including exceptions thrown during translation or
			// checking.
			melbelio.melbelio_del_context(ctx);
		}
	}

	/**
	 * Counts distinct variables and conditions of column 1 only; the assertion expects no more
	 * variables than conditions.
	 */
	public static void countVariables() throws IOException, ParseException{
		try (BufferedReader br = new BufferedReader(new FileReader(CONSIDERED_SPECS))) {
			String spec = null;
			while ((spec = br.readLine()) != null){
				Expression expr = ExpressionParser.parseAsNewBooleanExpression(spec.split("\t")[1]);
				int numVariables = expr.accept(IDExprCollector.instance).size();
				int numConditions = expr.accept(ConditionsCounter.instance);
				assert numVariables <= numConditions;
				System.out.println(numVariables + "\t" + numConditions);			
			}
		}
	}


	public static void redundantCondition() throws IOException, ParseException, ModelCheckerExecutionException{
		// Counts equivalent missing-variable mutants over the specs file.
		countAnomaliesAndMutations(MissingVariableFault.MVF, BoolExpSimplicity.class, CONSIDERED_SPECS);
	}

	public static void fixedValueExpression_v2() throws IOException, ParseException, ModelCheckerExecutionException{
		// Timed stuck-at experiment over the specs file.
		countAnomaliesAndMutationsAndTime(STUCKAT, BoolExpCoverability_v2.class, CONSIDERED_SPECS);
	}

	public static void main(String[] args) throws IOException, ParseException, ModelCheckerExecutionException {		
		// Runs only the timed stuck-at experiment; output goes to standard output.
		fixedValueExpression_v2();
	}

}
