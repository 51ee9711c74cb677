/*
 * Evaluates a boolean expression in a state as a visitor that returns Boolean. The constructor
 * copies the state into a map from variable name to value text. forIdExpression reads that map for
 * ids used as conditions, value() reads it for the operands of = and !=, and intValue() reads it
 * for the operands of comparisons. Logical operators recurse through accept. Arithmetic, negation,
 * next, primed ids and function terms are not boolean, and visiting one directly throws
 * UnsupportedOperationException; arithmetic is only computed inside intValue.
 */
package tgtlib.definitions.expression.visitors;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.CaseExpression;
import tgtlib.definitions.expression.DivExpression;
import tgtlib.definitions.expression.EqualsExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.ExpressionVisitor;
import tgtlib.definitions.expression.FunctionTerm;
import tgtlib.definitions.expression.GreaterEqualExpression;
import tgtlib.definitions.expression.GreaterThanExpression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.ImpliesExpression;
import tgtlib.definitions.expression.LessEqualExpression;
import tgtlib.definitions.expression.LessThanExpression;
import tgtlib.definitions.expression.MinusExpression;
import tgtlib.definitions.expression.ModuloExpression;
import tgtlib.definitions.expression.MultExpression;
import tgtlib.definitions.expression.NegExpression;
import tgtlib.definitions.expression.NextExpression;
import tgtlib.definitions.expression.NotEqualsExpression;
import tgtlib.definitions.expression.NotExpression;
import tgtlib.definitions.expression.NumericLiteral;
import tgtlib.definitions.expression.OrExpression;
import tgtlib.definitions.expression.PlusExpression;
import tgtlib.definitions.expression.PrimedIdExpression;
import tgtlib.definitions.expression.XOrExpression;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.expression.type.Variable;

/**
 * Evaluates an expression in a state, which maps variables to the text of their values ("true",
 * "false", an enum constant or a number). Ids are looked up by name. Equality compares the texts
 * of both sides: the value of a variable, the name of a constant, or "true"/"false" for a compound
 * operand.
 */
public class ExpressionEvaluator implements ExpressionVisitor<Boolean> {

	/**
	 * Used only to report an id that has no value and is taken as false.
	 */
	private static final Logger logger = Logger.getLogger(ExpressionEvaluator.class);

	/**
	 * Keyed by variable name, so if two variables of the state share a name, the later entry read
	 * overwrites the earlier.
	 */
	private final Map<String, String> values = new HashMap<String, String>();
	/** If true, an id used as a condition must have a value; if false, it is taken as false. */
	private final boolean modelMustBeComplete;

	/**
	 * This constructor requires a value for every id used as a condition.
	 */
	public ExpressionEvaluator(Map<? extends Variable, String> state) {
		this(state, true);
	}

	public ExpressionEvaluator(Map<? extends Variable, String> state, boolean modelMustBeComplete) {
		// The state is read only here, so later changes to it do not reach this evaluator.
		for (Map.Entry<? extends Variable, String> e : state.entrySet())
			values.put(e.getKey().getName(), e.getValue());
		this.modelMustBeComplete = modelMustBeComplete;
	}

	public Boolean evaluate(Expression e) {
		return e.accept(this);
	}

	/** The text of the value of e; an id without a value (a constant) gives its name. */
	private String value(Expression e) {
		// A compound operand is evaluated as a boolean, so in "(a & b) = c" the text "true" or
		// "false" is compared with the value of c; an arithmetic operand such as x + 1 reaches
		// notBoolean and throws.
		if (!(e instanceof IdExpression)) return e.accept(this).toString();
		String v = values.get(((IdExpression) e).getIdString());
		// An id missing from the state gives its own name, so a constant RED compares equal to a
		// variable whose value is "RED".
		return v != null ? v : ((IdExpression) e).getIdString();
	}

	private int intValue(Expression e) {
		if (e instanceof NumericLiteral) return ((NumericLiteral) e).getValue();
		if (e instanceof NegExpression) return -intValue(((NegExpression) e).getOperand());
		if (e instanceof BinaryExpression) {
			// Both operands are computed before the operator is checked, so a binary node of
			// another kind, such as an and, fails in an operand or falls through to the throw
			// below.
			int a = intValue(((BinaryExpression) e).getFirstOperand()), b = intValue(((BinaryExpression) e).getSecondOperand());
			if (e instanceof PlusExpression) return a + b;
			if (e instanceof MinusExpression) return a - b;
			if (e instanceof MultExpression) return a * b;
			// Java integer division truncates toward zero: -7 / 2 is -3 and -7 % 2 is -1; a zero
			// divisor throws ArithmeticException.
			if (e instanceof DivExpression) return a / b;
			if (e instanceof ModuloExpression) return a % b;
		}
		// An id absent from the state falls back to its name, which parseInt rejects with
		// NumberFormatException unless the name is a number.
		if (e instanceof IdExpression) return Integer.parseInt(value(e));
		throw new UnsupportedOperationException("not an integer: " + e);
	}

