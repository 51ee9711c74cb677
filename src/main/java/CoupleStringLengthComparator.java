/*
 * Orders string arrays by element 0's length, then element 1's length, then element 0's text, so
 * {"ab","x"} sorts before {"ab","xyz"}.
 */
import java.util.Comparator;

class CoupleStringLengthComparator implements Comparator<String[]> {
	@Override
	public int compare(String[] o1, String[] o2) {
		if (o1[0].length() > o2[0].length())
			return 1;
		if (o1[0].length() < o2[0].length())
			return -1;
		// o1[0].length() == o2[0].length()
		if (o1[1].length() > o2[1].length())
			return 1;
		if (o1[1].length() < o2[1].length())
			return -1;
		// o1[1].length() == o2[1].length()
		return o1[0].compareTo(o2[0]);
	}
}
