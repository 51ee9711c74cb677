/*
 * Bundles the outcome of one Z3 satisfiability check: the three-valued check result, the native
 * context and model it came from, and a map from expression ids to their Z3 terms. close() only
 * clears the valid flag, and the getters keep returning the stored values afterwards.
 */
package atgt.z3.generator;

import java.util.Collection;
import java.util.Map;

import tgtlib.definitions.expression.IdExpression;
import tgtlib.generator.MCExecutionResult;

import z3.Z3Library;
import z3.Z3Utils;

public class Z3Result extends MCExecutionResult {

	Z3Utils.Z3_lboolEnum checkRes;
	Z3Library.Z3_context context;
	boolean valid;
	Map<IdExpression,Z3Library.Z3_ast> ids;
	
	private Z3Library.Z3_model model;
	public Z3Result(Z3Library.Z3_context ctx,Map<IdExpression,Z3Library.Z3_ast> idsASTs,Z3Utils.Z3_lboolEnum resEnum, Z3Library.Z3_model m) {
		checkRes=resEnum;
		context= ctx;
		valid=true;
		ids=idsASTs;
		model=m;
	}

	@Override
	public void close() {
		valid=false;
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	public Collection<IdExpression> getIds(){
		// Returns the map's key view, so callers see the ids but not their Z3 terms.
		return ids.keySet();
	}

	public Z3Utils.Z3_lboolEnum getResult() {
		return checkRes;
	}

	public Z3Library.Z3_context getContext() {
		return context;
	}

	public Z3Library.Z3_model getModel() {
		return model;
	}
}