	/**
	 * The return type is Boolean only so that visit methods can return this call; the method
	 * always throws.
	 */
	private static Boolean notBoolean(Expression e) {
		throw new UnsupportedOperationException("not a boolean expression: " + e);
	}

	@Override
	public Boolean forIdExpression(IdExpression id) {
		// The shared constants answer at once, without a lookup.
		if (id == BoolType.TRUE_CONST) return true;
		if (id == BoolType.FALSE_CONST) return false;
		String v = values.get(id.getIdString());
		// Ids named "true" or "false" that are not the shared constants need no value; their names
		// are read below.
		if (v == null && !id.getIdString().equals("true") && !id.getIdString().equals("false")) {
			// When incompleteness is allowed, the missing id's name is tested below, and any name
			// other than "true" gives false.
			if (modelMustBeComplete) throw new IllegalStateException("no value for " + id + " in " + values);
			logger.debug("no value for " + id + ", taken as false");
		}
		// Only the exact text "true" counts as true; values such as "TRUE" or "1" give false.
		return "true".equals(v != null ? v : id.getIdString());
	}

	@Override
	public Boolean forAndExpression(AndExpression e) {
		// && and || short-circuit, so when the first operand decides, the second is not visited
		// and a missing value there cannot throw.
		return e.getFirstOperand().accept(this) && e.getSecondOperand().accept(this);
	}

	@Override
	public Boolean forOrExpression(OrExpression e) {
		return e.getFirstOperand().accept(this) || e.getSecondOperand().accept(this);
	}

	@Override
	public Boolean forXOrExpression(XOrExpression e) {
		// Xor always visits both operands.
		return e.getFirstOperand().accept(this) ^ e.getSecondOperand().accept(this);
	}

	@Override
	public Boolean forImpliesExpression(ImpliesExpression e) {
		// Implication is !a || b: it is false only when a is true and b is false, and b is not
		// visited when a is false.
		return !e.getFirstOperand().accept(this) || e.getSecondOperand().accept(this);
	}

	@Override
	public Boolean forNotExpression(NotExpression e) {
		return !e.getOperand().accept(this);
	}

	@Override
	public Boolean forEqualsExpression(EqualsExpression e) {
		// Equality compares text, not numbers: the values "03" and "3" are unequal.
		return String.valueOf(value(e.getFirstOperand())).equals(String.valueOf(value(e.getSecondOperand())));
	}

	@Override
	public Boolean forNotEqualsExpression(NotEqualsExpression e) {
		return !String.valueOf(value(e.getFirstOperand())).equals(String.valueOf(value(e.getSecondOperand())));
	}

	@Override
	public Boolean forLessThanExpression(LessThanExpression e) {
		// Both operands go through intValue, so they must be integer expressions.
		return intValue(e.getFirstOperand()) < intValue(e.getSecondOperand());
	}

	@Override
	public Boolean forLessEqualExpression(LessEqualExpression e) {
		return intValue(e.getFirstOperand()) <= intValue(e.getSecondOperand());
	}

	@Override
	public Boolean forGreaterThanExpression(GreaterThanExpression e) {
		return intValue(e.getFirstOperand()) > intValue(e.getSecondOperand());
	}

	@Override
	public Boolean forGreaterEqualExpression(GreaterEqualExpression e) {
		return intValue(e.getFirstOperand()) >= intValue(e.getSecondOperand());
	}

	@Override
	public Boolean forCaseExpression(CaseExpression e) {
		// Conditions are tested in order; the first true one selects its value, and the later
		// conditions are not evaluated.
		for (int i = 0; i < e.getConditions().size(); i++)
			if (e.getConditions().get(i).accept(this)) return e.getValues().get(i).accept(this);
		// When no condition holds and there is no otherwise branch, the expression has no value
		// and this throws.
		return e.getOtherwise() != null ? e.getOtherwise().accept(this) : notBoolean(e);
	}

	@Override
	public Boolean forPlusExpression(PlusExpression e) {
		return notBoolean(e);
	}

	@Override
	public Boolean forMinusExpression(MinusExpression e) {
		return notBoolean(e);
	}

	@Override
	public Boolean forMultExpression(MultExpression e) {
		return notBoolean(e);
	}

	@Override
	public Boolean forDivExpression(DivExpression e) {
		return notBoolean(e);
	}

	@Override
	public Boolean forModuloExpression(ModuloExpression e) {
		return notBoolean(e);
	}

	@Override
	public Boolean forNegExpression(NegExpression e) {
		return notBoolean(e);
	}

	@Override
	public Boolean forNextExpression(NextExpression e) {
		return notBoolean(e);
	}

	@Override
	public Boolean forPrimedIdExpression(PrimedIdExpression e) {
		return notBoolean(e);
	}

	@Override
	public Boolean forFunctionTerm(FunctionTerm e) {
		return notBoolean(e);
	}
}
