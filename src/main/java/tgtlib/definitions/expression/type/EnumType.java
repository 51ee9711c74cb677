package tgtlib.definitions.expression.type;

/** An enumeration; the order of the elements is their index. */
public class EnumType extends ElementsType {

	public EnumType(String name, EnumConst... elements) {
		super(name, elements);
	}

	@Override
	public <R> R accept(TypeVisitorI<R> v) {
		return v.forEnumType(this);
	}
}
