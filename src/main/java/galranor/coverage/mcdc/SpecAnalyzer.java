package galranor.coverage.mcdc;

import java.util.List;

/**
 * Finds the decisions (the boolean expressions to cover) of a specification of type S.
 */
public interface SpecAnalyzer<E, S> {

  List<E> getDecisions(S spec);
}
