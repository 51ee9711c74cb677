package atgt.coverage;

/**
 * Computes a result R from a coverage tree.
 */
public interface CoverageVisitor<R> {

	R visit(Coverage<?> coverage);
}
