package atgt.coverage;

/**
 * Counts the test conditions of a tree by state.
 */
public class CoverageInfoBuilder implements CoverageVisitor<CoverageInfo> {

	public static final CoverageInfoBuilder INSTANCE = new CoverageInfoBuilder();

	private CoverageInfoBuilder() {
	}

	@Override
	public CoverageInfo visit(Coverage<?> coverage) {
		CoverageInfo ci = new CoverageInfo();
		for (TestCondition<?> tc : coverage.allTPs()) {
			ci.add(tc.getStatus());
		}
		return ci;
	}
}
