package tgtlib.definitions.expression.visitors;

/** An expression that the target language cannot express. */
public class TranslationError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TranslationError(String message) {
		super(message);
	}
}
