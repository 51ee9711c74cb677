package tgtlib.definitions.expression.type;

import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.IdExpressionCreator;

/** An id creator that also creates enum constants; a later parse of the name gives the same constant. */
public class EnumConstCreator extends IdExpressionCreator {

	public EnumConst createEnumConst(String name) {
		IdExpression id = ids.get(name);
		if (id instanceof EnumConst) return (EnumConst) id;
		EnumConst c = new EnumConst(name);
		ids.put(name, c);
		return c;
	}
}
