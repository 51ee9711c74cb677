/*
 * Holds two values compared by value: pairs are equal when both members are, nulls included, and
 * hash through Objects.hash.
 */
package tgtlib.util;

import java.util.Objects;

/** An immutable couple of values. Prints as "&lt;first, second&gt;". */
public class Pair<F, S> {

	private final F first;
	private final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public F getFirst() {
		return first;
	}

	public S getSecond() {
		return second;
	}

	@Override
	public boolean equals(Object o) {
		// Pairs of any type arguments can match, since generic types are erased at run time.
		if (!(o instanceof Pair)) return false;
		Pair<?, ?> p = (Pair<?, ?>) o;
		return Objects.equals(first, p.first) && Objects.equals(second, p.second);
	}

	@Override
	public int hashCode() {
		return Objects.hash(first, second);
	}

	@Override
	public String toString() {
		return "<" + first + ", " + second + ">";
	}
}
