/*
 * Extends the naive CNF converter with a private visitor whose xor case returns null instead of an
 * encoding.
 */
package atgt.cryptominisat;

import tgtlib.definitions.expression.XOrExpression;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.definitions.normalform.cnf.CNFExpression;

public class XorCNFExprConverterNaive extends CNFExprConverterNaive {

	private class XorCNFExprConverterVisitor extends CNFExprEquivalentVisitor {

		@Override
		public CNFExpression forXOrExpression(XOrExpression xOr) {
			return null;
		}
		

	}

}
