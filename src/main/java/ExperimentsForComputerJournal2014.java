/*
 * Prints two tables for the selected specifications, which are tab-separated expression and
 * constraint lines: one table gives the identifier count and depth of each expression and
 * constraint, the other marks with 1 or 0 whether each of three source files holds an equal parsed
 * pair. main runs only the second table, getSpecOrigin. getSpecOrigin parses the HW, Java and
 * NuSMV source files into separate sets, then checks each selected line against each set in the
 * order HW, Java, NuSMV.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.EnumConstCreator;

/**
 * Data related to the experiments of the Computer Journal 2014.
 */
public class ExperimentsForComputerJournal2014 {

	public static void getSpecificationComplexity() throws ParseException, IOException {
		BufferedReader br = new BufferedReader(new FileReader(new File("specs/hw_java_nusmv_boolexpr_simplified_selectedForExps.txt")));
		System.out.println("expNumID	expDepth	constrNumID	constrDepth");
		try {
			String line;
			while ((line = br.readLine()) != null) {
				String[] specConstr = line.split("\t");
				// The same visitor instance visits the expression and then the constraint, so its
				// counts are printed right after each visit.
				GetSpecNvarDepth expVisitor = GetSpecNvarDepth.instance;
				expVisitor.visit(ExpressionParser.parseAsNewBooleanExpression(specConstr[0]));
				System.out.print(expVisitor.getNumOfIds() + "	" + expVisitor.getDepth());
				expVisitor.visit(ExpressionParser.parseAsNewBooleanExpression(specConstr[1]));
				System.out.println("	" + expVisitor.getNumOfIds() + "	" + expVisitor.getDepth());
			}
		} finally {
			br.close();
		}
	}
	
	private static CoupleExpressions createCoupleExpression(String boolExp, String constr) throws ParseException {
		// One creator is shared by the expression and the constraint of a single pair.
		EnumConstCreator idcreator = new EnumConstCreator();
		return new CoupleExpressions(ExpressionParser.parse(boolExp, idcreator), ExpressionParser.parse(constr, idcreator));
	}
	
	public static void getSpecOrigin() throws IOException, ParseException {
		Set<CoupleExpressions> javaExps = new HashSet<CoupleExpressions>();
		BufferedReader br = new BufferedReader(new FileReader("specs/java_boolexpr_notsimplified.txt"));
		String line = null;
		while((line = br.readLine()) != null) {
			String[] specConstr = line.split(";");
			// Java lines without a constraint field are skipped, and a constraint of exactly one
			// space becomes "true".
			if (specConstr.length < 2) continue;
			if (specConstr[1].equals(" "))  // constraint is not specified, then it is assumed true
				specConstr[1] = "true";
			try {
				CoupleExpressions javaExpression = createCoupleExpression(specConstr[0].trim(), specConstr[1].trim());
				javaExps.add(javaExpression);
			} catch (Exception e) {
			}
		}
		br.close();
		
		Set<CoupleExpressions> hwExps = new HashSet<CoupleExpressions>();
		br = new BufferedReader(new FileReader("../hwlanguage.tests/iscas_booleanexpr_notsimplified.txt"));
		while ((line = br.readLine()) != null) {
			String spec = line.split("\t")[1].trim();
			// HW and NuSMV lines get the constraint "true", so only their expressions can differ.
			String[] specConstr = {spec, "true"}; // HW specs do not have constraints
			try {
				CoupleExpressions hwExpression = createCoupleExpression(specConstr[0].trim(), specConstr[1].trim());
				hwExps.add(hwExpression);
			} catch (Exception e) {
			}
		}
		br.close();
		
		Set<CoupleExpressions> nusmvExps = new HashSet<CoupleExpressions>();
		br = new BufferedReader(new FileReader("specs/nusmv_boolexpr_notsimplified.txt"));
		while ((line = br.readLine()) != null) {
			String[] specConstr = {line.trim(), "true"};
			try {
				CoupleExpressions nusmvExpression = createCoupleExpression(specConstr[0].trim(), specConstr[1].trim());
				nusmvExps.add(nusmvExpression);
			} catch (Exception e) {
			}
		}
		br.close();
		
		br = new BufferedReader(new FileReader(new File("specs/hw_java_nusmv_boolexpr_simplified_selectedForExps.txt")));
		try {
			System.out.println("HW	SW	NuSMV");
			while ((line = br.readLine()) != null) {
				String[] specConstr = line.split("\t");
				// Selected lines are not trimmed, and a ParseException here ends the method after
				// the finally block closes the reader.
				CoupleExpressions coupleExpression = createCoupleExpression(specConstr[0], specConstr[1]);
				printFound(hwExps, coupleExpression); 				System.out.print("	");
				printFound(javaExps, coupleExpression); 			System.out.print("	");
				printFound(nusmvExps, coupleExpression); 			System.out.println();
			}
		} finally {
			br.close();
		}
	}

	/**
	 * Scans the set with equals instead of calling contains, so a match depends only on
	 * CoupleExpressions.equals and not on its hash code; prints "1" at the first match, otherwise
	 * "0".
	 */
	private static void printFound(Set<CoupleExpressions> exps, CoupleExpressions coupleExpression) {
		boolean found = false;
		for (CoupleExpressions exp : exps)
			if (exp.equals(coupleExpression)) {
				found = true;
				System.out.print("1");
				break;
			}
		if (!found) System.out.print("0");
	}
	
	public static void main(String[] args) throws IOException, ParseException {
		getSpecOrigin();
	}

}
