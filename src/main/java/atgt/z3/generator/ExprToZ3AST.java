/*
 * Converts a boolean expression tree into Z3 abstract syntax nodes by visiting it recursively.
 * Each handled node first converts its operands through accept(this), then builds the matching Z3
 * term in the context given at construction. Identifiers resolve through a caller-supplied map of
 * Z3 nodes created earlier, except the two boolean constants, which become Z3 true and false.
 * Conjunction, disjunction, exclusive or, equality, inequality and negation are built this way.
 */
package atgt.z3.generator;

import java.util.Map;

import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.CaseExpression;
import tgtlib.definitions.expression.DivExpression;
import tgtlib.definitions.expression.EqualsExpression;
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
import tgtlib.definitions.expression.OrExpression;
import tgtlib.definitions.expression.PlusExpression;
import tgtlib.definitions.expression.PrimedIdExpression;
import tgtlib.definitions.expression.XOrExpression;
import tgtlib.definitions.expression.type.BoolType;

import z3.Z3Library;
import z3.Z3Library.Z3_ast;
import z3.Z3Library.Z3_context;

public class ExprToZ3AST implements ExpressionVisitor<Z3_ast> {

    /**
     * Native binding through which every term here is created.
     */
    Z3Library z3Library = Z3Library.INSTANCE;
    /**
     * Maps each model identifier to the Z3 node already made for it. It is only read here, so
     * every identifier used in an expression must be present before conversion.
     */
    Map<IdExpression, Z3_ast> idZ3;
    /**
     * Nodes from the map are combined with nodes built here, so both must belong to this context.
     */
    Z3_context context;

    /**
     * The context and the map are stored by reference, so entries added to the map after
     * construction are still seen by later lookups.
     */
    public ExprToZ3AST(Z3_context ctx, Map<IdExpression, Z3_ast> idZ3) {
        context = ctx;
        this.idZ3 = idZ3;
    }

    @Override
    public Z3_ast forAndExpression(AndExpression andExpression) {
        Z3_ast[] operands = getZ3_astArray(andExpression);
        return z3Library.Z3_mk_and(context, 2, operands);
    }

    @Override
    public Z3_ast forOrExpression(OrExpression orExpression) {
        Z3_ast[] operands = getZ3_astArray(orExpression);
        return z3Library.Z3_mk_or(context, 2, operands);
    }

    @Override
    public Z3_ast forXOrExpression(XOrExpression xOrExpression) {
        Z3_ast[] operands = getZ3_astArray(xOrExpression);
        // xor of two booleans holds exactly when they differ
        return z3Library.Z3_mk_distinct(context, 2, operands);
    }

    /**
     * Converts the first operand and then the second, so nested nodes are built left to right. The
     * result always has length 2, which the callers pass as the count.
     */
    private Z3_ast[] getZ3_astArray(BinaryExpression binaryExpression) {
        Z3_ast operand1 = binaryExpression.getFirstOperand().accept(this);
        Z3_ast operand2 = binaryExpression.getSecondOperand().accept(this);
        Z3_ast[] operands = new Z3_ast[] {operand1, operand2};
        return operands;
    }

    @Override
    public Z3_ast forEqualsExpression(EqualsExpression equalsExpression) {
        Z3_ast operand1 = equalsExpression.getFirstOperand().accept(this);
        Z3_ast operand2 = equalsExpression.getSecondOperand().accept(this);
        return z3Library.Z3_mk_eq(context, operand1, operand2);
    }

    @Override
    public Z3_ast forNotEqualsExpression(NotEqualsExpression notEqualsExpression) {
        Z3_ast[] operands = getZ3_astArray(notEqualsExpression);
        return z3Library.Z3_mk_distinct(context, 2, operands);
    }

    @Override
    public Z3_ast forIdExpression(IdExpression idExpression) {
        if (idExpression == BoolType.TRUE_CONST)
            return z3Library.Z3_mk_true(context);
        if (idExpression == BoolType.FALSE_CONST)
            return z3Library.Z3_mk_false(context);
        Z3_ast idExpr = idZ3.get(idExpression);
        // The check runs only when JVM assertions are enabled. Otherwise an identifier missing
        // from the map yields null.
        assert idExpr != null : "Error: " + idExpression + " is new";
        return idExpr;
    }

    @Override
    public Z3_ast forFunctionTerm(FunctionTerm functionTerm) {
        return null;
    }

    @Override
    public Z3_ast forCaseExpression(CaseExpression caseExpression) {
        throw new RuntimeException("forCaseExpression not implemented yet.");
    }

    @Override
    public Z3_ast forGreaterEqualExpression(GreaterEqualExpression greaterEqualExpression) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public Z3_ast forDivExpression(DivExpression divExpression) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public Z3_ast forPlusExpression(PlusExpression plusExpression) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public Z3_ast forMinusExpression(MinusExpression minusExpression) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public Z3_ast forGreaterThanExpression(GreaterThanExpression greaterThanExpression) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public Z3_ast forLessEqualExpression(LessEqualExpression lessEqualExpression) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public Z3_ast forLessThanExpression(LessThanExpression lessThanExpression) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public Z3_ast forImpliesExpression(ImpliesExpression impliesExpression) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public Z3_ast forMultExpression(MultExpression multExpression) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public Z3_ast forNegExpression(NegExpression negExpression) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public Z3_ast forNextExpression(NextExpression nextExpression) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public Z3_ast forNotExpression(NotExpression notExpression) {
        // Negation has a single operand, which is converted first.
        Z3_ast operand = notExpression.getOperand().accept(this);
        return z3Library.Z3_mk_not(context, operand);
    }

    @Override
    public Z3_ast forPrimedIdExpression(PrimedIdExpression primedIdExpression) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public Z3_ast forModuloExpression(ModuloExpression moduloExpression) {
        throw new RuntimeException("not implemented");
    }
}
