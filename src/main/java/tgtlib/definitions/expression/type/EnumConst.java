package tgtlib.definitions.expression.type;

import tgtlib.definitions.expression.IdExpression;

/** An element of an ElementsType; true and false are the two of BoolType. */
public class EnumConst extends IdExpression {

	public EnumConst(String name) {
		super(name);
	}

	/** falseStr for FALSE_CONST, trueStr for TRUE_CONST, else the name of e. */
	public static String toStrCheckBool(IdExpression e, String falseStr, String trueStr) {
		if (e == BoolType.FALSE_CONST) return falseStr;
		if (e == BoolType.TRUE_CONST) return trueStr;
		return e.getIdString();
	}
}
