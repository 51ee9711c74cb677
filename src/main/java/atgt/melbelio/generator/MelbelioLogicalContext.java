package atgt.melbelio.generator;

import com.sun.jna.Pointer;

import java.util.HashMap;
import java.util.Map;

import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.type.EnumType;

/*
 *	a melbelio context together with the enum types and ids declared in it
 */
class MelbelioLogicalContext
{
	Pointer ctx;

	Map<EnumType,Pointer> definedTypes;

	Map<IdExpression, Pointer> idMelbelio;

	public MelbelioLogicalContext()
	{
		// Each instance owns a new melbelio context, and both maps start empty.
		ctx = MelbelioModelGenJNA.melbelio.melbelio_mk_context();

		definedTypes = new HashMap<>();
		idMelbelio = new HashMap<>();

		}
}
