package com.action.hzzq.sporter.model;

/**
 * One entry of the left menu: its title and whether it is the selected entry.
 */
public class NavigationInfo {
	private String titleName;
	/**
	 * This is false until set, so a new entry is not selected.
	 */
	private boolean selectItem;

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public boolean isSelectItem() {
		return selectItem;
	}

	public void setSelectItem(boolean selectItem) {
		this.selectItem = selectItem;
	}
}
