/*
 * Writes each record's id as a long and counts how many records were written.
 */
package navbuilder.sdk;

final class CountingHandler extends ByteBufferWriter {
	public long count;

	public final void onRecord(NamedEntryList namedentrylist) {
		writeLong(namedentrylist.id);
		count ++;
	}
}
