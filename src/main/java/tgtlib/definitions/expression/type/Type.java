package tgtlib.definitions.expression.type;

/** The type of an id. */
public interface Type {

	String getName();

	<R> R accept(TypeVisitorI<R> v);
}
