/*
 * Serializes a Node tree against the templates in a Project into a varint count, a two-bit flags
 * stream, a stream of per-node template records and a stream of attribute bytes. encode walks the
 * tree depth-first, so encodedSize and writeTo cover only nodes encoded before they are called. A
 * node with no template, or one missing a listed attribute, throws TemplateException.
 */
package navbuilder.sdk;

import java.util.Enumeration;

public final class MessageEncoder {
	private Project settings;

	private TwoBitOutputStream flagsField;
	private CountingHandler lengthField;
	private LengthPrefixedWriter contentField;
	public MessageEncoder(Project settings) {
		this.settings = settings;
		this.flagsField = new TwoBitOutputStream();
		this.lengthField = new CountingHandler();

		// A non-zero obsecurity setting swaps in XorTransform as the writer for attribute bytes.
		if (this.settings.hasNonZeroLong("obsecurity")) {
			this.contentField = new XorTransform();
		} else {
			this.contentField = new LengthPrefixedWriter();
		}
	}

	private void encodeNode(Node node, boolean isLast) {
		NamedEntryList ae = settings.findEntry(node);
		if (ae == null) {
			throw new TemplateException(node);
		}

		// Per-node flags: whether the node is the last sibling and whether it has no children.
		flagsField.writePair(isLast, !node.getChildren().hasMoreElements());
		lengthField.onRecord(ae);
		Enumeration e = ae.items.elements();
		while (e.hasMoreElements()) {
			String attr = (String) e.nextElement();

			byte[] value = node.getAttributeBytes(attr);
			if (value == null) {
				throw new TemplateException(ae);
			}
			contentField.writeBytes(value);
		}
		e = node.getChildren();
		while (e.hasMoreElements()) {
			Node one = (Node) e.nextElement();
			// isLast is read after the child is fetched, so only the final child gets true.
			encodeNode(one, !e.hasMoreElements());
		}
	}
	public final void writeTo(byte[] target, int offs) {
		ByteSink out = new ByteSink(target, offs);

		// The array needs room for encodedSize() bytes from offs; otherwise nothing is written and
		// IllegalArgumentException is thrown.
		if (target.length - offs < encodedSize()) {
			throw new IllegalArgumentException("array too short");
		}
		out.append(TileSourceManager.writeVarint(lengthField.count));
		out.appendStream(flagsField.getStream());
		out.appendStream(lengthField.getStream());
		out.appendStream(contentField.getStream());
	}
	public final void close() {
		flagsField.close();
		lengthField.close();
		contentField.close();
	}
	public final int encodedSize() {
		int mockVarint;
		// Counts up to 0x7f are taken as a one-byte varint without building it.
		if (lengthField.count <= 0x7f) {
			mockVarint = 1;
		} else {
			mockVarint = TileSourceManager.writeVarint(lengthField.count).length;
		}
		return mockVarint + flagsField.getSize() + lengthField.getSize()
				+ contentField.getSize();
	}
	public final void encode(Node node) {
		encodeNode(node, true);
	}
}
