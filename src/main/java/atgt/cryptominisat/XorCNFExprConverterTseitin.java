/*
 * Converts an expression to CNF by the Tseitin encoding, except that an xor at the root becomes
 * one native xor term. The result is an XorCNFExpression, so its DIMACS form marks that term.
 */
package atgt.cryptominisat;

import java.util.Arrays;

import org.apache.log4j.Logger;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdUNotIdExpression;
import tgtlib.definitions.expression.XOrExpression;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.definitions.normalform.cnf.CNFExpression;

public class XorCNFExprConverterTseitin extends CNFExprConverterTseitinNoIscas {
	private static final Logger logger = Logger.getLogger(XorCNFExprConverterTseitin.class);
	
	/**
	 * Shared factory; each call returns a fresh converter.
	 */
	public static CNFExprConverter.CNFExprConverterFactory instance =  new CNFExprConverter.CNFExprConverterFactory() {
		@Override
		public CNFExprConverter getCNFExprConverter() {
			return new XorCNFExprConverterTseitin();
		}
	};

	@Override
	protected CNFExpression callConverter(Expression e) {
		// The inherited converter field is replaced on every call, and the cast reaches the getCNF
		// this visitor exposes.
		converter = new XorCNFExprConverterVisitor(e);
		return ((XorCNFExprConverterVisitor)converter).getCNF();
	}

	private class XorCNFExprConverterVisitor extends CNFExprConverterTseitinNoIscas.CNFExprConverterVisitor {
		
		@Override
		protected final CNFExpression getCNF() {
			return super.getCNF();
		}

		private XorCNFExprConverterVisitor(Expression e) {
			super(e);
		}

		@Override
		protected CNFExpression buildCNF() {
			return new XorCNFExpression(terms);
		}

		@Override
		public IdUNotIdExpression forXOrExpression(XOrExpression xOr) {
			//XXX sfruttabile per avere un xor di xor ?!
			IdUNotIdExpression lid = xOr.getFirstOperand().accept(this);
			IdUNotIdExpression rid = xOr.getSecondOperand().accept(this);
			// Only the root xor is kept native, and null is returned because no Tseitin variable
			// stands for the root; any nested xor falls back to the ordinary encoding.
			if (xOr == eUnderConversion) {
					terms.add(new XorTerm(Arrays.asList(lid, rid)));
					return null;
			}
			else {
				if (logger.isDebugEnabled())System.err.println("only top xor is supported");
				return super.forXOrExpression(xOr);
			}
		}
	}
}
