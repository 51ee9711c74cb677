package tgtlib.generator;

/**
 * The input of a run of an external tool, made for test predicates of type TC.
 */
public interface MCInput<TC> {
}
