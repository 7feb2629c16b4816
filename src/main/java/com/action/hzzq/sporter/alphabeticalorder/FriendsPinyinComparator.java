package com.action.hzzq.sporter.alphabeticalorder;

import com.action.hzzq.sporter.greendao.FriendsInfo;

import java.util.Comparator;

/**
 * Orders friends by their sort letter, A to Z, with "#" (names that do not start with a letter)
 * after all letters.
 */
public class FriendsPinyinComparator implements Comparator<FriendsInfo> {

	@Override
	public int compare(FriendsInfo o1, FriendsInfo o2) {
		String s1 = o1.getSortLetters();
		String s2 = o2.getSortLetters();
		// Equal letters, including "#" against "#", give 0 before the "#" rules are checked. Sort
		// letters must not be null.
		if (s1.equals(s2)) {
			return 0;
		} else if (s1.equals("#")) {
			return 1;
		} else if (s2.equals("#")) {
			return -1;
		} else {
			return s1.compareTo(s2);
		}
	}
}
