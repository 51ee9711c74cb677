/*
 * Fixes the generic fault builder to plain expressions and GFBooleanSpec specifications, leaving
 * the coverage name and the mutant list to subclasses.
 */
package atgt.specification.bool.fault;

import atgt.specification.bool.GFBooleanSpec;

import java.util.List;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.expression.Expression;

public abstract class GFBoolFaultBuilder
      extends BFaultBuilder<Expression, GFBooleanSpec> {

   @Override
   protected abstract String getName();

   @Override
   protected abstract List<NamedTerm> getMutants(Expression e);

}
