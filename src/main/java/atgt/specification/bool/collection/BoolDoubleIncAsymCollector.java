/*
 * Collects boolean test predicates of the form specification XOR faulty specification into one
 * test, using two incremental model-checker contexts. specF starts from the negated specification
 * and gathers each faulty specification. specT starts from the specification and gathers each
 * negated faulty specification. commitFirstTP must run first for a collection: it builds both
 * contexts when none exist and picks the context to work in, after which andAlso extends that
 * context one predicate at a time. While specF is in use, the negations of accepted faults wait in
 * tobecommited and reach specT only when specF refuses one. closeCollection releases both contexts
 * so the next collection starts over.
 */
package atgt.specification.bool.collection;

import atgt.generator.collection.CollectionIterator;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.specification.bool.BoolTestCondition;
import atgt.melbelio.generator.MelbelioExecResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.UnaryExpression;
import tgtlib.definitions.expression.XOrExpression;
import tgtlib.generator.IncrementalModelGenerator;
import tgtlib.generator.IncrementalModelGenerator.AssertPlusResult;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.MCInput;
import tgtlib.generator.ModelCheckerExecutionException;

public class BoolDoubleIncAsymCollector<Q extends MCInput<BoolTestCondition>> extends BoolIncCollector<Q> {
  private final static Logger log = Logger.getLogger(BoolDoubleIncAsymCollector.class);
  /**
   * Context holding NOT specification plus every faulty specification accepted while the state is
   * SpecF.
   */
  MelbelioExecResult specFContext;
  /**
   * Negated faulty specifications accepted through specF that specT has not yet received; they are
   * flushed as one conjunction when specF first refuses.
   */
  List<Expression> tobecommited;
  MelbelioExecResult specTContext;
  boolean specTInizialized = false;
  /**
   * Cleared once specT refuses the queued negations; after that a refusal by specF returns REFUSED
   * without trying specT, until commitFirstTP or closeCollection sets it back.
   */
  boolean specTuseful = true;
  enum ContextState{SpecF,SpecT};
  /**
   * Which context the current collection extends; set by commitFirstTP and afterwards changed only
   * from SpecF to SpecT.
   */
  ContextState contextState;
  /**
   * First operand of the first predicate; andAlso asserts that each later predicate shares it.
   */
  private Expression specification;

  public BoolDoubleIncAsymCollector(CollectionIterator<BoolTestCondition, CollectedBooleanTC> tp, IncrementalModelGenerator tsg) {
    super(tp, tsg);
  }


