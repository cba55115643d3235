/*
 * Wraps an SDK IndexRange with the start, end and total of one slice of results; each getter and
 * setter forwards to that object, and getInternalObject hands it out.
 */
package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.IndexRange;

public class ResultSlice implements NBIObject {
	private IndexRange indexRange;

	public ResultSlice() {
		indexRange = new IndexRange();
	}

	public ResultSlice(int start, int end) {
		indexRange = new IndexRange(start, end);
	}

	/**
	 * The argument must be an IndexRange; it is held rather than copied, so the setters here
	 * change the caller's object.
	 */
	public ResultSlice(Object nativeObject) {
		indexRange = (IndexRange) nativeObject;
	}

	public int getEnd() {
		return indexRange.getEnd();
	}

	public Object getInternalObject() {
		return indexRange;
	}

	public int getStart() {
		return indexRange.getStart();
	}
	
	public int getTotal() {
		return indexRange.getTotal();
	}
	
	public void setEnd(int end) {
		indexRange.setEnd(end);
	}

	public void setStart(int start) {
		indexRange.setStart(start);
	}

	public void setTotal(int total) {
		indexRange.setTotal(total);
	}
	
	public String toString() {
		return indexRange.toString();
	}
}
