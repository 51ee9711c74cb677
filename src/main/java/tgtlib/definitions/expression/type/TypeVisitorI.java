package tgtlib.definitions.expression.type;

/** Visits every kind of type; R is the result of a visit. */
public interface TypeVisitorI<R> {

	R forBoundType(BoundType t);

	R forBoolType(BoolType t);

	R forEnumType(EnumType t);

	R forIntegerType(IntegerType t);
}
