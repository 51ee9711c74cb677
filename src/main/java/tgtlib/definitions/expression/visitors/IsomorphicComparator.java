package tgtlib.definitions.expression.visitors;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.NumericLiteral;
import tgtlib.definitions.expression.UnaryExpression;
import tgtlib.definitions.expression.type.EnumConst;

/**
 * Compares expressions up to a consistent renaming of their ids: 0 when one becomes the other by
 * renaming. It compares the texts of both with the ids renamed v0, v1, ... in order of first
 * occurrence.
 */
public class IsomorphicComparator implements Comparator<Expression> {

	@Override
	public int compare(Expression e1, Expression e2) {
		return rename(e1, new HashMap<IdExpression, IdExpression>()).toString()
				.compareTo(rename(e2, new HashMap<IdExpression, IdExpression>()).toString());
	}

	private static Expression rename(Expression e, Map<IdExpression, IdExpression> names) {
		if (e instanceof BinaryExpression) {
			BinaryExpression b = (BinaryExpression) e;
			Expression first = rename(b.getFirstOperand(), names);
			return BinaryExpression.mkBinExpr(first, b.getOperator(), rename(b.getSecondOperand(), names));
		}
		if (e instanceof UnaryExpression)
			return UnaryExpression.mkUnExpr(((UnaryExpression) e).getOperator(), rename(((UnaryExpression) e).getOperand(), names));
		if (e instanceof IdExpression && !(e instanceof EnumConst) && !(e instanceof NumericLiteral))
			return names.computeIfAbsent((IdExpression) e, id -> new IdExpression("v" + names.size()));
		return e;
	}
}
