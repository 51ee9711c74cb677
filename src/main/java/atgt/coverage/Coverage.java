package atgt.coverage;

import java.util.ArrayList;
import java.util.List;

/**
 * A coverage tree: a named node whose children, in insertion order, are test conditions and
 * sub-coverages.
 */
public class Coverage<TC extends TestCondition<?>> {

	private final String name;

	private final List<Object> children = new ArrayList<Object>();

	public Coverage(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** null is ignored */
	public void addNode(TC tc) {
		if (tc != null) children.add(tc);
	}

	/** null is ignored; an empty sub-coverage is added too */
	public void addNode(Coverage<TC> sub) {
		if (sub != null) children.add(sub);
	}

	public int getChildCount() {
		return children.size();
	}

	/**
	 * A test condition or a sub-coverage.
	 */
	public Object getChildAt(int i) {
		return children.get(i);
	}

	/**
	 * All the test conditions of the tree, depth first, in insertion order.
	 */
	public List<TC> allTPs() {
		List<TC> res = new ArrayList<TC>();
		collect(res);
		return res;
	}

	@SuppressWarnings("unchecked")
	private void collect(List<TC> res) {
		for (Object o : children) {
			if (o instanceof Coverage) ((Coverage<TC>) o).collect(res);
			else res.add((TC) o);
		}
	}

	public <R> R accept(CoverageVisitor<R> v) {
		return v.visit(this);
	}

	/**
	 * The tree, one node per line, indented by depth.
	 */
	public String toStringCompleteTree() {
		StringBuilder sb = new StringBuilder();
		toStringTree(sb, "");
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private void toStringTree(StringBuilder sb, String indent) {
		sb.append(indent).append(name).append('\n');
		for (Object o : children) {
			if (o instanceof Coverage) ((Coverage<TC>) o).toStringTree(sb, indent + "  ");
			else sb.append(indent).append("  ").append(o).append('\n');
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
