package atgt.specification.bool;

/**
 * Kind of a boolean expression as told by IsaGTerm.
 */
public enum GTermType {
	LITERAL, AND_TERM, OR_TERM, NOT_A_TERM
}
