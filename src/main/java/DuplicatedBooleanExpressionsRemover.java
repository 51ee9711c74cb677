/*
 * Reads boolean specifications (an expression with an optional constraint) from several text
 * files, merges duplicates with occurrence counts, and prints tab-separated rows of expression,
 * constraint and count. main calls getSingleSpecsOrig, which merges the three source files as
 * trimmed text keys and then hands the keys and counts to simplify. simplify parses each key into
 * a CoupleExpressions pair and merges keys whose parsed pairs are equal. The other methods read
 * files in that three-field row format and do one of four things: print cumulative coverage,
 * rewrite constraints, merge rows again, or drop rows whose expression contains "xor".
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.expression.type.EnumConstCreator;
import tgtlib.definitions.expression.visitors.ExpressionSimplifierSubExpressionsRemover;
import tgtlib.definitions.expression.visitors.IDExprCollector;

/**
 * Remove duplicated boolean expressions and work on them.
 */
public class DuplicatedBooleanExpressionsRemover {

	public static void main(String[] args) throws IOException, ParseException {
		// Only the loading and merging step runs, and its result goes to standard output.
		getSingleSpecsOrig();
	}
	
	private static void stats() throws IOException {
		BufferedReader br = new BufferedReader(new FileReader("specs/hw_java_nusmv_boolexpr_simplified.txt"));
		String line = null;
		int numOfSpecs = 0;
		int partialSum = 0;
		ArrayList<Integer> partialSums = new ArrayList<Integer>();
		while ((line = br.readLine()) != null) {
			numOfSpecs++;
			String[] split = line.split("\t");
			// The third tab field must be an integer count; a line with fewer than three fields
			// throws ArrayIndexOutOfBoundsException, and a non-numeric count throws
			// NumberFormatException.
			partialSum += Integer.parseInt(split[2]);
			// partialSums holds running totals in file order, so entry i-1 is the count covered by
			// the first i lines.
			partialSums.add(partialSum);
		}
		br.close();
			
		System.out.println("numOfSpecs\tpercOfSpecs\tcovExpressions");
		for (int i=1; i<=numOfSpecs; i++) {
			// Example: counts 5, 3 and 2 give a total of 10, and row 2 prints 66.66 percent of
			// specs and 80 percent coverage; an empty file prints only the header.
			System.out.println(i + "\t" + ((double)i/(double)numOfSpecs*100) + "\t" + ((double)partialSums.get(i-1)/(double)partialSum*100));
		}
	}
	
	private static void statsBeforeTheMostCommon() throws IOException {
		// The cumulative coverage is partialSum divided by itself at the last row, so with
		// non-negative counts it never passes 100 and every row is printed.
		selectsTheMostCommonSpecs(100);
	}
	
