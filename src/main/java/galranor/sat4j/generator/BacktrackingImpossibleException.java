/*
 * Unchecked exception with no state of its own, recognised only by its type.
 */
package galranor.sat4j.generator;

public class BacktrackingImpossibleException extends RuntimeException {
}
