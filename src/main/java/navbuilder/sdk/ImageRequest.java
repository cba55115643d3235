package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NavSession;

/**
 * Starts an ImageLoadRequest when given an ImageRef, then turns the XML reply into ImageData
 * holding the "image-url" text and the "image-bytes" attribute, passed to the GeocodeCallback in a
 * ContentHolder.
 */
public final class ImageRequest extends AsyncRequest implements ResultListener5 {

	private ImageLoadRequest imageHandler; //画像の読み込み要求
	private GeocodeCallback listener4;

	public ImageRequest(GeocodeCallback geocodecallback1, NavSession context) {
		super(geocodecallback1, context);
		listener4 = geocodecallback1;
	}

	public final void onResponse(ServerRequest serverrequest, Node node) {
		NBException nbexception = null;
		try {
			super.clearInProgress();
			ContentHolder holder = new ContentHolder(); //受け取ったデータの格納用
			ImageData info1 = new ImageData(); //画像情報
			info1.imageUrl = XmlUtil2.getTextOrEmpty(node, "image-url");//image-urlの値をセット
			info1.imageBinary = node.getAttributeBytes("image-bytes");
			holder.content = info1;
			listener4.onResult(holder, this); //結果をリスナー4に送る
		} catch(Exception exception) {
			// Any exception while parsing or inside the callback, such as a missing "image-bytes"
			// attribute, becomes NBException code 66.
			nbexception = new NBException(66, exception);
		} finally {
			// Completion is always signalled, with null on success or the wrapped exception on
			// failure.
			super.notifyComplete(nbexception);
		}
	}

	public final void onResult(ImageRef imageref) {
		imageHandler = new ImageLoadRequest(imageref, this);
		super.start(imageHandler); //親クラスに開始をリクエスト
	}

}
