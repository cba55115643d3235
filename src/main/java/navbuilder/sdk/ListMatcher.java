/*
 * Copies tile images within a single surface bitmap so target tiles take the picture of source
 * tiles that share their key. matchItems first indexes the source tile positions by key into
 * nameIndex and then runs drawMatchedPairs. Each copy goes through drawTile, which scales one
 * tile's square region onto another's.
 */
package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ListMatcher {

	private TileManager sourceList; //元のタイルのList
	/**
	 * Maps each key to the list of source positions that have it, in ascending order, rebuilt on
	 * every matchItems call.
	 */
	private Map nameIndex; //Keyごとの元のタイル番号のリスト
	private TileManager targetList; //描画先のタイルのList
	private MapViewport surface; //描写対象サーフェス
	private Rect srcRect; //転送元の矩形
	private Rect dstRect; //転送先の矩形

	public ListMatcher(MapViewport tilesurface, TileManager tilemanager, TileManager tilemanager1) {
		//描写対象サーフェス
		surface = tilesurface;
		//元のタイルのリスト
		sourceList = tilemanager;
		//描画先のタイルのリスト
		targetList = tilemanager1;
		//もとの座標
		srcRect = new Rect();
		//変更後の座標
		dstRect = new Rect();
	}

	/* 一方のタイルの領域の画像をもう一方のタイルの領域に描画 */
	private void drawTile(Poi sourcelist, Poi targetlist) {
		//描画するキャンバス
		Canvas canvas = surface.getCanvas();
		//そのサーフェスの画像自体
		Bitmap bitmap = surface.getBitmap();
		//bitmapもしくはcanvasがないときは終了
		if(bitmap == null || canvas == null) {
			// Nothing is drawn when the surface has no bitmap or canvas.
			return;
		}
		//原点をセット
		int x = sourcelist.getLimitX();
		// The source square starts at the tile's limit corner and spans its size on both axes; the
		// destination is built the same way, and drawBitmap scales between them when the sizes
		// differ.
		int y = sourcelist.getLimitY();
		//大きさをセット
		int size = sourcelist.getSize();
		//変更前の座標決定
		srcRect.set(x, y, x + size, y + size);
		//変更する原点をセット
		int change_x = targetlist.getLimitX();
		int change_y = targetlist.getLimitY();
		//変更する大きさセット
		int change_size = targetlist.getSize();
		//変更後の座標決定
		dstRect.set(change_x, change_y, change_x + change_size, change_y + change_size);
		//描写
		canvas.drawBitmap(bitmap, srcRect, dstRect, null);
	}

	/**
	 * For targets at a position below the number of distinct keys, draws the first source with the
	 * same key whose position is neither i nor already recorded, and records key to i. Targets
	 * past that count copy from the target tile recorded for their key. Example: sources [A,A,B],
	 * targets [A,B,A]: target 0 takes source 1, target 1 takes source 2, and target 2 copies
	 * target 0.
	 */
	private void drawMatchedPairs() {
		//サイズの取得
		int size = nameIndex.keySet().size();
		//使用済みの番号を記録するマップを生成
		Map obj = new HashMap();
		// Holds the current tile's key for the lookup and the record step.
		String at = null;

		//描画先のアイテムすべてを処理していく
		for(int i = 0; i < targetList.tiles.size(); i++) {
			//変更するアイテムの取り出し
			Poi poisrc = targetList.getTile(i);
			//タイルのKey
			at = poisrc.getKey();
			//i がサイズ未満か調べる
			if(i < size) {
				//Keyに対応する元のタイル番号のリストを取り出し
				List list = (List)nameIndex.get(at);
				// Keys with no source tile leave the target unchanged.
				if(list != null) {
					//Integerのリスト
					Iterator iterator = list.iterator();
					//すべて調べる
					while(iterator.hasNext()) {
						Integer integer = (Integer)iterator.next();
						//同じ番号か、すでに使われた番号かのチェック
						if(integer.intValue() == i || obj.values().contains(integer)) {
							// Skips the source at the same position and any position already
							// stored among the recorded values.
							continue;
						}
						//描画処理
						drawTile(sourceList.getTile(integer), targetList.getTile(i));
						// A later target with the same key overwrites this entry, so copies past
						// the key count use the last recorded position.
						obj.put(at, Integer.valueOf(i));
						break;
					}
				}
			} else if(obj.containsKey(at)) {
				//描画処理
				drawTile(targetList.getTile(((Integer)obj.get(at)).intValue()), targetList.getTile(i));
			}
		}

	}

	public final void matchItems() {
		nameIndex = new HashMap();
		//すべて調べる
		for(int i = 0; i < sourceList.tiles.size(); i++) {
			//鍵を取り出し
			Poi poi = sourceList.getTile(i);
			String at = poi.getKey();
			List list = (List)nameIndex.get(at);
			if(list == null) {
				List list1 = new ArrayList();
				list1.add(Integer.valueOf(i));
				nameIndex.put(at, list1);
			} else {
				list.add(Integer.valueOf(i));
			}
		}

		//描画処理
		drawMatchedPairs();
	}

}
