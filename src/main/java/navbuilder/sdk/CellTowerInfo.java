/*
 * Holds one cell tower's mcc, mnc, lac and cid, set once in the constructor, with the timestamp
 * handed on to BaseItem.
 */
package navbuilder.sdk;

public class CellTowerInfo extends BaseItem {

	private int mcc;
	private int mnc;
	private int lac;
	private int cid;

	public CellTowerInfo(int mcc, int mnc, int lac, int cid, int timestamp) {
		super(timestamp);
		this.mcc = mcc;
		this.mnc = mnc;
		this.lac = lac;
		this.cid = cid;
	}

	public final int getCid() {
		return cid;
	}

	public final int getMcc() {
		return mcc;
	}

	public final int getMnc() {
		return mnc;
	}

	public final int getLac() {
		return lac;
	}

}
