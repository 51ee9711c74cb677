/*
 * Runs mutation experiments on boolean specifications read from files, mostly of name and
 * expression separated by a tab. Fault mutators produce mutants of each expression. A mutant
 * counts as an anomaly when the xor of the original and the mutant is unsatisfiable, which means
 * the mutant is equivalent; isUnsat checks this through the Melbelio generator. visitExp
 * simplifies an expression by repeatedly replacing it with such an equivalent mutant.
 * countAndFixAnomalies prints the anomaly count and a BoolExpQuality score before and after
 * simplification, and main runs the stuck-at experiment with the second coverability measure.
 */
package brimezo;

import atgt.melbelio.generator.MelbelioModelGenJNA;

import galranor.coverage.fault.FaultCoverageBuilder;
import galranor.coverage.fault.mutators.ExpressionFixedVisitMutator;
import galranor.coverage.fault.mutators.ExpressionMutator;
import galranor.coverage.fault.mutators.foms.MissingVariableFault;
import galranor.coverage.fault.mutators.foms.StuckAt0;
import galranor.coverage.fault.mutators.foms.StuckAt1;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.visitors.ConditionsCounter;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestPredicate4Test;
import tgtlib.generator.TestSequence4Test;
import tgtlib.util.Pair;

public class ExperimentsForMutation2015SpecialIssueJournal {

	/**
	 * The stuck-at-0 and stuck-at-1 mutators, applied together by the fixedValueExpression
	 * experiments.
	 */
	private static final ExpressionFixedVisitMutator<?>[] STUCKAT = new ExpressionFixedVisitMutator<?>[]{ StuckAt0.STUCK_AT0, StuckAt1.STUCK_AT1 };

	static {
		// Runs once when the class is loaded, so the setting applies to every experiment in this
		// class.
		FaultCoverageBuilder.setSimplifyXor(true);
	}

	/**
	 * Sums anomalies over every mutator class, and each class builds its own ExpressionMutator for
	 * expr.
	 */
	private static int countAnomalies(String spec, Expression expr, ExpressionFixedVisitMutator<?>[] mutantClasses) throws ParseException, ModelCheckerExecutionException {
		int numAnomalies = 0;
		for (ExpressionFixedVisitMutator<?> mutantClass : mutantClasses)
			numAnomalies += countAnomalies(spec, expr, mutantClass);
		return numAnomalies;
	}

	private static int countAnomalies(String spec, Expression expr,
			ExpressionFixedVisitMutator<?> mutantClass) throws ParseException,
			ModelCheckerExecutionException {
		return countAnomalies(spec, expr, mutantClass.getExpressionMutator(expr));
	}

	private static int countMutants(String spec, Expression expr,
			ExpressionFixedVisitMutator<?> mutantClass) throws ParseException,
			ModelCheckerExecutionException {
		return countMutants(spec, expr, mutantClass.getExpressionMutator(expr));
	}

	/**
	 * The texts are joined as (spec) xor (mutant). An unsatisfiable xor means the two agree on
	 * every assignment, so each such mutant adds one. Unlike visitExp, this loop does not skip
	 * mutants that print identically to the original.
	 */
	private static int countAnomalies(String spec, Expression expr,	ExpressionMutator emut) throws ParseException,
			ModelCheckerExecutionException {
		int numAnomalies = 0;
		for (Pair<Integer, Expression> e : emut.getMutations(expr)){
			Expression diff = ExpressionParser.parseAsNewBooleanExpression("(" + spec + ") xor (" + e.getSecond().toString() + ")");
			if (isUnsat(diff))
				numAnomalies++;
		}
		return numAnomalies;
	}

	/**
	 * Counts mutations without any equivalence check, so no solver call is made.
	 */
	private static int countMutants(String spec, Expression expr,	ExpressionMutator emut) {
		return emut.getMutations(expr).size();
	}