  @Override
  protected MCAnalysisResult commitFirstTP(Expression ptc, CollectedBooleanTC collect) {
    assert(!(getComputeWitness() == TPCompatibleCollector.ComputeWitness.afterEveryTp)): "does not work yet";
    try {
      log.debug(new StringBuilder("in commitFirstTP. asserting the first expression:").append(ptc.toString()).toString());
      // The predicate must be an XOR; any other expression fails this cast with
      // ClassCastException.
      XOrExpression xptc = (XOrExpression) ptc;
      specification = xptc.getFirstOperand();
      Expression notSpec= UnaryExpression.mkUnExpr(Operator.NOT,specification);
      Expression faultySpec = xptc.getSecondOperand();
      Expression notFaultSpec= UnaryExpression.mkUnExpr(Operator.NOT,faultySpec);
      log.debug(new StringBuilder("in commitFirstTP. faulty spec: ").append(faultySpec.toString()).toString());
      log.debug(new StringBuilder("in commitFirstTP. not faulty spec: ").append(notFaultSpec.toString()).toString());
      // A fresh queue and specT flag for each collection, so leftovers from an earlier collection
      // never reach specT.
      tobecommited  = new ArrayList<Expression>();
      specTuseful = true;
      // Both contexts are created together, so a null specF means neither exists; closeCollection
      // nulls both between collections.
      if (specFContext == null){
        log.debug("in commitFirstTP. making the contexts.");
        specFContext = (MelbelioExecResult) incgen.runModelChecker(notSpec);
        specTContext = (MelbelioExecResult) incgen.runModelChecker(specification);
        log.debug(new StringBuilder("in commitFirstTP. adding not specification to specF: ").append(notSpec.toString()).toString());
        log.debug(new StringBuilder("in commitFirstTP. adding specification to specT: ").append(specification.toString()).toString());
      }
      log.debug(new StringBuilder("in commitFirstTP. adding to specF phi'_1 = ").append(faultySpec).toString());

      // The first fault goes to specF; if it is accepted alongside the negated specification, its
      // negation is only queued for specT, not asserted yet.
      AssertPlusResult specFRes = incgen.andAlso(specFContext, faultySpec,"fault");
      if (specFRes == AssertPlusResult.ADDED){
        log.debug(new StringBuilder("in commitFirstTP. specF accepts phi'_1 = ").append(faultySpec).toString());
        contextState = ContextState.SpecF;
        tobecommited.add(notFaultSpec);
        assert(getComputeWitness() != TPCompatibleCollector.ComputeWitness.afterEveryTp);
        return MCAnalysisResult.found();
      } else {
        log.debug(new StringBuilder("in commitFirstTP. specF refueses phi'_1 = ").append(faultySpec).toString());
        // specT is tried only after specF refuses, with the negation asserted directly; success
        // moves the whole collection to specT.
        AssertPlusResult specTRes = incgen.andAlso(specTContext, notFaultSpec,"not fault");
        if (specTRes == AssertPlusResult.ADDED){
          log.debug("In commitFirstTP the tp is refused in specF and accepted in specT. SpecF will not be used anymore.");
          contextState = ContextState.SpecT;
          return MCAnalysisResult.found();
        } else {
          log.debug("In commitFirstTP, both specF and specT refuse the first tp.");
          return MCAnalysisResult.unfeasible();
        }
      }
    } catch (ModelCheckerExecutionException e) {
      // Model-checker failures are rethrown unchecked, since the overriding signature declares no
      // checked exceptions.
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  @Override
  protected AssertPlusResult andAlso(BoolTestCondition ptc, CollectedBooleanTC collect) {

    // Each later predicate must also be an XOR with the same first operand as the first one.
    XOrExpression xptc = (XOrExpression) ptc.getCondition();
    assert(specification.equals(xptc.getFirstOperand()));
    Expression faultySpec = xptc.getSecondOperand();
    log.debug(new StringBuilder("In andAlso, with ").append(faultySpec).toString());
    Expression notFaultSpec= UnaryExpression.mkUnExpr(Operator.NOT,faultySpec);
    //1 try and assert faults in it
    if (contextState == ContextState.SpecF){
      log.debug(new StringBuilder("in andAlso. adding faulty spec to specF: ").append(faultySpec.toString()).toString());
      AssertPlusResult specFRes = incgen.andAlso(specFContext, faultySpec,"fault");
      if (specFRes == AssertPlusResult.ADDED){
        log.debug("faulty spec accepted in specF.");
        tobecommited.add(notFaultSpec);
        return AssertPlusResult.ADDED;
      } else {
        //3 if it doesn't accept commits negations of it in specT
        if (specTuseful == true){
          log.debug("faulty spec refused in specF and specT is useful");
          // The queue is empty when specT already took the earlier negations at a previous
          // refusal and specF has accepted nothing since; then only the current one is tried.
          AssertPlusResult result = null;
          // Queued negations a, b, c become ((a AND b) AND c) and go to specT in one call; the
          // queue is emptied whatever the result.
          if (tobecommited.size() > 0){
            Expression e = tobecommited.get(0);
            for (int i = 1; i < tobecommited.size(); i++){
              e = BinaryExpression.mkBinExpr(e,Operator.AND,tobecommited.get(i));
            }
            tobecommited.clear();
            result = incgen.andAlso(specTContext, e, "faults");
            log.debug(new StringBuilder("adding to specT the previous negated specFaults (tobecommitted): ").append(e).toString());
            log.debug(new StringBuilder("checking if the previous tp are SAT for specT: ").append(result).toString());
          }
     
          // A null result means nothing was flushed, so the current negation is tried straight
          // away.
          if (result != null && result == AssertPlusResult.REFUSED){
              //6 if it is not useful anymore
              //it was stuck when asserting faults
              log.debug("In andAlso, specT is disabled because it is not useful anymore. It does not accept the first i - 1 tps while specF does.");
              // specT rejected negations whose faults specF had accepted, so it is not tried again
              // for this collection.
              specTuseful = false;
              return AssertPlusResult.REFUSED;
          } else { 
            AssertPlusResult specTRes = incgen.andAlso(specTContext, notFaultSpec,"fault");
            if(specTRes == AssertPlusResult.ADDED){
              log.debug("In andAlso, tp accepted in specT. specF will not be used anymore");
              // specF keeps the faults it already holds but receives nothing more for this
              // collection.
              contextState = ContextState.SpecT;
              return AssertPlusResult.ADDED;
            } else {
              log.debug("both specF and specT satisfy the previous tpcs but do not satisfy the current tcp ");
              return AssertPlusResult.REFUSED;
            }
          }
        } else {
          log.debug("specF refuses tp and specT is unuseful");
          return AssertPlusResult.REFUSED;
        }
      }
    } else {
      // In SpecT every later negation goes straight to specT and tobecommited is no longer filled.
      AssertPlusResult specTRes = incgen.andAlso(specTContext, notFaultSpec,"fault");
      if (specTRes == AssertPlusResult.ADDED){
        log.debug("specF not used. specT accepts tp.");
        return AssertPlusResult.ADDED;
      } else {
        log.debug("specF not used. specT refuses tp.");
        return AssertPlusResult.REFUSED;
      }
    }
  }

  @Override
  protected boolean isFirstTP() {
    // specTContext is set by commitFirstTP and nulled by closeCollection, so null marks the start
    // of a collection.
    if (specTContext == null){
      return true;
    } else {
      return false;
    }
  }

  @Override
  protected void computeWitness(CollectedBooleanTC collect) {
    // A single-predicate collection goes to the superclass and may lack specT; larger ones need
    // both contexts, collect being lastCollect and a valid specT before computeWitnessBody.
    if (collect.size() == 1){
      assert(specTContext == null || specTContext.isValid());
      super.computeWitness(collect);
    } else {
      assert(specTContext != null);
      assert(specFContext != null);
      assert(collect == lastCollect):
        new StringBuilder("collect ").append(collect.getName()).append("(").append(collect.size()).append(") while last ").append(lastCollect.getName()).toString();
      assert(specTContext.isValid());
      computeWitnessBody(collect);
    }
  }

  @Override
  protected void closeCollection(CollectedBooleanTC collect) {
    // The two contexts are created and released together, so checking specT alone guards both
    // closes; nulling them makes isFirstTP true for the next collection.
    if (specTContext != null){
      specTContext.close();
      specFContext.close();
      specTContext = null;
      specFContext = null;
      specTuseful = true;
    }
  }

}
