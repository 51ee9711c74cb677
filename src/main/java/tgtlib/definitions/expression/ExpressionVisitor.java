/*
 * Declares one method for each concrete node class, and each class's accept calls exactly its own
 * method, so adding a node kind means adding a method here and implementing it in every concrete
 * visitor. Subclasses that do not override accept reach their parent's method instead.
 */
package tgtlib.definitions.expression;

/** Visits every kind of expression node; R is the result of a visit. */
public interface ExpressionVisitor<R> {

	R forAndExpression(AndExpression andExpression);

	R forOrExpression(OrExpression orExpression);

	R forXOrExpression(XOrExpression xOrExpression);

	/**
	 * Also receives NotIDExpression literals, which inherit accept from NotExpression.
	 */
	R forNotExpression(NotExpression notExpression);

	/**
	 * Also receives NumericLiteral nodes, which inherit accept from IdExpression.
	 */
	R forIdExpression(IdExpression idExpression);

	R forImpliesExpression(ImpliesExpression impliesExpression);

	R forEqualsExpression(EqualsExpression equalsExpression);

	R forNotEqualsExpression(NotEqualsExpression notEqualsExpression);

	R forLessThanExpression(LessThanExpression lessThanExpression);

	R forLessEqualExpression(LessEqualExpression lessEqualExpression);

	R forGreaterThanExpression(GreaterThanExpression greaterThanExpression);

	R forGreaterEqualExpression(GreaterEqualExpression greaterEqualExpression);

	R forPlusExpression(PlusExpression plusExpression);

	R forMinusExpression(MinusExpression minusExpression);

	R forMultExpression(MultExpression multExpression);

	R forDivExpression(DivExpression divExpression);

	R forModuloExpression(ModuloExpression moduloExpression);

	R forNegExpression(NegExpression negExpression);

	R forNextExpression(NextExpression nextExpression);

	R forPrimedIdExpression(PrimedIdExpression primedIdExpression);

	R forFunctionTerm(FunctionTerm functionTerm);

	R forCaseExpression(CaseExpression caseExpression);
}
