package tgtlib.definitions.expression.type;

import java.util.ArrayList;
import java.util.List;

/** A type given by the list of its elements, in order. */
public abstract class ElementsType implements Type {

	private final String name;
	private final List<EnumConst> elements = new ArrayList<EnumConst>();

	protected ElementsType(String name, EnumConst... elements) {
		this.name = name;
		for (EnumConst e : elements)
			addElement(e);
	}

	@Override
	public String getName() {
		return name;
	}

	/** Appends the element and makes this its type. */
	public void addElement(EnumConst e) {
		elements.add(e);
		e.setType(this);
	}

	public List<EnumConst> allElements() {
		return elements;
	}

	@Override
	public String toString() {
		return name;
	}
}
