package atgt.preferences;

/**
 * Programs of the external SAT tools, by the name they are started with.
 */
public enum NflsatPref {
	BELBETRA_PRG("belbetra-iscas");

	private final String value;

	NflsatPref(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
