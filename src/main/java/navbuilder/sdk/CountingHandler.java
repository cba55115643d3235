package navbuilder.sdk;

/**
 * Visitor that counts the records it visits after visiting each one's id.
 */
final class CountingHandler extends RecordVisitor {
	public long count;

	public final void onRecord(NamedEntryList namedentrylist) {
		visitId(namedentrylist.id);
		count ++;
	}
}
