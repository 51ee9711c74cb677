/*
 * Runs the example-driven generator test on boolean variables: each row gives an axiom, a list of
 * predicates and the expected feasibility of each. The variable set passed to the generator is
 * every boolean identifier found in the axiom and in all the predicates.
 */
package atgt.melbelio.generator;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.type.EnumConstCreator;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.expression.visitors.IDExprCollector;

@RunWith(Parameterized.class)
public class MelbelioModelGenAPIJNATestBoolean extends MelbelioModelGenAPIJNATestExamples {
	
	@BeforeClass
	public static void setecc() {
		icc = new EnumConstCreator();
	}

	public MelbelioModelGenAPIJNATestBoolean(String axiom, String[] exprs, boolean[] feasible) throws ParseException {
		super(axiom, exprs, feasible);
	}
	
	@Override
	protected Collection<? extends Variable> getVars(String axiom, String[] exprs) {
		try {
			Set<BooleanVar> ids = new HashSet<>(IDExprCollector.getBoolVarsFromId(ExpressionParser.parseAsBooleanExpression(axiom, icc)));
			for (String e : exprs) {
				ids.addAll(IDExprCollector.getBoolVarsFromId(ExpressionParser.parseAsBooleanExpression(e, icc)));
			}
			return ids;
		} catch (ParseException e1) {
			e1.printStackTrace();
			// A parse error yields null, which the base constructor hands to the generator as the
			// variable collection.
			return null;
		}
	}

	@Parameterized.Parameters
	public static Collection<Object[]> configs() {
		// The boolean array lines up with the predicates by index; an empty predicate list runs no
		// checks.
		Object[][] data = new Object[8][];
		data[0] = new Object[]{"a implies b",new String[] {},new boolean[]{}};
		data[1] = new Object[]{"a implies b",new String[] {"a"},new boolean[]{true}};
		// Under "a implies b", "a and not b" cannot hold, so it is expected unfeasible.
		data[2] = new Object[]{"a implies b",new String[] {"a", "a and not b"},new boolean[]{true,false}};
		data[3] = new Object[]{"a implies b",new String[] {"a", "a or b", "a and b"},new boolean[]{true,true,true}};
		
		data[4] = new Object[]{"a and b",new String[] {"a", "a or b", "c"},new boolean[]{true,true,true}};
		// The axiom fixes a and b true, so "not a" and "a implies not b" fail, while "c" is free.
		data[5] = new Object[]{"a and b",new String[] {"not a", "a implies not b", "c"},new boolean[]{false,false,true}};
		
		//verylarge
		data[6] = new Object[]{"(not a21 and not(a23 and a24)) and not(a25 and a24)",
				new String[] {"not((a23 and a31) and a32) and ((not a24 or a21) xor ((not a24 or a21) or a23))"},
			new boolean[]{false}};
		// The axiom makes a21 false, so X = not a24 or a21 equals not a24 and "X xor not a24" is
		// always false; in row 6, "X xor (X or a23)" needs a24 and a23 both true, which the axiom
		// forbids.
		data[7] = new Object[]{"(not a21 and not(a23 and a24)) and not(a25 and a24)",
				new String[] {"not((a23 and a31) and a32) and ((not a24 or a21) xor not a24)"},
			new boolean[]{false}};
		return Arrays.asList(data);
	}

}
