/*
 * First-in first-out queue of IntBox items on a Vector.
 */
package navbuilder.sdk;

import java.util.Vector;

class ObjectQueue {

	protected Vector items; //アイテムの格納

	ObjectQueue(int i) {
		items = new Vector(i); //初期容量を設定
	}

	final int size() {
		return items.size(); //アイテム数を返す
	}

	void push(IntBox intbox) {
		items.addElement(intbox); //アイテムの格納
	}

	/**
	 * Returns null rather than throwing when the queue is empty.
	 */
	IntBox pop() {
		IntBox intbox = null;
		//アイテムがない場合
		if(items.size() == 0) {
			intbox = null;
		} else {
			intbox = (IntBox) items.elementAt(0);
			// Removing the head shifts every remaining item down by one.
			items.removeElementAt(0);
		}
		return intbox;
	}

}
