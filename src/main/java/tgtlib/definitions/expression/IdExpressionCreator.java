package tgtlib.definitions.expression;

import java.util.HashMap;
import java.util.Map;

import tgtlib.definitions.expression.type.Type;

/** Creates ids: within one creator a name always gives the same instance. */
public class IdExpressionCreator {

	protected final Map<String, IdExpression> ids = new HashMap<String, IdExpression>();

	/** The id of that name, created if new; a null type is filled in by a later non-null one. */
	public IdExpression createIdExpression(String name, Type type) {
		IdExpression id = ids.get(name);
		if (id == null) {
			id = new IdExpression(name, type);
			ids.put(name, id);
		} else if (id.getType() == null && type != null) {
			id.setType(type);
		}
		return id;
	}

	/** The id or constant registered under that name, or null. */
	public IdExpression get(String name) {
		return ids.get(name);
	}
}
