package atgt.generator.collection;

/**
 * Chooses the test conditions to try adding to a collection.
 */
public interface CollectionIterator<TC, CTC> {

	/**
	 * The next candidate for the collection c, or null to close it.
	 */
	TC getNextCandidate(CTC c);
}
