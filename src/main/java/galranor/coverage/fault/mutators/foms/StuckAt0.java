package galranor.coverage.fault.mutators.foms;

/**
 * Stuck-at-0 fault; its instance is StuckAt.STUCK_AT0.
 */
public final class StuckAt0 extends StuckAt {

  StuckAt0() {
    super(false);
  }
}
