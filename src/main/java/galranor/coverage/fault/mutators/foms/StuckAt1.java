package galranor.coverage.fault.mutators.foms;

/**
 * Stuck-at-1 fault; its instance is StuckAt.STUCK_AT1.
 */
public final class StuckAt1 extends StuckAt {

  StuckAt1() {
    super(true);
  }
}
