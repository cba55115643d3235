/*
 * Holds one outcome of a task. It is created only through left() or right(), each of which sets
 * its own side and leaves the other null, so right(null) and left(null) have the same fields.
 */
package com.welrono.dialer.util;

/**
 * The outcome of a task that either failed (left, usually the exception) or gave a value (right).
 */
public final class Either<L, R> {

	private final L left;
	private final R right;

	private Either(L left, R right) {
		this.left = left;
		this.right = right;
	}

	public static <L, R> Either<L, R> left(L value) {
		return new Either<L, R>(value, null);
	}

	public static <L, R> Either<L, R> right(R value) {
		return new Either<L, R>(null, value);
	}
}
