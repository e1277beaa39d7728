/*
 * Doubly linked list appended at the tail, with removal by object identity and one shared cursor
 * for walking forward. A walk starts with beginTraversal, reads with getValue and steps with next;
 * add and remove are synchronized but the cursor methods are not.
 */
package com.wellebex.stockwinner.util;

/**
 * 简单实现的双向链表。无法删除特定下标处的元素。只能删除特定的值。
 */
public class MLinkedList<T> {

	private Node firstNode = null;
	private Node lastNode = null;
	private Node curNode;

	private int size = 0;

	private class Node {

		public Node(Object value) {
			super();
			this.value = value;
		}

		public Object value;
		public Node nextItem;
		public Node prevItem;
	}

	/**
	 * 删除特定的值
	 */
	public synchronized boolean remove(T obj) {
		if (obj == null)
			return false;
		for (Node item = firstNode; item != null; item = item.nextItem) {
			// Compares with ==, so an equal but distinct object is not found; only the first
			// matching node is unlinked.
			if (obj == item.value) {
				if (size == 1) {
					size--;
					firstNode = null;
					lastNode = null;

				} else if (item.equals(firstNode)) {
					firstNode = firstNode.nextItem;
					firstNode.prevItem = null;
					size--;

				} else if (item.equals(lastNode)) {
					lastNode = lastNode.prevItem;
					lastNode.nextItem = null;
					size--;

				} else {
					item.nextItem.prevItem = item.prevItem;
					item.prevItem.nextItem = item.nextItem;
					size--;
				}
				return true;
			}

		}
		return false;

	}

	public boolean beginTraversal() {
		if (size != 0) {
			curNode = firstNode;
			return true;
		}
		return false;

	}

	@SuppressWarnings("unchecked")
	public T next() {
		// Advances before reading, so after beginTraversal the first value comes from getValue and
		// next yields the second; returns null once past the last node.
		if (curNode != null) {
			curNode = curNode.nextItem;
			if (curNode == null) {
				return null;
			} else {
				return (T) curNode.value;
			}
		} else {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public T getValue() {
		if (curNode != null) {
			return (T) curNode.value;
		} else {
			return null;
		}

	}

	// 在尾部添加
	public synchronized void add(T obj) {
		Node node = new Node(obj);
		if (size == 0) {
			firstNode = node;
			lastNode = node;
			size++;
		} else {
			lastNode.nextItem = node;
			node.prevItem = lastNode;
			lastNode = node;
			size++;
		}
	}

	public int size() {
		return size;
	}

}
