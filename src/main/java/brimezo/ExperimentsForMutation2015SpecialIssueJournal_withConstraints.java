/*
 * Runs mutation experiments on Boolean specifications that each come with a constraint. Each line
 * of a tab-separated file gives a name, an expression and a constraint. For each line the program
 * prints variable and condition counts, then how many generated mutants are equivalent to the
 * original wherever the constraint holds. Mutants come from fault classes such as stuck-at or
 * missing-variable. Equivalence is decided by asserting the constraint together with original !=
 * mutant in a fresh context of the native melbelio solver, loaded through JNA. The static block
 * must succeed before any method runs, because isEquivalent and check both go through the shared
 * melbelio field.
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

public class ExperimentsForMutation2015SpecialIssueJournal_withConstraints {

	/**
	 * Relative path, so it resolves against the working directory; read by redundantCondition,
	 * fixedValueExpression_v2 and countVariables.
	 */
	private static final String CONSIDERED_SPECS = "specs/hw_java_nusmv_boolexpr_simplified2_withName.txt";	
	/**
	 * Both stuck-at fault classes, so one run sums mutants and equivalences over stuck-at-0 and
	 * stuck-at-1.
	 */
	private static final ExpressionFixedVisitMutator<?>[] STUCKAT = new ExpressionFixedVisitMutator<?>[]{StuckAt0.STUCK_AT0, StuckAt1.STUCK_AT1};

	static{
		// Runs at class load; if initLib throws, the class fails with ExceptionInInitializerError
		// and none of its methods can be used.
		FaultCoverageBuilder.setSimplifyXor(true);
		initLib();
	}

	/**
	 * Assigned by the static block above even though declared after it; static initializers run in
	 * textual order, so giving this declaration an initializer would overwrite the loaded library.
	 */
	protected static MelbelioLibrary melbelio;
	/**
	 * Tries "melbelio" first, then "melbelio" plus the JVM data model, such as "melbelio64" when the
	 * property is "64". Throws if neither name loads.
	 */
	private static void initLib() {
		if (melbelio == null) {			
			melbelio = loadMelbelioLib("");
		}
		if (melbelio == null) {
			// If the property is absent, the concatenation yields "melbelionull", which fails to
			// load and leads to the exception below.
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
			// Native lookup is pointed at the working directory before each attempt; an
			// UnsatisfiedLinkError becomes null so initLib can try the next name.
			System.setProperty("jna.library.path", ".");
			return (MelbelioLibrary) Native.loadLibrary("melbelio" + as, MelbelioLibrary.class);
		} catch (UnsatisfiedLinkError ule) {
			return null;
		}
	}


	/**
	 * Maps melbelio_check codes to -1 "unsat", 0 "unknown" and 1 "sat". Any other code raises an
	 * Error.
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
			// An Error, not an exception, so callers that only declare
			// ModelCheckerExecutionException do not intercept it.
			throw new Error("Code " + checkResult + " not expected.");
		}
		return result;
	}

	/**
	 * Sums over several fault classes, with index 0 counting equivalent mutants and index 1
	 * counting all mutants; e.g. {2,5} from stuck-at-0 and {1,5} from stuck-at-1 give {3,10}, and
	 * an empty array gives {0,0}.
	 */
	private static int[] countAnomaliesAndMutations(Expression expr, Expression constr, ExpressionFixedVisitMutator<?>[] mutantClasses) throws ParseException, ModelCheckerExecutionException{
		int[] numAnomaliesMutations = new int[2]; 
		for (ExpressionFixedVisitMutator<?> mutantClass : mutantClasses) {
			int[] res = countAnomaliesAndMutations(expr, constr, mutantClass);
			numAnomaliesMutations[0] += res[0];
			numAnomaliesMutations[1] += res[1];
		}
		return numAnomaliesMutations;
	}

	/**
	 * Derives the concrete mutator for expr from the fault class, then counts with the overload
	 * below.
	 */
	private static int[] countAnomaliesAndMutations(Expression expr, Expression constr, ExpressionFixedVisitMutator<?> mutantClass) throws ParseException, ModelCheckerExecutionException{
		return countAnomaliesAndMutations(expr, constr, mutantClass.getExpressionMutator(expr));
	}

	/**
	 * Each mutant gets its own isEquivalent call, and so its own solver context; the result is
	 * {equivalent mutants, all mutants}, so the first entry never exceeds the second.
	 */
	private static int[] countAnomaliesAndMutations(Expression expr, Expression constr, ExpressionMutator emut) throws ParseException, ModelCheckerExecutionException{
		int numAnomalies = 0;
		List<Pair<Integer, Expression>> mutations = emut.getMutations(expr);
		int numMutations = mutations.size();
		for (Pair<Integer, Expression> e : mutations) {
			if (isEquivalent(expr, e.getSecond(), constr)){
				numAnomalies++;
			}
		}
		return new int[]{numAnomalies, numMutations};
	}


	/**
	 * Wraps one fault class in a one-element array so it goes through the same file-driven path.
	 */
	private static void countAnomaliesAndMutations(
			ExpressionFixedVisitMutator<?> mutantClass, Class<? extends BoolExpQuality> qualityMeasure, String path) throws IOException, ParseException, ModelCheckerExecutionException{
		countAnomaliesAndMutations(new ExpressionFixedVisitMutator<?>[]{mutantClass}, qualityMeasure, path);

	}

	/**
	 * Prints one row per input line under the header. Each line needs at least three tab-separated
	 * fields (name, specification, constraint), or indexing throws ArrayIndexOutOfBoundsException.
	 */
	public static void countAnomaliesAndMutations(
			ExpressionFixedVisitMutator<?>[] mutantClasses, Class<? extends BoolExpQuality> qualityMeasure, String path) throws IOException, ParseException, ModelCheckerExecutionException{
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			String line = null;

			System.out.println("name\tnumVariablesSpec\tnumConditionsSpec\tnumVariablesConstr\tnumConditionsConstr\tnumVariablesTotal\tnumConditionsTotal\tnumAnomalies\tnumMutations");			
			while ((line = br.readLine()) != null){
				String[] nameSpec = line.split("\t");
				System.out.print(nameSpec[0] + "\t");
				// One creator per line is shared by both parses, so enum constants in the
				// specification and the constraint are made by the same creator.
				EnumConstCreator ecc = new EnumConstCreator();
				Expression specExpr = ExpressionParser.parseAsBooleanExpression(nameSpec[1], ecc);
				int numVariablesSpec = specExpr.accept(IDExprCollector.instance).size();
				int numConditionsSpec = specExpr.accept(ConditionsCounter.instance);
				System.out.print(numVariablesSpec + "\t" + numConditionsSpec + "\t");
				Expression specConstr = ExpressionParser.parseAsBooleanExpression(nameSpec[2], ecc);
				int numVariablesConstr = specConstr.accept(IDExprCollector.instance).size();
				int numConditionsConstr = specConstr.accept(ConditionsCounter.instance);
				System.out.print(numVariablesConstr + "\t" + numConditionsConstr + "\t");
				// The conjunction is built only to measure combined counts; mutation below still
				// targets specExpr alone, with the constraint passed separately.
				BinaryExpression andExprConstr = BinaryExpression.mkBinExpr(specExpr, Operator.AND, specConstr);
				int numVariablesTotal = andExprConstr.accept(IDExprCollector.instance).size();
				int numConditionsTotal = andExprConstr.accept(ConditionsCounter.instance);
				System.out.print(numVariablesTotal + "\t" + numConditionsTotal + "\t");
				// Checked only with -ea. Conditions add up under AND: 3 and 2 give 5. Variables
				// may overlap, and the collector returns a set, so spec {a,b} and constraint {b,c}
				// give 2+2 >= 3.
				assert numConditionsSpec + numConditionsConstr == numConditionsTotal;
				assert numVariablesSpec + numVariablesConstr >= numVariablesTotal;
				int[] numAnomaliesMutations = countAnomaliesAndMutations(specExpr, specConstr, mutantClasses);
				System.out.println(numAnomaliesMutations[0] + "\t" + numAnomaliesMutations[1]);
			}
		}
	}


	/**
	 * True when no assignment satisfies constr while exp and mut differ, that is, the mutant
	 * equals the original wherever the constraint holds; an "unknown" answer counts as not
	 * equivalent.
	 */
	private static boolean isEquivalent(Expression exp, Expression mut, Expression constr) throws ModelCheckerExecutionException {
		BinaryExpression neq = BinaryExpression.mkBinExpr(exp, Operator.NEQ, mut);
		Pointer ctx = melbelio.melbelio_mk_context();
		try {
			Map<IdExpression, Pointer> idMelbelio = new HashMap<IdExpression, Pointer>();
			// Each identifier of both formulas gets one fresh solver variable, so the constraint
			// and the inequality refer to the same variables; identifiers found only in constr
			// also need an entry for the translation.
			Set<IdExpression> vars = neq.accept(IDExprCollector.instance);
			vars.addAll(constr.accept(IDExprCollector.instance));
			for (IdExpression var : vars){
				Pointer melbelioId = melbelio.melbelio_mk_fresh_bool_var(ctx);
				idMelbelio.put(var, melbelioId);
			}
			ExprToMelbelioPtr exp2yic = new ExprToMelbelioPtr(melbelio, ctx, idMelbelio);
			Pointer constrMelbelio = constr.accept(exp2yic);
			Pointer neqMelbelio = neq.accept(exp2yic);
			// Both assertions share one context, so the check decides their conjunction.
			melbelio.melbelio_assert(ctx, constrMelbelio);
			melbelio.melbelio_assert(ctx, neqMelbelio);
			String res = check(ctx);
			return res.equals("unsat");
		} finally {
			// Runs on every path, including translation or solver failures, so each call frees the
			// context it created.
			melbelio.melbelio_del_context(ctx);
		}
	}

	/**
	 * Prints distinct-variable and condition counts for column 1 of each line and ignores the
	 * constraint column; the assertion expects no more variables than conditions.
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
		// Counts equivalent missing-variable mutants for every line of the specs file.
		countAnomaliesAndMutations(MissingVariableFault.MVF, BoolExpSimplicity.class, CONSIDERED_SPECS);
	}

	public static void fixedValueExpression_v2() throws IOException, ParseException, ModelCheckerExecutionException{
		// Stuck-at experiment: each row sums the counts of the stuck-at-0 and stuck-at-1 mutants.
		countAnomaliesAndMutations(STUCKAT, BoolExpCoverability_v2.class, CONSIDERED_SPECS);
	}

	public static void main(String[] args) throws IOException, ParseException, ModelCheckerExecutionException {		
		// Runs only the stuck-at experiment and writes its table to standard output.
		fixedValueExpression_v2();
	}

}
