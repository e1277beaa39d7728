/*
 * Holds one node of an outline tree: its id, title, date, parent id, depth level, and flags for
 * sub items, parent, child and expanded state. Only level and expanded can change after
 * construction.
 */
package com.wellebex.stockwinner.widget;

// The info outline model.

/**
 * 资讯栏目树的一个节点
 */
public class ZixunOutlineElement {
	private String id;
	private boolean hasSub;
	private String outlineTitle;
	private String date;
	private boolean mhasParent;
	private boolean mhasChild;
	private String parent;
	private int level;
	private boolean expanded;

	public ZixunOutlineElement(String id, boolean hasSub, String outlineTitle, String date,
			boolean mhasParent, boolean mhasChild, String parent, int level, boolean expanded) {
		this.id = id;
		this.hasSub = hasSub;
		this.outlineTitle = outlineTitle;
		this.date = date;
		this.mhasParent = mhasParent;
		this.mhasChild = mhasChild;
		this.parent = parent;
		this.level = level;
		this.expanded = expanded;
	}

	public String getId() {
		return id;
	}

	/**
	 * hasSub and isMhasChild read two separate constructor flags; nothing here keeps them in step.
	 */
	public boolean hasSub() {
		return hasSub;
	}

	public String getOutlineTitle() {
		return outlineTitle;
	}

	public String getDate() {
		return date;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public String getParent() {
		return parent;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
