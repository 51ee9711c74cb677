package tgtlib.project;

import java.io.Reader;

import tgtlib.coverage.CoverageBuilder;
import tgtlib.specification.ParseException;
import tgtlib.specification.Specification;

/**
 * A test generation tool: it loads a specification S into a new project P and builds its
 * coverage tree C.
 */
public abstract class TGTool<S extends Specification, C, P extends Project<S, ?, ?, C>> {

  public P project;
  private final ProjectFactory<P> projectFactory;

  protected TGTool(ProjectFactory<P> pf) {
    this.projectFactory = pf;
  }

  public abstract CoverageBuilder<S, C> getCoverageBuilder();

  /**
   * Reads the specification with the reader of a new project, which gets the coverage tree of
   * the specification.
   */
  public void loadSpecification(Reader r) throws ParseException {
    project = projectFactory.createNewEmptyProject();
    S spec = project.getSpecReader().read(r);
    project.specification = spec;
    project.setTestTree(getCoverageBuilder().getTPTree(spec));
  }
}
