package tgtlib.project;

/**
 * Makes the projects of a tool.
 */
public abstract class ProjectFactory<P extends Project<?, ?, ?, ?>> {

  protected abstract P createNewEmptyProject();
}
