/*
 * Type visitor that buildComands in Z3CliModelGen consults for variable types other than Bool and
 * Int. Each of its four visit methods throws a RuntimeException instead of returning declaration
 * text, so reaching it stops command building.
 */
package atgt.z3.generator.cli;

import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.expression.type.BoundType;
import tgtlib.definitions.expression.type.EnumType;
import tgtlib.definitions.expression.type.IntegerType;
import tgtlib.definitions.expression.type.TypeVisitorI;

class ToZ3Type implements TypeVisitorI<StringBuffer> {

	@Override
	public StringBuffer forBoundType(final BoundType boundType) {
		throw new RuntimeException("not supported");
	}

	@Override
	public StringBuffer forBoolType(final BoolType boolType) {
		throw new RuntimeException("not necessary");
	}

	@Override
	public StringBuffer forEnumType(final EnumType enumType) {
		throw new RuntimeException("not supported");
	}

	@Override
	public StringBuffer forIntegerType(final IntegerType intType) {
		throw new RuntimeException("not supported");
	}

}
