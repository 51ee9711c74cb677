/*
 * Pairs a name with an expression. getExpressions strips the names from a collection of axioms,
 * keeping the collection's iteration order, so the bodies can be handled as plain expressions.
 */
package tgtlib.specification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tgtlib.definitions.expression.Expression;

/**
 * A constraint that holds in every state: generators conjoin its body with every condition.
 */
public class Axiom {

  private final String name;
  private final Expression body;

  public Axiom(String name, Expression body) {
    this.name = name;
    this.body = body;
  }

  public String getName() {
    return name;
  }

  public Expression getBody() {
    return body;
  }

  public static List<Expression> getExpressions(Collection<? extends Axiom> axioms) {
    List<Expression> res = new ArrayList<Expression>();
    for (Axiom a : axioms) {
      res.add(a.body);
    }
    return res;
  }

  @Override
  public String toString() {
    // Prints as "name: body", using the expression's own toString.
    return name + ": " + body;
  }
}
