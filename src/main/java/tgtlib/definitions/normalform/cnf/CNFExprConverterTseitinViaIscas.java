package tgtlib.definitions.normalform.cnf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.IdUNotIdExpression;
import tgtlib.definitions.normalform.Term;
import tgtlib.definitions.normalform.iscas.FromExpressionToIscas;
import tgtlib.definitions.normalform.iscas.FromExpressionToIscas.Gate;
import tgtlib.definitions.normalform.iscas.Var;

/**
 * Tseitin conversion of the ISCAS circuit of the expression (FromExpressionToIscas), which shares
 * equal gates: each gate output is an auxiliary id defined by its clauses, the negation of an
 * input is the negated literal, and the output is a unit clause.
 */
public class CNFExprConverterTseitinViaIscas extends CNFExprConverter {

	public static CNFExprConverterFactory instance = new CNFExprConverterFactory() {
		@Override
		public CNFExprConverter getCNFExprConverter() {
			return new CNFExprConverterTseitinViaIscas();
		}
	};

	private List<Term> terms;

	private void clause(IdUNotIdExpression... lits) {
		terms.add(new Term(Arrays.asList(lits)));
	}

	@Override
	protected CNFExpression callConverter(Expression e) {
		FromExpressionToIscas f = new FromExpressionToIscas();
		f.getBits(e);
		terms = new ArrayList<Term>();
		Map<Var, IdUNotIdExpression> lit = new HashMap<Var, IdUNotIdExpression>();
		for (Var v : f.getVars())
			lit.put(v, v.getId());
		for (Gate g : f.getGates()) {
			IdUNotIdExpression l = lit.get(g.getInputs().get(0));
			if (g.getOp().equals("NOT")) {
				lit.put(g.getOut(), l.negate());
				continue;
			}
			IdUNotIdExpression r = lit.get(g.getInputs().get(1));
			IdExpression x = newAuxId();
			lit.put(g.getOut(), x);
			if (g.getOp().equals("AND")) {
				clause(x.negate(), l);
				clause(x.negate(), r);
				clause(x, l.negate(), r.negate());
			} else if (g.getOp().equals("OR")) {
				clause(x, l.negate());
				clause(x, r.negate());
				clause(x.negate(), l, r);
			} else {
				// XNOR is the xor of l and not r
				if (g.getOp().equals("XNOR")) r = r.negate();
				clause(x.negate(), l, r);
				clause(x.negate(), l.negate(), r.negate());
				clause(x, l.negate(), r);
				clause(x, l, r.negate());
			}
		}
		terms.add(new Term(Collections.singletonList(lit.get(f.getOutput()))));
		return new CNFExpression(terms);
	}
}
