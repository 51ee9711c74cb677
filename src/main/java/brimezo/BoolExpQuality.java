/*
 * Base for expression quality measures: the constructor stores the expression and fills both
 * scores at once.
 */
package brimezo;

import tgtlib.definitions.expression.Expression;

public abstract class BoolExpQuality {

	protected Expression exp;
	protected double quality;
	protected double inverseQuality;

	protected BoolExpQuality(Expression exp){
		this.exp = exp;		
		// This call runs before subclass field initializers, so a subclass field with an
		// initializer would overwrite what computeQuality set.
		computeQuality();
	}

	abstract public void computeQuality();

	public double getQuality(){
		return quality;
	}

	public double getInverseQuality(){
		return inverseQuality;
	}

	abstract public String getQualityAsString();

	@Override
	public String toString(){
		return getQualityAsString();
	}
}
