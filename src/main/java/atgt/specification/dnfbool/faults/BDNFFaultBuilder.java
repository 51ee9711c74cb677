/*
 * Common base for DNF fault builders, narrowing getMutants to take a DNFExpression and return
 * named mutant terms.
 */
package atgt.specification.dnfbool.faults;

import atgt.specification.bool.fault.BFaultBuilder;
import atgt.specification.dnfbool.DNFBooleanSpec;

import java.util.List;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.normalform.dnf.DNFExpression;

abstract class BDNFFaultBuilder extends
		BFaultBuilder<DNFExpression, DNFBooleanSpec> {

	@Override
	public abstract List<NamedTerm> getMutants(DNFExpression expr);
}
