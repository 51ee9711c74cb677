/*
 * Visitor that lists, for a boolean expression, mutants in which one G-term is negated, each
 * paired with a name. A conjunction or disjunction goes through addNegatedTerms once per operand.
 * A G-term operand is negated whole; otherwise the visitor descends into the operand and rebuilds
 * the binary expression around each inner mutant. A bare identifier yields its single negation.
 */
package atgt.specification.bool.fault;

import atgt.specification.bool.IsaGTerm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tgtlib.definitions.NamedTerm;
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
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.OrExpression;
import tgtlib.definitions.expression.PlusExpression;
import tgtlib.definitions.expression.PrimedIdExpression;
import tgtlib.definitions.expression.XOrExpression;

/**
 * Replaces a G-term term by its negation
 */
class FindTermAndNegate implements ExpressionVisitor<List<NamedTerm>> {

   /**
    * The left operand's mutants come first, then the right operand's. For a && b this gives [not a
    * and b, not b and a]. a && b && c is parsed as (a and b) and c, and the test data shows both
    * operands treated as G-terms, giving [not(a and b) and c, not c and (a and b)].
    */
   @Override
   public List<NamedTerm> forAndExpression(AndExpression andExpression) {
      Expression e1 = andExpression.getFirstOperand();
      Expression e2 = andExpression.getSecondOperand();
      ArrayList<NamedTerm> result = new ArrayList<NamedTerm>();
      addNegatedTerms(e1, e2, result, Operator.AND);
      addNegatedTerms(e2, e1, result, Operator.AND);
      return result;
   }

   /**
    * An identifier gives exactly one mutant, its negation, named after the identifier's text.
    */
   @Override
   public List<NamedTerm> forIdExpression(IdExpression id) {
      return Collections.singletonList(new NamedTerm(id.toString(), NotExpression
            .createNotExpression(id)));
   }

   /**
    * This works like the conjunction case with OR as the rebuilding operator, so a || b gives [not
    * a or b, not b or a].
    */
   @Override
   public List<NamedTerm> forOrExpression(OrExpression orExpression) {
      Expression e1 = orExpression.getFirstOperand();
      Expression e2 = orExpression.getSecondOperand();
      ArrayList<NamedTerm> result = new ArrayList<NamedTerm>();
      addNegatedTerms(e1, e2, result, Operator.OR);
      addNegatedTerms(e2, e1, result, Operator.OR);
      return result;
   }

   /**
    * Appends to result the mutants obtained by changing e1 only, each rebuilt as e1' op e2. The
    * mutated operand always goes first, so mutating the right operand swaps the operands: for a &&
    * b the second mutant prints as not b and a. Both operand calls share one result list, so their
    * mutants accumulate in call order.
    */
   private void addNegatedTerms(Expression e1, Expression e2, ArrayList<NamedTerm> result, Operator op) {
      if (!IsaGTerm.isaGTerm(e1)) {
         // Here e1 is not a G-term, so the method recurses into it and wraps each inner mutant
         // with op and the untouched e2, keeping the inner mutant's name.
         List<NamedTerm> pr = e1.accept(this);
         for (NamedTerm p : pr) {
            result.add(new NamedTerm(p.getName(), BinaryExpression.mkBinExpr(
                  p.getCondition(), op, e2)));
         }
         return;
      }
      // A G-term is negated as a whole without looking inside it. The mutant is always named N1,
      // so names can repeat within one result: for a && b both mutants are N1.
      NotExpression ne1 = NotExpression.createNotExpression(e1);
      result.add(new NamedTerm("N1", BinaryExpression.mkBinExpr(ne1, op,
            e2)));
   }

   // TODO not yet implemented

   @Override
   public List<NamedTerm> forDivExpression(DivExpression divExpression) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forEqualsExpression(EqualsExpression equalsExpression) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forGreaterEqualExpression(
         GreaterEqualExpression greaterEqualExpression) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forGreaterThanExpression(
         GreaterThanExpression greaterThanExpression) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forImpliesExpression(ImpliesExpression impliesExpression) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forLessEqualExpression(
         LessEqualExpression lessEqualExpression) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forLessThanExpression(LessThanExpression lessThanExpression) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forMinusExpression(MinusExpression minusExpression) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forMultExpression(MultExpression multExpression) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forNegExpression(NegExpression negExpression) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forNextExpression(NextExpression nextExpression) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forNotEqualsExpression(
         NotEqualsExpression notEqualsExpression) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forNotExpression(NotExpression notExpression) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forPlusExpression(PlusExpression plusExpression) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forPrimedIdExpression(PrimedIdExpression primedIdExpression) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forXOrExpression(XOrExpression xOrExpression) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forModuloExpression(ModuloExpression moduloExpression) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forFunctionTerm(FunctionTerm ft) {
      // TODO implement this
      return null;
   }

   @Override
   public List<NamedTerm> forCaseExpression(CaseExpression caseExpression) {
      // TODO implement this
      throw new RuntimeException("not implemented yet");
   }
}
