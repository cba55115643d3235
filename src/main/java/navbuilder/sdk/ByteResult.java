/*
 * Keeps the last byte payload from a CursorState and reports whether more results remain.
 */
package navbuilder.sdk;

public class ByteResult implements BinaryResultSource { //結果をバイトに格納

	private boolean complete; //完了?
	private byte[] data; //データ

	public final void setResponse(CursorState cursorstate) {
		// True exactly when the cursor state is exhausted.
		complete = (!cursorstate.exhausted ? 1 : 0) == 0;
		data = cursorstate.state;
	}

	public final byte[] readNextBytes() {
		return data; //データを返す
	}

	public final boolean hasMoreResult() {
		return !complete;
	}
}
