package tgtlib.definitions.expression.type;

/** The boolean type, a singleton whose elements are the constants false and true. */
public class BoolType extends ElementsType {

	public static final EnumConst TRUE_CONST = new EnumConst("true");

	public static final EnumConst FALSE_CONST = new EnumConst("false");

	public static final BoolType BOOLTYPE = new BoolType();

	private BoolType() {
		super("boolean", FALSE_CONST, TRUE_CONST);
	}

	@Override
	public <R> R accept(TypeVisitorI<R> v) {
		return v.forBoolType(this);
	}
}
