package atgt.preferences;

/**
 * Settings of the test generation, kept in memory only. They are read by the generator threads.
 */
public final class ATGToolPreferences {

	/** order in which the test conditions are given to the generator */
	public enum OrderKind {
		AS_GENERATED, RANDOM
	}

	/** collect compatible test conditions and generate one test per collection */
	public static final BoolPref CollectTPS = new BoolPref(false);

	public static final EnumPref<OrderKind> TP_ORDERING = new EnumPref<OrderKind>(OrderKind.AS_GENERATED);

	private ATGToolPreferences() {
	}

	public static final class BoolPref {
		private volatile boolean value;

		BoolPref(boolean value) {
			this.value = value;
		}

		public boolean isChecked() {
			return value;
		}

		public void setChecked(boolean value) {
			this.value = value;
		}

		public Boolean getValue() {
			return value;
		}

		/** "true" (any case) checks it, anything else unchecks it */
		public void setValue(String value) {
			this.value = Boolean.parseBoolean(value);
		}
	}

	public static final class EnumPref<E extends Enum<E>> {
		private volatile E value;

		EnumPref(E value) {
			this.value = value;
		}

		public E getValue() {
			return value;
		}

		public void setValue(E value) {
			this.value = value;
		}
	}
}
