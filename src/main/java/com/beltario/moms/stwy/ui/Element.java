/*
 * Holds one row of the region tree: its text, its depth and whether it is expanded. Only the
 * expanded state can change after construction, and TreeViewAdapter reads all four values to draw
 * the indent and the +/- mark.
 */
package com.beltario.moms.stwy.ui;

/**
 * 地区树的节点（省、市、区）
 */
public class Element {

	/**
	 * 显示的文字（省、市或区的名称）
	 */
	private String contentText;
	/**
	 * 层级：0 省，1 市，2 区
	 */
	private int level;
	/**
	 * 是否有子节点（区没有）
	 */
	private boolean hasChildren;
	/**
	 * 是否已展开
	 */
	private boolean isExpanded;

	/**
	 * level sets the indent, hasChildren decides whether a mark is shown, and isExpanded picks "-"
	 * or "+".
	 */
	public Element(String contentText, int level, boolean hasChildren, boolean isExpanded) {
		this.contentText = contentText;
		this.level = level;
		this.hasChildren = hasChildren;
		this.isExpanded = isExpanded;
	}

	public String getContentText() {
		return contentText;
	}

	public int getLevel() {
		return level;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
}
