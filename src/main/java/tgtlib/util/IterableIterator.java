package tgtlib.util;

import java.util.Iterator;

/** Lets an iterator be used in a for-each loop. It can be iterated only once. */
public class IterableIterator<T> implements Iterable<T> {

	private final Iterator<T> iterator;

	public IterableIterator(Iterator<T> iterator) {
		this.iterator = iterator;
	}

	@Override
	public Iterator<T> iterator() {
		return iterator;
	}
}
