package atgt.parser.asmgofer;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.type.EnumConstCreator;

/**
 * Parses boolean expressions in the ASM syntax: ids, not, &&, ||, xor and parentheses; binary
 * operators nest to the left ("a && b && c" is (a and b) and c). The ids are shared by every call:
 * the same name always gives the same id object.
 */
public class AsmExpressionParser {

	private static final EnumConstCreator ids = new EnumConstCreator();

	public static synchronized Expression parse(String s) throws ParseException {
		try {
			return ExpressionParser.parseAsBooleanExpression(s, ids);
		} catch (tgtlib.definitions.expression.parser.ParseException e) {
			throw new ParseException(e.getMessage());
		}
	}
}
