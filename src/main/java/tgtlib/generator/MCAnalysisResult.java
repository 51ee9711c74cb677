package tgtlib.generator;

/**
 * The answer of an analysis: a test was found, the predicate is unfeasible (with the axioms), or
 * no answer was obtained (with the reason).
 */
public final class MCAnalysisResult {

  private enum Kind { FOUND, UNFEASIBLE, NOTFOUND }

  private static final MCAnalysisResult FOUND = new MCAnalysisResult(Kind.FOUND, null);
  private static final MCAnalysisResult UNFEASIBLE = new MCAnalysisResult(Kind.UNFEASIBLE, null);

  private final Kind kind;
  private final String reason;

  private MCAnalysisResult(Kind kind, String reason) {
    this.kind = kind;
    this.reason = reason;
  }

  public static MCAnalysisResult found() {
    return FOUND;
  }

  public static MCAnalysisResult unfeasible() {
    return UNFEASIBLE;
  }

  public static MCAnalysisResult notFound(String reason) {
    return new MCAnalysisResult(Kind.NOTFOUND, reason);
  }

  public boolean isTestFound() {
    return kind == Kind.FOUND;
  }

  public boolean isUnfeasible() {
    return kind == Kind.UNFEASIBLE;
  }

  @Override
  public String toString() {
    switch (kind) {
    case FOUND: return "test found";
    case UNFEASIBLE: return "unfeasible";
    default: return "not found: " + reason;
    }
  }
}
