package tgtlib.definitions.expression.visitors;

import java.util.Iterator;
import java.util.Random;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpressionCreator;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.UnaryExpression;
import tgtlib.definitions.expression.type.BoolType;

/**
 * Builds random boolean expressions over the ids e_0 ... e_{nId-1}, each with exactly depth
 * operators (not, and, or, and xor if includeXor). With tf, true and false may appear as leaves.
 */
public class RandomLogicExpressionBuilder implements Iterator<Expression> {

	public static boolean includeXor = true;

	private final int nId;
	private final int depth;
	private final boolean tf;
	private final Random random = new Random();
	private final IdExpressionCreator creator = new IdExpressionCreator();

	public RandomLogicExpressionBuilder(int nId, int depth, boolean tf) {
		this.nId = nId;
		this.depth = depth;
		this.tf = tf;
	}

	@Override
	public boolean hasNext() {
		return true;
	}

	@Override
	public Expression next() {
		return build(depth);
	}

	/** An expression with exactly ops operators. */
	private Expression build(int ops) {
		if (ops == 0) {
			if (tf && random.nextInt(nId + 2) < 2) return random.nextBoolean() ? BoolType.TRUE_CONST : BoolType.FALSE_CONST;
			return creator.createIdExpression("e_" + random.nextInt(nId), BoolType.BOOLTYPE);
		}
		int kind = random.nextInt(includeXor ? 4 : 3);
		if (kind == 0) return UnaryExpression.mkUnExpr(Operator.NOT, build(ops - 1));
		int left = random.nextInt(ops);
		return BinaryExpression.mkBinExpr(build(left), kind == 1 ? Operator.AND : kind == 2 ? Operator.OR : Operator.XOR,
				build(ops - 1 - left));
	}
}