	private static void selectsTheMostCommonSpecs(double upperBound) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader("specs/hw_java_nusmv_boolexpr_simplified.txt"));
		String line;
		ArrayList<SpecConstrNumOfOccurences> specConstrsNumOfOcc = new ArrayList<SpecConstrNumOfOccurences>();
		while ((line = br.readLine()) != null) {
			String[] split = line.split("\t");
			specConstrsNumOfOcc.add(new SpecConstrNumOfOccurences(split[0], split[1], Integer.parseInt(split[2])));
		}
		// The running totals below follow the comparator's order, not the file order.
		Collections.sort(specConstrsNumOfOcc, new SpecConstrNumOfOccurencesComparator());
		br.close();
		
		int numOfSpecs = 0;
		int partialSum = 0;
		ArrayList<Integer> partialSums = new ArrayList<Integer>();
		for (SpecConstrNumOfOccurences s : specConstrsNumOfOcc) { 
			numOfSpecs++;
			partialSum += s.getNumOfOcc();
			partialSums.add(partialSum);
		}
		DecimalFormat numberFormat = new DecimalFormat("#.00");
		
		System.out.println("numOfSpecs\tpercOfSpecs\tcovExpressions\tnumOfOcc\tspec\tconstr");
		for (int i=1; i<=numOfSpecs; i++) {
			double percOfSpecs = (double)i/(double)numOfSpecs*100;
			double covExpressions = (double)partialSums.get(i-1)/(double)partialSum*100;
			// With non-negative counts the coverage never decreases along the list, so the printed
			// rows form a prefix of the sorted list.
			if (covExpressions <= upperBound) {
				// The pattern "#.00" prints two decimals and drops a leading zero, so 0.5 prints
				// as ".50".
				System.out.println(i + "\t" + 
								   numberFormat.format(percOfSpecs) + "\t" + 
								   numberFormat.format(covExpressions) + "\t" + 
								   specConstrsNumOfOcc.get(i-1));
			}
		}
	}
	
	private static void getSingleSpecsOrig() throws FileNotFoundException, IOException, ParseException, Error {
		String line = null;
		Set<String> specs = new HashSet<String>();
		Map<String,Integer> specsCounter = new HashMap<String,Integer>();
		int count = 0;
		
		// Loading original Java specifications
		BufferedReader br = new BufferedReader(new FileReader("specs/java_boolexpr_notsimplified.txt"));
		while ((line = br.readLine()) != null) {
			String[] specConstr = line.split(";");
			// The key is the trimmed expression and trimmed constraint joined by ';'; "a; "
			// becomes "a;", while a line with no ';' throws on specConstr[1].
			String newLine = specConstr[0].trim() + ";" + specConstr[1].trim();
			// Set.add returns false for a key already present, so a new key starts at 1 and a
			// repeated key is incremented, keeping specs and the map's keys identical.
			if (specs.add(newLine))
				specsCounter.put(newLine, 1);
			else
				specsCounter.put(newLine, specsCounter.get(newLine) + 1);
			count++;
		}
		br.close();

		// Loading original HW specifications
		br = new BufferedReader(new FileReader("../hwlanguage.tests/iscas_booleanexpr_notsimplified.txt"));
		while ((line = br.readLine()) != null) {
			// HW lines use the second tab field as the expression and get an empty constraint, so
			// the key ends in ';'.
			String spec = line.split("\t")[1];
			assert (spec != null);
			String newLine = spec.trim() + ";";
			if (specs.add(newLine)) {
				specsCounter.put(newLine, 1);
				assert (specs.size() == specsCounter.size() && specs.contains(newLine) && specsCounter.containsKey(newLine));
			} else {
				assert (specs.contains(newLine));
				assert (specsCounter.containsKey(newLine)) : "specsCounter does not contain " + newLine;
				specsCounter.put(newLine, specsCounter.get(newLine)+1);
			}
			count++;
		}
		br.close();
		
		// Loading original NuSMV specifications
		br = new BufferedReader(new FileReader("specs/nusmv_boolexpr_notsimplified.txt"));
		while ((line = br.readLine()) != null) {
			// NuSMV lines use the whole trimmed line as the expression, also with an empty
			// constraint.
			String newLine = line.trim() + ";";
			if (specs.add(newLine))
				specsCounter.put(newLine, 1);
			else
				specsCounter.put(newLine, specsCounter.get(newLine)+1);
			count++;
		}
		br.close();
		
		// Sanity check
		int sum = 0;
		for (Integer i : specsCounter.values()) {
			sum += i;
		}
		// Each line read adds exactly one to one counter, so the counts must sum to the line
		// count; assertions are checked only when the JVM runs with -ea.
		assert (sum == count);
		
		simplify(specs, specsCounter);
	}

	private static void simplify(Set<String> specs, Map<String,Integer> counter) throws ParseException, Error {
		Set<CoupleExpressions> uniqueSpecs = new HashSet<CoupleExpressions>();
		Map<CoupleExpressions,Integer> specsCounter = new HashMap<CoupleExpressions,Integer>();
		int totalCount = 0;
		
		for (String stringExp : specs) {
			// counter must hold every key of specs, or unboxing the missing value throws
			// NullPointerException.
			int numSpec = counter.get(stringExp);
			totalCount += numSpec;
			// A new creator per key is shared by the expression and constraint parses of that key.
			EnumConstCreator idcreator = new EnumConstCreator();
			// split drops trailing empty strings, so "a;" yields one part and gets TRUE_CONST as
			// its constraint, while "a;b" yields two.
			String[] split = stringExp.split(";");
			String spec = split[0]; // it has always a boolean expression
			Expression exp = null;
			Expression constr = null;
			try {
				exp = ExpressionParser.parse(spec, idcreator);
				if (split.length == 2) { // the expression has a constraint, then parse it
					assert (split[1] != null);
					constr = ExpressionParser.parse(split[1], idcreator);
				} else { // the expression has not a constraint
					assert (split.length == 1);
					constr = BoolType.TRUE_CONST;
				}
				CoupleExpressions coupleExpression = new CoupleExpressions(exp, constr);
				// Different strings that parse to pairs CoupleExpressions treats as equal merge
				// here, and their counts add, e.g. 2 and 3 become 5.
				if (uniqueSpecs.add(coupleExpression))
					specsCounter.put(coupleExpression, numSpec);
				else
					specsCounter.put(coupleExpression, specsCounter.get(coupleExpression)+numSpec);
			} catch (Error e) {
				// An Error raised while parsing is reported with the expression text and rethrown,
				// which stops the run; ParseException is not caught and propagates.
				System.out.println("ERROR: " + spec);
				throw e;
			}
		}
		
		// Sanity check
		int sum = 0;
		for (Integer i : specsCounter.values()) {
			sum += i;
		}
		assert (sum == totalCount);
		
		// Write the result ordered by the dimension of the specification
		ArrayList<String[]> orderedList = new ArrayList<String[]>();
		for (CoupleExpressions e : uniqueSpecs) 
			orderedList.add(new String[] {e.getExpression().toString(), e.getConstraint().toString(), specsCounter.get(e).toString()});
		Collections.sort(orderedList, new CoupleStringLengthComparator());
		for (String[] e : orderedList)
			System.out.println(e[0] + "\t" + e[1] + "\t" + e[2]);
	}
	
	private static void simplifyConstr() throws IOException, ParseException {
		BufferedReader br = new BufferedReader(new FileReader("specs/tempAfter_getSingleSpecsOrig.txt"));
		String line = null;
		Set<String> specs = new HashSet<String>();
		while ((line = br.readLine()) != null) 
			specs.add(line.trim());
		br.close();
		
		ArrayList<String[]> orderedList = new ArrayList<String[]>();
		int previousSum = 0;
		for (String specConstr : specs) {
			EnumConstCreator idcreator = new EnumConstCreator();
			String[] split = specConstr.split("\t");
			assert (split.length == 3);
			Expression exp = ExpressionParser.parse(split[0], idcreator);
			Expression constr = ExpressionParser.parse(split[1], idcreator);
			// The identifiers of the expression are passed to
			// ExpressionSimplifierSubExpressionsRemover, which rewrites the constraint.
			Set<IdExpression> set = new HashSet<IdExpression>(exp.accept(IDExprCollector.instance));
			constr = (new ExpressionSimplifierSubExpressionsRemover(set)).simplify(constr);
			String[] newSpec = new String[3];
			newSpec[0] = exp.toString();
			newSpec[1] = constr.toString();
			// previousSum totals the input counts so the check after sorting can confirm that no
			// row's count was lost.
			previousSum += Integer.parseInt(split[2]);
			newSpec[2] = split[2];
			orderedList.add(newSpec);
		}
		Collections.sort(orderedList, new CoupleStringLengthComparator());
		// Write the result ordered by the dimension of the specification
		int sum = 0;
		for (String[] e : orderedList) {
			System.out.println(e[0] + "\t" + e[1] + "\t" + e[2]);
			sum += Integer.parseInt(e[2]);
		}
		assert (sum == previousSum);
		assert (orderedList.size() == specs.size());
	}
	
 	private static void getSingleSpecsConstrSimplified() throws FileNotFoundException, IOException, ParseException, Error {
		BufferedReader br = new BufferedReader(new FileReader("specs/tempAfter_simplifyConstr.txt"));
		String line = null;
		Set<String> specs = new HashSet<String>();
		Map<String,Integer> specsCounter = new HashMap<String,Integer>();
		while ((line = br.readLine()) != null) {
			String[] specConstr = line.split("\t");
			// Rows are re-keyed as "expression;constraint" so the text keys match the format
			// simplify splits on ';'.
			String newLine = specConstr[0].trim() + ";" + specConstr[1].trim();
			// The count comes from the third field rather than 1, so rows whose rewritten
			// constraints became identical have their counts added.
			if (specs.add(newLine))
				specsCounter.put(newLine, Integer.parseInt(specConstr[2]));
			else
				specsCounter.put(newLine, specsCounter.get(newLine) + Integer.parseInt(specConstr[2]));
		}
		br.close();
		simplify(specs, specsCounter);	
	}
 	
 	private static void removeExpressionsWithXor() throws NumberFormatException, IOException {
 		BufferedReader br = new BufferedReader(new FileReader("specs/tempAfter_getSingleSpecsConstrSimplified2.txt"));
		String line = null;
		ArrayList<String> specs = new ArrayList<String>();
		while ((line = br.readLine()) != null) {
			// This is a substring test on the expression field, so an identifier containing "xor"
			// also removes the row; kept rows print in file order.
			if (!line.split("\t")[0].contains("xor"))
				specs.add(line);
		}
		br.close();
		for (String spec : specs)
			System.out.println(spec);
	}

}
