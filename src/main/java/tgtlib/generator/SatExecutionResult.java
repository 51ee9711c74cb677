package tgtlib.generator;

/**
 * The result of a run of a SAT solver.
 */
public abstract class SatExecutionResult extends MCExecutionResult {
}