	/**
	 * Reads one bare expression per line, with no name column, and prints its anomaly count for a
	 * single mutator.
	 */
	public static void getAnomalies(ExpressionFixedVisitMutator<?> mutantClass, String path) throws IOException, ParseException, ModelCheckerExecutionException{
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			String spec = null;
			while ((spec = br.readLine()) != null){
				Expression expr = ExpressionParser.parseAsNewBooleanExpression(spec);
				System.out.println(countAnomalies(spec, expr, mutantClass));
			}
		}
	}

	public static void getNumMutants(ExpressionFixedVisitMutator<?> mutantClass, String path) throws IOException, ParseException, ModelCheckerExecutionException{
		getNumMutants(new ExpressionFixedVisitMutator<?>[] { mutantClass }, path);
	}

	/**
	 * Expects name<TAB>expression lines and prints each name with the total mutant count across
	 * all mutator classes.
	 */
	public static void getNumMutants(ExpressionFixedVisitMutator<?>[] mutantClasses, String path) throws IOException, ParseException, ModelCheckerExecutionException{
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			String line = null;
			while ((line = br.readLine()) != null){
				String[] nameSpec = line.split("\t");
				Expression expr = ExpressionParser.parseAsNewBooleanExpression(nameSpec[1]);
				int numMutants = 0;
				for (ExpressionFixedVisitMutator<?> mutantClass : mutantClasses)
					numMutants += countMutants(line, expr, mutantClass);
				System.out.println(nameSpec[0] + "\t" + numMutants);
			}
		}
	}

	/**
	 * Prints each bare expression beside its simplified form for a single mutator.
	 */
	public static void fixAnomalies(ExpressionFixedVisitMutator<?> mutantClass, String path) throws IOException, ParseException, ModelCheckerExecutionException{
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			String spec = null;
			while ((spec = br.readLine()) != null){
				Expression expr = ExpressionParser.parseAsNewBooleanExpression(spec);
				Expression simplExpression = visitExp(mutantClass, expr);
				System.out.println(expr + "\t" + simplExpression);
			}
		}
	}

	public static void countAndFixAnomalies(ExpressionFixedVisitMutator<?> mutantClass, Class<? extends BoolExpQuality> qualityMeasure, String path) throws IOException, ParseException, ModelCheckerExecutionException{
		countAndFixAnomalies(new ExpressionFixedVisitMutator<?>[] { mutantClass }, qualityMeasure, path);
	}

	/**
	 * Prints one tab-separated row per name<TAB>expression line: the name, the anomaly count, the
	 * original quality, then either the simplified expression's quality or dashes.
	 */
	public static void countAndFixAnomalies(ExpressionFixedVisitMutator<?>[] mutantClasses, Class<? extends BoolExpQuality> qualityMeasure, String path) throws IOException, ParseException, ModelCheckerExecutionException{
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			String spec = null;
			System.out.println("name\tnumAnomalies\torigQual\torigQualAsStr\tnewQual\tnewQualAsStr");
			while ((spec = br.readLine()) != null){
				String[] nameSpec = spec.split("\t");
				System.out.print(nameSpec[0] + "\t");

				spec = nameSpec[1];
				Expression expr = ExpressionParser.parseAsNewBooleanExpression(spec);
				System.out.print(countAnomalies(spec, expr, mutantClasses) + "\t");
				Expression simplExpression = visitExp(mutantClasses, expr);
				BoolExpQuality originalQuality = BoolExpQualityFactory.getQuality(qualityMeasure, expr);
				System.out.print(originalQuality.getQuality() + "\t" + originalQuality.getQualityAsString() + "\t");
				// visitExp returns expr itself when it finds no equivalent mutant, so this
				// reference comparison tells whether a simplification happened.
				if (simplExpression != expr){
					BoolExpQuality newQuality = BoolExpQualityFactory.getQuality(qualityMeasure, simplExpression);
					System.out.println(newQuality.getQuality() + "\t" +	newQuality.getQualityAsString());
				}
				else
					System.out.println("-\t-");
			}
		}
	}

	private static Expression visitExp(ExpressionFixedVisitMutator<?> mutantClass, Expression expr) throws ParseException, ModelCheckerExecutionException {
		return visitExp(new ExpressionFixedVisitMutator<?>[] { mutantClass }, expr);
	}

	/**
	 * Collects the mutants of every class first, in class order. It then follows the first mutant
	 * that differs textually from expr yet is equivalent to it, recursing on that mutant. The
	 * recursion ends when no equivalent mutant is left.
	 */
	private static Expression visitExp(ExpressionFixedVisitMutator<?>[] mutantClasses, Expression expr) throws ParseException, ModelCheckerExecutionException {
		List<Pair<Integer, Expression>> mutations = new ArrayList<Pair<Integer, Expression>>();
		for (ExpressionFixedVisitMutator<?> mutantClass : mutantClasses){
			ExpressionMutator emut = mutantClass.getExpressionMutator(expr);
			mutations.addAll(emut.getMutations(expr));
		}
		Expression simplExpression = expr;
		for (Pair<Integer, Expression> e : mutations){
			Expression mutant = e.getSecond();
			// Skipping textually identical mutants keeps the recursion from looping on an
			// unchanged expression, whose xor with itself is always unsatisfiable.
			if (expr.toString().equals(mutant.toString()))
				continue;
			Expression diff = ExpressionParser.parseAsNewBooleanExpression("(" + expr + ") xor (" + mutant + ")");
			// Only the first equivalent mutant is followed; the remaining mutants are dropped and
			// regenerated from the new expression in the recursive call.
			if (isUnsat(diff)){
				simplExpression = visitExp(mutantClasses, e.getSecond());
				break;
			}
		}
		return simplExpression;
	}

	/**
	 * Each call builds a new Melbelio generator with no extra constraints. An unfeasible predicate
	 * means exp has no satisfying assignment.
	 */
	private static boolean isUnsat(Expression exp) throws ModelCheckerExecutionException {
		TestPredicate4Test tc = new TestPredicate4Test("test1", exp);
		MelbelioModelGenJNA<TestPredicate4Test, TestSequence4Test> melbelio =
				new MelbelioModelGenJNA<TestPredicate4Test, TestSequence4Test>(null,
						Collections.emptyList(),
						TestSequence4Test.factory);
		Pair<MCAnalysisResult, TestSequence4Test> executeAndAnalyze = melbelio.executeAndAnalyze(tc);
		MCAnalysisResult result = executeAndAnalyze.getFirst();
		return result.isUnfeasible();
	}

	/**
	 * Prints the number of distinct variables and the condition count for each named expression.
	 * The assert checks that variables never outnumber conditions and fires only when assertions
	 * are enabled.
	 */
	public static void countVariables() throws IOException, ParseException{
		try (BufferedReader br = new BufferedReader(new FileReader("specs/hw_java_nusmv_boolexpr_constraintsTogether_simplified_withName.txt"))) {
			String spec = null;
			while ((spec = br.readLine()) != null){
				Expression expr = ExpressionParser.parseAsNewBooleanExpression(spec.split("\t")[1]);
				int numVariables = expr.accept(IDExprCollector.instance).size();
				int numConditions = expr.accept(ConditionsCounter.instance);
				assert(numVariables <= numConditions);
				System.out.println(numVariables + "\t" + numConditions);			
			}
		}
	}

	/**
	 * Uses missing-variable mutants with the simplicity measure, so a fix that drops conditions
	 * raises the score.
	 */
	public static void redundantCondition() throws IOException, ParseException, ModelCheckerExecutionException{
		countAndFixAnomalies(
				MissingVariableFault.MVF,
				BoolExpSimplicity.class,
				"specs/hw_java_nusmv_boolexpr_constraintsTogether_simplified_withName.txt");
	}

	/**
	 * The two stuck-at experiments differ only in the measure: v1 uses the raw
	 * constants/conditions ratio and v2 the add-one smoothed ratio.
	 */
	public static void fixedValueExpression_v1() throws IOException, ParseException, ModelCheckerExecutionException{
		countAndFixAnomalies(STUCKAT, BoolExpCoverability_v1.class, "specs/hw_java_nusmv_boolexpr_constraintsTogether_simplified_withName.txt");
	}

	public static void fixedValueExpression_v2() throws IOException, ParseException, ModelCheckerExecutionException{
		countAndFixAnomalies(STUCKAT, BoolExpCoverability_v2.class, "specs/hw_java_nusmv_boolexpr_constraintsTogether_simplified_withName.txt");
	}

	/**
	 * Runs only the v2 stuck-at experiment.
	 */
	public static void main(String[] args) throws IOException, ParseException, ModelCheckerExecutionException {

		fixedValueExpression_v2();
	}

}
