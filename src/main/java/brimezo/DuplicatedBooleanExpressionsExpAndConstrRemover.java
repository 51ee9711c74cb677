/*
 * Reads boolean expression lines from a fixed specs file, drops lines equal to "true", and parses
 * each line with a fresh EnumConstCreator. Duplicates collapse through a HashSet of MyExpression
 * wrappers, and the survivors are printed sorted by StringLengthComparator. main runs only the
 * simplify2 path, which reads one expression per line; simplify instead reads a tab-separated file
 * and takes its first two columns.
 */
package brimezo;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.EnumConstCreator;

public class DuplicatedBooleanExpressionsExpAndConstrRemover {

	public static void main(String[] args) throws IOException, ParseException {

		simplify2();
	}

	/**
	 * The String set already drops textually identical lines before any parsing happens.
	 */
	private static void simplify2() throws FileNotFoundException, IOException, ParseException,
			Error {
		String spec = null;
		Set<String> specs = new HashSet<String>();
		BufferedReader br = new BufferedReader(new FileReader("specs/hw_java_nusmv_boolexpr_constraintsTogether_simplified.txt"));
		while ((spec = br.readLine()) != null){
			if (spec.equals("true"))
				continue;
			specs.add(spec);
		}
		br.close();
		simplify(specs);
	}

	private static void simplify() throws FileNotFoundException, IOException, ParseException,
			Error {
		String line = null;
		Set<String> specs = new HashSet<String>();
		BufferedReader br = new BufferedReader(new FileReader("specs/hw_java_nusmv_boolexpr_simplified.txt"));
		while ((line = br.readLine()) != null){
			String[] specConstr = line.split("\t");
			// Only the first two tab-separated fields are kept, and a line without a tab throws
			// ArrayIndexOutOfBoundsException here.
			for (String spec : (specConstr = new String[] { specConstr[0], specConstr[1] }))
				if (spec.equals("true"))
					continue;
				else
					specs.add(spec);
		}
		br.close();
		simplify(specs);
	}

	private static void simplify(Set<String> specs) throws ParseException, Error {
		Set<MyExpression> uniqueSpecs = new HashSet<MyExpression>();
		for (String spec : specs){
			EnumConstCreator idcreator = new EnumConstCreator();
			Expression exp = null;
			try{
				exp = ExpressionParser.parse(spec, idcreator);
				MyExpression myExp = new MyExpression(exp);
				// Whether two parsed expressions count as duplicates depends on MyExpression's
				// equals and hashCode.
				uniqueSpecs.add(myExp);
			}
			catch (Error e){
				// A parse Error prints the offending spec before it is rethrown, which stops the
				// whole run.
				System.out.println("ERROR: " + spec);
				throw e;
			}
		}

		ArrayList<String> orderedList = new ArrayList<String>();
		for (MyExpression e : uniqueSpecs)
			orderedList.add(e.getExpression().toString());
		Collections.sort(orderedList, new StringLengthComparator());
		for (String e : orderedList)
			System.out.println(e);
	}

}
