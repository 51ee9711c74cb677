/*
 * Builds a quality measure of the requested class for an expression. Only the two coverability
 * versions and BoolExpSimplicity are accepted, and any other class throws an Error.
 */
package brimezo;

import tgtlib.definitions.expression.Expression;

class BoolExpQualityFactory {
	public static BoolExpQuality getQuality(Class<? extends BoolExpQuality> c, Expression exp){
		if (c == BoolExpCoverability_v1.class)
			return new BoolExpCoverability_v1(exp);
		if (c == BoolExpCoverability_v2.class)
			return new BoolExpCoverability_v2(exp);
		if (c == BoolExpSimplicity.class)
			return new BoolExpSimplicity(exp);
		throw new Error("Class " + c.getCanonicalName() + " not allowed");
	}
}
