/*
 * Sorts records by occurrence count from highest to lowest, then shorter expression first, then
 * shorter constraint, then expression text; e.g. counts 5 and 3 put the 5 first.
 */
import java.util.Comparator;

class SpecConstrNumOfOccurencesComparator implements Comparator<SpecConstrNumOfOccurences>{
	
	@Override
	public int compare(SpecConstrNumOfOccurences s1, SpecConstrNumOfOccurences s2) {
		if (s1.getNumOfOcc()<s2.getNumOfOcc())
			return 1;
		else if (s1.getNumOfOcc()>s2.getNumOfOcc())
			return -1; 
		else {
			if (s1.getExp().length()>s2.getExp().length())
				return 1;
			else if (s1.getExp().length()<s2.getExp().length())
				return -1; 
			else {
				if (s1.getConstr().length()>s2.getConstr().length())
					return 1;
				else if (s1.getConstr().length()<s2.getConstr().length())
					return -1;
				// Records with identical expression text compare equal here even when their
				// constraints differ.
				return s1.getExp().compareTo(s2.getExp());
			}
		}
	}

	
}
