/*
 * Mutable XML tree node with a name, byte-array attributes and child elements. The attribute table
 * and the child list are created only on first use, so reads on an empty element return empty
 * enumerations, zero or false. addChild is the only place the parent link is set, and it refuses a
 * child that already has a parent.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class XmlElement extends Node {
	private XmlElement parent; //要素の親
	private Hashtable attributes; //属性(名前とバイト列)
	private Vector children; //子ノード
	private String name; //要素の名前

	public XmlElement(String s) {
		this(s, null);
	}

	/**
	 * With a parent given, the element attaches itself through addChild, which sets its parent
	 * link.
	 */
	public XmlElement(String s, XmlElement que) {
		name = s; //要素の名前を格納
		if(que != null) {
			que.addChild(this); //自分を追加
		}
	}

	public final Node getParent() {
		return parent;
	}

	/**
	 * Throws AttributeNotFoundException rather than returning null when the attribute is absent;
	 * the stored array itself is returned, so changing it changes the attribute.
	 */
	public final byte[] getAttributeBytes(String name) {
		byte value[] = null;
		if(attributes != null) {
			value = (byte[])attributes.get(name);
		}
		if(value == null) {
			throw new AttributeNotFoundException(name);
		}
		return value;
	}

	public final boolean hasAttribute(String name) {
		boolean flag = false;
		if(attributes != null) {
			flag = attributes.containsKey(name);
		}
		return flag;
	}

	/**
	 * Hashtable rejects a null value with NullPointerException, and a repeated name replaces the
	 * earlier value.
	 */
	public final void setAttributeBytes(String s, byte value[]) {
		if(attributes == null) {
			attributes = new Hashtable(3); //初期容量を指定
		}
		attributes.put(s, value); //名前と属性を格納
	}

	/**
	 * Null text is turned into a non-null value by TextUtil.nonNull before conversion to bytes.
	 */
	public final void setAttribute(String name, String value) {
		setAttributeBytes(name, TextUtil.getBytes(TextUtil.nonNull(value)));
	}

	public final Enumeration getAttributeNames() {
		Enumeration enumeration;
		if(attributes == null) {
			enumeration = new EmptyEnumeration();
		}
		else {
			enumeration = attributes.keys();
		}
		return enumeration;
	}

	public final Enumeration getChildren() {
		return children != null ? children.elements() : new EmptyEnumeration();
	}

	public final int getChildCount() {
		int item = 0;
		if(children != null) {
			item = children.size();
		}
		return item;
	}

	/**
	 * With no children any index throws; otherwise Vector.elementAt throws
	 * ArrayIndexOutOfBoundsException for an index outside the list.
	 */
	public final Node getChild(int i) throws IndexOutOfBoundsException {
		if(children == null) throw new IndexOutOfBoundsException(); //存在しない要素番号
		return (Node) children.elementAt(i); //要素番号から要素を取得
	}

	public final void addChild(XmlElement xmlelement) {
		// A child can belong to only one parent; an attached element cannot be added again.
		if(xmlelement.parent != null) throw new IllegalStateException("attaching a child with a parent"); //すでに親を持っているXmlElement要素
		if(children == null) {
			children = new Vector(); //子のリストを生成
		}
		children.addElement(xmlelement); //配列に格納
		xmlelement.parent = this;
	}

	public final String getName() {
		return name; //要素の名前を返す
	}

	/**
	 * Trims this element's child list to its size, then calls reset on each child, so a tree of
	 * XmlElements is trimmed depth-first.
	 */
	public final void reset() { //子も含めて余分な領域を詰める
		if(children != null) {
			children.trimToSize(); //容量を要素数に合わせる
		}
		Enumeration enumeration = getChildren(); //子供を列挙型に格納
		do {
			if(!enumeration.hasMoreElements()) break;
			Node node = (Node)enumeration.nextElement(); //次の要素からNodeを取得
			node.reset(); //ここで再帰してる
		}while(true);
	}

}
