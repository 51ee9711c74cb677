/*
 * Decides when a boolean test-predicate collection should stop growing. After a predicate is
 * added, the single-state witness of the collection becomes a conjunction of its variable
 * assignments. That conjunction is negated, joined with the collection's condition and sent to the
 * test sequence generator. If the query still finds a test, the collection has another model and
 * the next queued predicate is offered; otherwise null ends collection. The static factory wires
 * this iterator into a collector, and witnesses must be computed after every predicate for the
 * check to work.
 */
package atgt.specification.bool.collection;

import atgt.coverage.TestCondition;
import atgt.generator.collection.TPCollectorFactory;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.UnaryExpression;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestSequenceGenerator;
import tgtlib.generator.ordering.TPProcessor;
import tgtlib.specification.Axiom;
import tgtlib.util.Pair;

/**
 * 
 * 
 * <code>
 * m: we have a model.
 * Pts: the corresponding predicate of the model (conjunction of assignments)
 * ! Pts: the negated conjunction of predicates (disjunction of assignments) 
 * 
 * TP1=X
 *  ...
 * TPi+1=Xi+1
 * </code> 
 * 
 *
 */
public class BoolCollectorTillUniqueModel extends PartialTPBoolCollectionIterator {
	
	private static final Logger log = Logger.getLogger(BoolCollectorTillUniqueModel.class);

	/**
	 * Generator asked whether the collection condition together with the negated witness is still
	 * satisfiable.
	 */
	private TestSequenceGenerator<BoolTestCondition, ?, ?> tsgenerator;

	protected BoolCollectorTillUniqueModel(
			TPProcessor<BoolTestCondition> tp, TestSequenceGenerator<BoolTestCondition, ?, ?> tsg) {
		
		super(tp);
		this.tsgenerator = tsg;
	}
	
	@Override
	public BoolTestCondition getNextCandidate(CollectedBooleanTC c) {

		// A witness must exist after each added predicate, because every call after the first
		// reads it.
		assert TPCompatibleCollector.getComputeWitness() == TPCompatibleCollector.ComputeWitness.afterEveryTp;

		// An empty collection has no witness yet, so the first queued predicate is offered without
		// any check.
		if (c.isEmpty()) {
			return super.getNextQuequed(c);
		}
		//model or test or witness
		BoolTest model = c.getWitness();
		assert model != null : c.toString() + "collection with size " + c.size() + " has no witness - computewitness? " + TPCompatibleCollector.getComputeWitness();
		// Only state 0 is read, so the witness is expected to be a single assignment of the
		// variables.
		assert model.numberOfStates() == 1;
		
		//conjunction of al state assignments in the model
		Expression e = getExpression(model.getState(0));
		// The negation excludes exactly this model: with a=true and b=false it is not (a and not
		// b).
		Expression note = UnaryExpression.mkUnExpr(Operator.NOT, e);

		//we add a negated condition
		TestCondition<?> conjointt = c.conjointt(new BoolTestCondition("modelNeg", note));
		BoolTestCondition tc = new BoolTestCondition(conjointt.getName() +"+" + "modelNeg", conjointt.getCondition());
		
		
		try {
			Pair<MCAnalysisResult,?> mcres = tsgenerator.executeAndAnalyze(tc);
			// A test found means another assignment still satisfies the collection, so it has more
			// than one model and growing continues.
			if (mcres.getFirst().isTestFound()) {
				BoolTestCondition nextQuequed = super.getNextQuequed(c);
				log.debug("collection has more than a model, add a new test predicate " + (nextQuequed!=null? nextQuequed.getName() : "null"));
				return nextQuequed;
			} else {
				log.debug("collection has only one model");
				return null;
			}
				
		} catch (ModelCheckerExecutionException e1) {
			e1.printStackTrace();
			// The checked exception is rethrown unchecked because getNextCandidate declares none.
			throw new RuntimeException(e1);
		}
			
			
		
	}
	
	/**
	 * 
	 * i.e.
	 * <code>
	 * 	new AndExpression(
	 *  	new NotExpression(
	 *      	new IdExpression("a")),
	 *      new IdExpression("b")
	 *  )
	 * </code>
	 */
	static Expression getExpression(Map<? extends Variable, String> map) {

		// Entries are joined left to right in the map's iteration order, so {a=false, b=true} may
		// give "not a and b" or "b and not a"; an empty map returns null.
		Expression result = null;
		for (Map.Entry<? extends Variable, String> ass : map.entrySet()) {
			
			IdExpression var = ass.getKey().getIdExpression();
			String val = ass.getValue();
			Expression toadd;
			// equals, not identity, so a value string built at run time still matches.
			if (val.equals("true"))
				toadd = var;
			else{
				// With assertions off, any value other than "true" is read as false.
				assert val.equals("false");
				toadd  = UnaryExpression.mkUnExpr(Operator.NOT, var);
			}
			if (result == null) {
				result = toadd;
			} else {
				result = BinaryExpression.mkBinExpr(result, Operator.AND,
						toadd);
			}
		}
		return result;
	}

	/**
	 * a collector factory that keeps adding test predicates
	 * until the collection has only one model
	 * 
	 */	
	public static TPCollectorFactory getUniqueModelFactory( 
			final Class<? extends TPBooleanCompatibleCollector> collectorClazz) {
		
		

		return new BooleanCollectorFactory() {	
			
			@Override
			public TPCompatibleCollector build(Iterable<? extends Variable> vars,
					Collection<Axiom> _axioms,
					TestSequenceGenerator<BoolTestCondition, ?, ?> generator,
					TPProcessor<BoolTestCondition> tp) {
				
				// vars and _axioms are not used, so callers may pass null for both.
				return super.buildCollector(collectorClazz, 
						new BoolCollectorTillUniqueModel(tp, generator), generator);
			}
		};
		
		
	}
	
	

}
