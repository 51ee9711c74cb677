package atgt.coverage;

/**
 * Coverage tree of the test conditions of a specification.
 */
public class AsmCoverageTree<TC extends TestCondition<?>> extends Coverage<TC> {

	public AsmCoverageTree(String name) {
		super(name);
	}
}
