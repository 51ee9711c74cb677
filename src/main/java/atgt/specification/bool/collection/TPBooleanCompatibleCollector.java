/*
 * Uses the model checker in tsgenerator to decide whether a boolean test condition may join a
 * collection, and to produce the collection's witness test. checkConsistency runs the checker on
 * the collection conjoined with the candidate, and isFeasibleWithAxioms runs it on one condition.
 * computeWitness either confirms the witness stored while checking or runs the checker once on the
 * finished collection. checkModel evaluates a candidate against an existing one-state witness
 * without the checker.
 */
package atgt.specification.bool.collection;

import atgt.coverage.TestCondition;
import atgt.coverage.tpstatus.TestConditionState;
import atgt.generator.collection.CollectionIterator;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestSequence;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.MCInput;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestSequenceGenerator;
import tgtlib.generator.ordering.TPProcessor;
import tgtlib.util.Pair;

public class TPBooleanCompatibleCollector<Q extends MCInput<?>> extends
		TPCompatibleCollector<BoolTestCondition,Q,CollectedBooleanTC> {

    private static final Logger log = Logger.getLogger(TPBooleanCompatibleCollector.class);

	public TPBooleanCompatibleCollector(
			CollectionIterator<BoolTestCondition,CollectedBooleanTC> tp,
			TestSequenceGenerator tsg) {
		super(tp,  tsg);
	}

	/**
	 * Resets tp and walks it to the end comparing with equals, leaving the processor exhausted;
	 * returns false at the first repeat.
	 */
	private boolean noDuplicates(TPProcessor<BoolTestCondition> tp) {
		tp.reset();
		List<BoolTestCondition> setTP = new ArrayList<>();
		while (true) {
			BoolTestCondition tc = tp.next();
			if (tc==null) break;
			if (setTP.contains(tc)) return false;
			setTP.add(tc);
		}
		return true;
	}
	/**
	 * Same walk, but conditions sharing a name count as duplicates even if not equal.
	 */
	private boolean noDuplicatesNames(TPProcessor<BoolTestCondition> tp) {
		tp.reset();
		List<String> setTP = new ArrayList<>();
		while (true) {
			BoolTestCondition tc = tp.next();
			if (tc==null) break;
			if (setTP.contains(tc.getName())) return false;
			setTP.add(tc.getName());
		}
		return true;
	}




	@Override
	public CollectedBooleanTC createEmptyCollectedTestCondition() {
		return new CollectedBooleanTC();
	}




	@Override
	protected CHECK_RESULT checkConsistency(CollectedBooleanTC collect, BoolTestCondition ptc){
		// The query's name joins the collection name and the conjunction's name with /\ .
		TestCondition<?> conjointt = collect.conjointt(ptc);
		BoolTestCondition tc = new BoolTestCondition(collect.getName()+"/\\"+conjointt.getName(), conjointt.getCondition());
		try{
			Pair<MCAnalysisResult, ?> executeAndAnlyze = tsgenerator.executeAndAnalyze(tc);
			MCAnalysisResult mcres = executeAndAnlyze.getFirst();
			if (mcres.isTestFound()){
				// The test found satisfies the whole extended collection, so in this mode it is
				// retargeted to the collection and kept as its witness, sparing a later checker
				// run.
				if (getComputeWitness()== ComputeWitness.afterEveryTp){
					BoolTest test = (BoolTest) executeAndAnlyze.getSecond();
					log.debug(test.getName()+" generated for "+test.getGeneratedFor().getName());
					test.changeGeneratedFor(collect);
					collect.setWitness(test);
				}
				return CHECK_RESULT.TO_ADD;
			}
			else if (mcres.isUnfeasible()){
				// An unsatisfiable query on an empty collection means ptc alone contradicts the
				// axioms; otherwise only its pairing with earlier members fails.
				if (collect.isEmpty()) {
					return CHECK_RESULT.MARK_INFEASIBLE; // test condition alone is incompatible with the axioms
				}
				return CHECK_RESULT.INCOMPATIBLE;
			}
		} catch (ModelCheckerExecutionException e) {
			e.printStackTrace();
		}
		// Reached when the checker throws or reports neither a test nor infeasibility.
		throw new RuntimeException("error in executing model checker");
	}

	@Override
	protected boolean isFeasibleWithAxioms(BoolTestCondition ptc){
		try{
			MCAnalysisResult mcres = (MCAnalysisResult) tsgenerator.executeAndAnalyze(ptc).getFirst();
			if (mcres.isUnfeasible()) {
                log.debug("tc " +ptc.getName()+" found infeasible");
                return false;
            }
            log.debug("tc " +ptc.getName()+" found feasible");
			return true;
		} catch (ModelCheckerExecutionException e) {
			e.printStackTrace();
			throw new RuntimeException("error in executing model checker");
		}
	}

	@Override
	protected void closeCollection(CollectedBooleanTC collect) {
	}

	@Override
	protected boolean checkModel(TestSequence witness, BoolTestCondition ptc) {
		assert (ptc.getStatus()!= TestConditionState.UNFEASIBLE);
		// The evaluator reads only state 0, so the witness must have exactly one state; the result
		// is whether ptc holds there.
		assert (witness.numberOfStates()==1);
		ExpressionEvaluator eval = new ExpressionEvaluator(witness.getState(0));
		return ptc.getCondition().accept(eval);
	}

	@Override
	protected void computeWitness(CollectedBooleanTC collect) {
		if (getComputeWitness()== ComputeWitness.afterEveryTp){
			assert collect.getWitness()!=null : "collect "+collect.getName()+" size: "+collect.size();
			return;
		}
		// Outside afterEveryTp no witness may exist yet; the checker runs once on the collection's
		// full condition.
		assert collect.getWitness()==null: " collection has already the model";
		try{
			BoolTestCondition btc = new BoolTestCondition(collect.getName(), collect.getCondition());
			Pair<MCAnalysisResult, ?> mcres = tsgenerator.executeAndAnalyze(btc);
			assert (mcres.getFirst().isTestFound());
			((BoolTest)mcres.getSecond()).changeGeneratedFor(collect);
			collect.setWitness((BoolTest) mcres.getSecond());
		} catch (ModelCheckerExecutionException e) {
			e.printStackTrace();
			throw new RuntimeException("error found");
		}
	}

	
}
