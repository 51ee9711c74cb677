/*
 * Runs the example-driven generator test on enumerated variables: getVars builds three variables
 * a, b and c of types A, B and C, each with two constants, rather than collecting them from the
 * expressions. The rows check the axiom "a == a1" alone and with the predicate "b == b1", which is
 * expected feasible.
 */
package atgt.melbelio.generator;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Assert;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import tgtlib.definitions.TypedInitExpression;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.ElementsType;
import tgtlib.definitions.expression.type.EnumConst;
import tgtlib.definitions.expression.type.EnumConstCreator;
import tgtlib.definitions.expression.type.EnumType;
import tgtlib.definitions.expression.type.Variable;

@RunWith(Parameterized.class)
public class MelbelioModelGenAPIJNATestEnum extends MelbelioModelGenAPIJNATestExamples {
	

	public MelbelioModelGenAPIJNATestEnum(String axiom, String[] exprs, boolean[] feasible) throws ParseException {
		super(axiom, exprs, feasible);
	}

	@Parameterized.Parameters
	public static Collection<Object[]> configs() {
		return Arrays.asList(new Object[][]{
			{"a == a1",new String[] {},new boolean[]{}},
			{"a == a1",new String[] {"b == b1"},new boolean[]{true}}
			}
		);
	}

	@Override
	protected Collection<? extends Variable> getVars(String axiom, String[] exprs) {
		// The base constructor calls getVars before parsing the axiom, so resetting icc here puts
		// the constants and ids built below in the same creator that then parses the axiom and
		// predicates.
		icc = new EnumConstCreator();
	
		EnumConst a1 = icc.createEnumConst("a1");
		// instanceof is false only for null, so this fails just when no constant is returned.
		Assert.assertTrue(a1 instanceof EnumConst);
		ElementsType A = new EnumType("A", a1, icc.createEnumConst("a2"));
		ElementsType B = new EnumType("B", icc.createEnumConst("b1"), icc.createEnumConst("b2"));
		ElementsType C = new EnumType("C", icc.createEnumConst("c1"), icc.createEnumConst("c2"));
	
		// Each variable is an anonymous TypedInitExpression with no init expression that reports
		// isControlled as false.
		Variable a = new TypedInitExpression(icc.createIdExpression("a",A), null) {
			
			@Override
			public boolean isControlled() {
				return false;
			}
		};
		Variable b = new TypedInitExpression(icc.createIdExpression("b",B), null) {
			@Override
			public boolean isControlled() {
				return false;
			}
		};
		Variable c = new TypedInitExpression(icc.createIdExpression("c",C), null) {
			@Override
			public boolean isControlled() {
				return false;
			}
		};
		// The axiom and predicate strings are ignored, so every row gets the same three variables,
		// including c, which no row mentions.
		return Arrays.asList(a,b,c);
	}
	
}
