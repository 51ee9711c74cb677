/*
 * Ties a boolean specification S to its boolean coverage tree as a project; readTest never reads
 * its stream.
 */
package atgt.specification.bool;

import java.io.InputStreamReader;

import tgtlib.project.Project;

/**
 * A boolean specification with its coverage tree.
 */
public class BoolProject<S extends BooleanSpec<?>> extends Project<S, BoolTestCondition, BoolTest, BooleanCoverage> {

	public BoolProject(S spec, BooleanCoverage tree) {
		super(spec, tree);
	}

	@Override
	public boolean readTest(InputStreamReader in) {
		// The stream is left unread and false is returned whatever it holds.
		return false;
	}
}
