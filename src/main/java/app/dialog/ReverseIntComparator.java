/*
 * Orders RankedItem objects by descending priority, so a sort puts the highest priority first; the
 * constructor argument is ignored.
 */
package app.dialog;

import java.util.Comparator;

class ReverseIntComparator implements Comparator {

    ReverseIntComparator(ChangelogDialogBuilder mgr){}

	public int compareByPriority(RankedItem o1, RankedItem o2) {
		int thisPriority = o1.priority;
		int otherPriority = o2.priority;
		// The lower priority ranks later: priorities 2 and 5 return 1, which puts 5 first.
		if (thisPriority < otherPriority) {
			return 1;
		}
		else if (thisPriority > otherPriority) {
			return -1;
		}
		else {
			return 0;
		}
	}

	@Override public int compare(Object o1, Object o2) {
		return compareByPriority((RankedItem) o1, (RankedItem) o2);
	}

}
