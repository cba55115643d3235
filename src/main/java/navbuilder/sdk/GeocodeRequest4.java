/*
 * Builds the XML for a geocode request from a Span's owning location and slice range, then parses
 * the server's reply into LocationFix2 matches for a GeocodeListener2. addParams writes an
 * "address" element whose type comes from the location, then every address field, a "sliceres"
 * element and the optional search info. onResponse replaces the slice with the one the server
 * returned and hands a ResultSet of all "locmatch" children to the listener. Each child event is
 * passed on to the listener with the shared GeocodeRequest2 object, and every event except
 * progress then clears that object.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.Enumeration;
import java.util.Vector;

public final class GeocodeRequest4 extends BaseNetworkRequest {

	private Span request; //Locationの検索要請
	private GeocodeListener2 listener;
	private Vector locationMatches; //ロケーションの検索結果
	private GeocodeRequest2 result;
	private IndexRange sliceInfo;

	GeocodeRequest4(Span span, GeocodeRequest2 geocoderequest1, GeocodeListener2 geocodelistener1) {
		request = span;
		listener = geocodelistener1;
		result = geocoderequest1;
		// Starts as the span's range; onResponse later replaces it with the slice the server
		// returned.
		sliceInfo = span.getRange(); //Spanから範囲を取る
	}

	public final void addParams(XmlElement xmlelement) {
		XmlElement xmlelement1 = new XmlElement("address");
		xmlelement.addChild(xmlelement1);
		Location2 location = request.getOwner();
		String s = location.getAirport();
		int type = location.getType();
		//地点の判定
		if(type == 3) {
			// Location type 3 is an airport search; when it has no airport name, the area name is
			// sent in the "airport" field instead.
			XmlUtil2.putEncoded(xmlelement1, "type", "airport"); //空港
			if(s == null || s.length() == 0) {
				//空港変数に地点のエリア名を受け取る
				s = location.getAreaName();
			}
		} else if(location.getType() == 9) {
			// Location type 9 is a free-form search; null free-form text throws
			// IllegalArgumentException before anything more is written.
			XmlUtil2.putEncoded(xmlelement1, "type", "freeform");
			//フリーフォームの文字列を取り出し
			String s1 = location.getFreeform();
			if(s1 == null || s1.length() < 0) {
				throw new IllegalArgumentException("Value for freeform search cannot be empty");
			}
			XmlUtil2.putEncoded(xmlelement1, "freeform", s1);
		} else {
			//交差点のストリート名を受け取る
			String s2 = location.getCrossStreet();
			// Any other type is a street search, or an intersection search when a cross street is
			// set.
			if(s2 == null || s2.equals("")) {
				//一般のストリート
				XmlUtil2.putEncoded(xmlelement1, "type", "street");
			} else {
				//交差点
				XmlUtil2.putEncoded(xmlelement1, "type", "intersect");
			}
		}
		// All address fields are written for every location type, each passed through
		// TextUtil.nonNull first.
		XmlUtil2.putEncoded(xmlelement1, "sa", TextUtil.nonNull(location.getAddress()));
		XmlUtil2.putEncoded(xmlelement1, "xstr", TextUtil.nonNull(location.getCrossStreet()));//交差点の要素を入れる
		XmlUtil2.putEncoded(xmlelement1, "str", TextUtil.nonNull(location.getStreet()));//ストリートの要素を入れる
		XmlUtil2.putEncoded(xmlelement1, "city", TextUtil.nonNull(location.getCity()));//都市の要素を入れる
		XmlUtil2.putEncoded(xmlelement1, "state", TextUtil.nonNull(location.getState()));//州の要素を入れる
		XmlUtil2.putEncoded(xmlelement1, "postal", TextUtil.nonNull(location.getPostalCode()));//郵便番号の要素を入れる
		XmlUtil2.putEncoded(xmlelement1, "airport", TextUtil.nonNull(s));//空港の要素を入れる
		XmlUtil2.putEncoded(xmlelement1, "county", TextUtil.nonNull(location.getCounty()));//カウンティの要素を入れる
		XmlUtil2.putEncoded(xmlelement1, "country", TextUtil.nonNull(location.getCountry()));//カントリの要素を入れる
		// After a response this holds the server's slice, so a later addParams call sends that
		// slice rather than the span's range.
		IndexRange indexrange = sliceInfo; //スライスの情報を取り出し
		XmlElement xmlelement2 = new XmlElement("sliceres"); //スライスの情報をXMLにして確保
		LocationResult.writeInt(xmlelement2, "start", indexrange.getStart()); //始まりの情報をセット
		LocationResult.writeInt(xmlelement2, "end", indexrange.getEnd()); //終わりの情報をセット
		LocationResult.writeInt(xmlelement2, "total", indexrange.getTotal()); //合計情報をセット
		xmlelement.addChild(xmlelement2);
		// The search info element is appended only when the span carries one.
		if(request.getInfo() != null) {
			xmlelement.addChild(LocationRequest3.toXml(request.getInfo()));
		}
		//デバッグ情報の出力
		if(Config.smsDebug) {
			//ジオコード要求のログ出力
			NbiEventLog.logGeocodeRequest(request.getOwner(), request.getRange(), request.getInfo());
		}
	}

	protected final String getType() {
		return "geocode";
	}

	/**
	 * Completion of a child request is reported to the listener as onRequestCancelled, after which
	 * the shared result is cleared.
	 */
	public final void onChildComplete(ServerRequest serverrequest) {
		super.onChildComplete(serverrequest);
		listener.onRequestCancelled(result);
		result.clear();
	}

	/**
	 * Failure is passed to the listener with its exception, then the shared result is cleared.
	 */
	public final void onChildFailure(ServerRequest serverrequest, NBException nbexception1) {
		super.onChildFailure(serverrequest, nbexception1);
		listener.onRequestError(nbexception1, result);
		result.clear();
	}

	/**
	 * A finished child request is reported as onRequestTimedOut, then the shared result is
	 * cleared.
	 */
	public final void onChildFinished(ServerRequest serverrequest) {
		super.onChildFinished(serverrequest);
		listener.onRequestTimedOut(result);
		result.clear();
	}

	/**
	 * Progress is passed on unchanged and leaves the shared result intact.
	 */
	public final void onChildProgress(ServerRequest serverrequest1, int i) {
		super.onChildProgress(serverrequest1, i);
		listener.onRequestProgress(i, result);
	}

	public final void onResponse(ServerRequest serverrequest, Node node) {
		Node node1 = XmlUtil.findChild(node, "sliceres"); //範囲内の要素を取り出す
		IndexRange indexrange = new IndexRange(); //新しく範囲を生成
		// Slice values are read as long and narrowed to int, so values beyond the int range wrap.
		long l = ResourceLoader.UploadPart.readLong(node1, "start"); //スライスの情報から取り出した要素の始まりの値をセット
		indexrange.setStart((int)l); //範囲の始まりの値をセット
		l = ResourceLoader.UploadPart.readLong(node1, "end"); //スライスの情報から取り出した要素の終わりの値をセット
		indexrange.setEnd((int)l); //範囲の終わりの値をセット
		l = ResourceLoader.UploadPart.readLong(node1, "total"); //スライスの情報から取り出した要素の合計値をセット
		indexrange.setTotal((int)l);
		sliceInfo = indexrange;

		// Capacity counts all children, including "sliceres", so it only sizes the Vector and is
		// not the match count.
		int i = node.getChildCount();
		locationMatches = new Vector(i);

		// Only children named "locmatch" become matches; other children are skipped.
		Enumeration xmlfragment = node.getChildrenNamed("locmatch"); //locmatch要素の列挙
		while(xmlfragment.hasMoreElements()) {
			Node node2 = (Node)xmlfragment.nextElement();
			//ロケーションを解析
			LocationFix2 location2 = LocationCodec.parseLocation(node2);
			locationMatches.addElement(location2);
		}
		//結果取得用オブジェクト
		ResultSet resultset1 = new ResultSet();
		resultset1.setResults(locationMatches);
		resultset1.setSource(sliceInfo);

		// The shared result is cleared before onResult, and the same object then goes to
		// onRequestComplete.
		result.clear(); //ジオコードリクエストのオブジェクトをクリア
		listener.onResult(resultset1, result);
		listener.onRequestComplete(result);
	}

}
