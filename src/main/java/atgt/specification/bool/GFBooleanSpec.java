package atgt.specification.bool;

import galranor.coverage.mcdc.SpecAnalyzer;

import java.util.Collections;
import java.util.List;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.EnumConstCreator;

/**
 * A boolean specification given by a general formula, with an optional constraint.
 */
public class GFBooleanSpec extends BooleanSpec<Expression> {

	/**
	 * The decisions of a specification: its only expression.
	 */
	public static final SpecAnalyzer<Expression, GFBooleanSpec> specAn = new SpecAnalyzer<Expression, GFBooleanSpec>() {
		@Override
		public List<Expression> getDecisions(GFBooleanSpec spec) {
			return Collections.singletonList(spec.getExpression());
		}
	};

	public GFBooleanSpec(String name, Expression e) {
		this(name, e, null);
	}

	public GFBooleanSpec(String name, String expr) throws ParseException {
		this(name, ExpressionParser.parseAsNewBooleanExpression(expr));
	}

	private GFBooleanSpec(String name, Expression e, Expression constraints) {
		super(name, e, constraints);
	}

	/**
	 * Parses expr and constraint (null for none) with the same ids; the constraint becomes the
	 * axiom.
	 */
	public static GFBooleanSpec buildGFBooleanSpec(String name, String expr, String constraint) throws ParseException {
		EnumConstCreator creator = new EnumConstCreator();
		Expression e = ExpressionParser.parseAsBooleanExpression(expr, creator);
		Expression c = constraint == null ? null : ExpressionParser.parseAsBooleanExpression(constraint, creator);
		return new GFBooleanSpec(name, e, c);
	}

	/** null if there is no constraint */
	public Expression getConstraints() {
		return constraints;
	}
}
