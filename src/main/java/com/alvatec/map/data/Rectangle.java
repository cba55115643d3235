/*
 * Integer rectangle stored as left, top, width and height, with the right and bottom edges at left
 * + width and top + height. intersects counts edges that only touch as no overlap, contains lets
 * edges coincide, and isPointInRectangle leaves out the right and bottom edges. makeClone and
 * copyTo copy the four fields into another instance.
 */
package com.alvatec.map.data;

/**
 * similar to java.awt.Rectangle
 */
public class Rectangle {

	private int height;
	private int left; // x1
	private int top; // y1
	private int width;

	public Rectangle() {
		top = left = width = height = 0;
	}

	public Rectangle(int left, int top, int width, int height) {
		this.top = top;
		this.left = left;
		this.width = width;
		this.height = height;
	}

	/**
	 * True when span x1..x2 and span x3..x4 share more than an end: the first test covers the
	 * first span enclosing the second, the other two an end falling inside. (0, 10, 10, 20) is
	 * false because the spans only touch at 10.
	 */
	private static boolean rangesOverlap(int x1, int x2, int x3, int x4) {
		return (x1 <= x3 && x2 >= x4) || (x2 > x3 && x2 <= x4)
				|| (x1 >= x3 && x1 < x4);
	}

	/**
	 * A rectangle with zero width or height contains nothing; otherwise the argument may share any
	 * edge.
	 */
	public boolean contains(int left, int top, int width, int height) {
		return this.width != 0 && this.height != 0 && this.left <= left
				&& this.top <= top && this.left + this.width >= left + width
				&& this.top + this.height >= top + height;
	}

	public boolean contains(Rectangle r) {
		return contains(r.left, r.top, r.width, r.height);
	}

	protected void copyTo(Rectangle r) {
		r.top = this.top;
		r.left = this.left;
		r.width = this.width;
		r.height = this.height;
	}

	/**
	 * Arguments run top, left, width, height, unlike the constructor's left-first order.
	 */
	public boolean equals(int top, int left, int width, int height) {
		return (this.top == top) && (this.left == left)
				&& (this.width == width) && (this.height == height);
	}

	public int getHeight() {
		return height;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getWidth() {
		return width;
	}

	public boolean intersects(int left, int top, int width, int height) {
		return rangesOverlap(this.left, this.left + this.width, left, left
				+ width)
				&& rangesOverlap(this.top, this.top + this.height, top, top
						+ height);
	}

	public boolean intersects(Rectangle r) {
		return rangesOverlap(left, left + width, r.left, r.left + r.width)
				&& rangesOverlap(top, top + height, r.top, r.top + r.height);
	}

	/**
	 * Half-open: a point on the right or bottom edge is outside, so Rectangle(0, 0, 10, 10) holds
	 * x values 0 to 9.
	 */
	public boolean isPointInRectangle(int testx, int testy) {
		return left <= testx && left + width > testx && top <= testy
				&& top + height > testy;
	}

	public Rectangle makeClone() {
		Rectangle result = new Rectangle();
		copyTo(result);
		return result;
	}

	/**
	 * The third and fourth arguments are right and bottom coordinates, not sizes: set(10, 20, 50,
	 * 80) gives width 40 and height 60.
	 */
	public void set(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width - left;
		this.height = height - top;
	}

	public void set(Rectangle r) {
		left = r.getLeft();
		top = r.getTop();
		width = r.getWidth();
		height = r.getHeight();
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("(").append(left).append(",").append(top).append(",")
				.append(width).append(",").append(height).append(")");
		return result.toString();
	}
}
