package tgtlib.definitions.normalform.cnf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.IdUNotIdExpression;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.normalform.Term;

/**
 * Converts boolean expressions to CNF. The constants are removed first; the subclass converts
 * what is left. A converter is used by one thread: take a new one from the factory.
 */
public abstract class CNFExprConverter {

	private static final Logger logger = Logger.getLogger(CNFExprConverter.class);

	/** Gives a new converter on every call. */
	public static interface CNFExprConverterFactory {
		CNFExprConverter getCNFExprConverter();
	}

	/** Numbers the auxiliary ids of every converter, so their names are unique in the JVM. */
	private static final AtomicInteger auxCounter = new AtomicInteger();

	/** The auxiliary ids this converter made, in creation order. */
	private final List<IdExpression> auxIds = new ArrayList<IdExpression>();

	/**
	 * A CNF of e: true gives no clauses, false one empty clause. Auxiliary ids of the CNFs of one
	 * converter are numbered alike by their toDimacs(variables).
	 */
	public CNFExpression getCNF(Expression e) {
		logger.debug("converting " + e);
		Expression noConsts = e.accept(RemoveFTConsts.instance);
		CNFExpression result;
		if (noConsts == BoolType.TRUE_CONST)
			result = new CNFExpression(Collections.<Term>emptyList());
		else if (noConsts == BoolType.FALSE_CONST)
			result = new CNFExpression(Collections.singletonList(new Term(Collections.<IdUNotIdExpression>emptyList())));
		else
			result = callConverter(noConsts);
		result.auxIds = auxIds;
		logger.debug("cnf " + result);
		return result;
	}

	/** Converts e, which holds no true or false constant. */
	protected abstract CNFExpression callConverter(Expression e);

	/** A new boolean id named phi followed by a number. */
	protected IdExpression newAuxId() {
		IdExpression id = new IdExpression("phi" + auxCounter.getAndIncrement(), BoolType.BOOLTYPE);
		auxIds.add(id);
		return id;
	}
}
