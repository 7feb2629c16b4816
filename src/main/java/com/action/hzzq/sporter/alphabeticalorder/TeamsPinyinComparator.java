package com.action.hzzq.sporter.alphabeticalorder;

import com.action.hzzq.sporter.greendao.TeamsInfo;

import java.util.Comparator;

/**
 * Orders teams by their sort letter, A to Z, with "#" (names that do not start with a letter)
 * after all letters.
 */
public class TeamsPinyinComparator implements Comparator<TeamsInfo> {

	@Override
	public int compare(TeamsInfo o1, TeamsInfo o2) {
		String s1 = o1.getSortLetters();
		String s2 = o2.getSortLetters();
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
