/*
 * Boolean specification whose condition is a DNFExpression parsed from text, passing null as the
 * third superclass argument.
 */
package atgt.specification.dnfbool;

import atgt.parser.asmgofer.ParseException;
import atgt.specification.bool.BooleanSpec;

import tgtlib.definitions.normalform.dnf.DNFExpression;

public class DNFBooleanSpec extends BooleanSpec<DNFExpression> {

	public DNFBooleanSpec(String specname, String expr)
			throws ParseException {
		super(specname, new DNFExpression(expr), null);
	}

	@Override
	public DNFExpression getExpression() {
		// The cast relies on the condition being the DNFExpression that the constructor supplied.
		return (DNFExpression) this.expression.getCondition();
	}
}
