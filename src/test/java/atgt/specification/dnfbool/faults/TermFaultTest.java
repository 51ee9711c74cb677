/*
 * Checks, by their toString forms, the mutant lists that four term and operator fault classes
 * produce for the DNF "ab + !c + de".
 */
package atgt.specification.dnfbool.faults;

import org.junit.Assert;
import org.junit.Test;

import tgtlib.definitions.normalform.dnf.DNFExpression;

public class TermFaultTest {

	/** The fault classes that MUMCUTEQ adds to LIF, ENF, LRF, LOF and LNF. */
	@Test
	public void testTermAndOperatorFaults() {
		DNFExpression e = new DNFExpression("ab + !c + de");
		// One mutant per term, each dropping that term: TOF1 drops ab, TOF3 drops de.
		Assert.assertEquals("[<TOF1, !c + de>, <TOF2, ab + de>, <TOF3, ab + !c>]", TermOmFault.TOF.getMutants(e).toString());
		Assert.assertEquals("[<TNF1, (not(a and b) or not c) or (d and e)>, <TNF2, ((a and b) or not(not c)) or (d and e)>, "
				+ "<TNF3, ((a and b) or not c) or not(d and e)>]", TermNegFault.TNF.getMutants(e).toString());
		Assert.assertEquals("[<ORFP1, ab!c + de>, <ORFP2, ab + !cde>]", OrRefFault.ORFP.getMutants(e).toString());
		// Only two-literal terms give mutants here: ORFD1_1 splits ab and ORFD3_1 splits de, while
		// the single literal !c gives none.
		Assert.assertEquals("[<ORFD1_1, a + b + !c + de>, <ORFD3_1, ab + !c + d + e>]", AndRefFault.ORFD.getMutants(e).toString());
	}
}
