package brimezo;

import java.util.Comparator;

/**
 * Orders by length, then by text.
 */
class StringLengthComparator implements Comparator<String> {
	@Override
	public int compare(String o1, String o2) {
		if (o1.length() != o2.length())
			return o1.length() > o2.length() ? 1 : -1;
		return o1.compareTo(o2);
	}
}
