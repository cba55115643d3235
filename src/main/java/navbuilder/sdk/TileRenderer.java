/*
 * Redraws a grid of map tiles when it moves from an old TileManager layout to a new one of equal
 * size. render indexes the new tiles by key, pairs each dirty old tile with the new tile of the
 * same key, and copies that tile's state and pixels to the new slot. It then clears the matched
 * flags on the new tiles and, if asked, paints the tiles that are not dirty with a background. The
 * pairs live in an IntervalList whose node start is the old index and whose end is the new index.
 */
package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Enumeration;
import java.util.Hashtable;

import junit.framework.Assert;

public final class TileRenderer {

   private int mode;
   private TileManager oldTiles;
   private TileManager newTiles;
   private MapViewport canvasHolder;
   private MapEngine settingsHolder;
   private Paint paint;
   private Hashtable<String, Integer> tileIndex;
   private IntervalList matches;
   private Rect dstRect;
   private Rect srcRect;


   public TileRenderer(MapViewport holder, MapEngine engine, TileManager previous, TileManager current) {
      this.settingsHolder = engine;
      this.oldTiles = previous;
      this.newTiles = current;
      this.canvasHolder = holder;
      this.srcRect = new Rect();
      this.dstRect = new Rect();
      this.paint = new Paint();
   }

   /**
    * Only dirty old tiles whose key also names a new tile are paired. With tile matching on, the
    * pair is skipped and the old tile is only marked matched when some stored pair already ends at
    * this old index and some stored pair starts at the target index.
    */
   private void matchTile(Poi tile, int index, IntervalList list) {
      if(tile.isDirty()) {
         String key = tile.getKey();
         Integer newIndex = this.tileIndex.get(key);
         if(newIndex != null) {
            if(this.settingsHolder.getSettings().isTileMatching()) {
               boolean indexFound = false;
               boolean targetFound = false;
               int target = newIndex.intValue();
               IntervalList.Node node = list.head;

               for(; node != null; node = node.next) {
                  // Both flags stay true once set, so the scan records whether any node matches,
                  // not which one.
                  if(indexFound || index == node.end) {
                     indexFound = true;
                  }

                  if(targetFound || target == node.start) {
                     targetFound = true;
                  }
               }

               if(indexFound && targetFound) {
                  tile.setMatched(true);
                  return;
               }
            }

            this.matches.add(index, newIndex);
         }
      }
   }

   private void drawTiles() {
      Bitmap bitmap = this.settingsHolder.getBitmap();
      Canvas canvas = this.canvasHolder.getCanvas();
      if(canvas != null) {
         for(int i = 0; i < this.newTiles.tiles.size(); ++i) {
            Poi tile = this.newTiles.getTile(i);
            if(!tile.isDirty()) {
               if(bitmap == null) {
                  this.paint.setColor(-1);
                  // With no background bitmap, the tile becomes a rectangle filled in color -1,
                  // which is opaque white.
                  canvas.drawRect((float)tile.getLimitX(), (float)tile.getLimitY(),
                        (float)(tile.getLimitX() + tile.getSize()),
                        (float)(tile.getLimitY() + tile.getSize()), this.paint);
               } else {
                  int x = tile.getLimitX();
                  int y = tile.getLimitY();
                  int size = tile.getSize();
                  int width = bitmap.getWidth();
                  int height = bitmap.getHeight();
                  int endX = x + size;
                  int endY = y + size;

                  // fill the tile area with the background bitmap
                  for(; x < endX; x += width) {
                     // A 256-pixel tile with a 100 by 100 bitmap gets draws at offsets 0, 100 and
                     // 200 on each axis, nine in all, and the last row and column reach past the
                     // tile edge to 300.
                     for(int tileY = y; tileY < endY; tileY += height) {
                        canvas.drawBitmap(bitmap, (float)x, (float)tileY, (Paint)null);
                     }
                  }
               }
            }
         }
      }

   }

   private void findMatches() {
      this.matches = new IntervalList();
      int i;
      // Mode 1 walks the old tiles from the last index down, and any other mode walks from the
      // first up. The order decides which pairs are already stored when a later tile is checked
      // for matching.
      if(this.mode == 1) {
         for(i = this.oldTiles.tiles.size() - 1; i >= 0; --i) {
            Poi tile = this.oldTiles.getTile(i);
            this.matchTile(tile, i, this.matches);
         }
      } else {
         for(i = 0; i < this.oldTiles.tiles.size(); ++i) {
            Poi tile = this.oldTiles.getTile(i);
            this.matchTile(tile, i, this.matches);
         }
      }

   }

   private void moveMatches() {
      Enumeration elements = this.matches.elements();

      while(elements.hasMoreElements()) {
         IntervalList.Node node = (IntervalList.Node)elements.nextElement();
         Poi source = this.oldTiles.getTile(node.start);
         Poi target = this.newTiles.getTile(node.end);
         // findMatches stores pairs only for dirty tiles, so this assertion holds for every stored
         // pair.
         Assert.assertTrue(source.isDirty());
         target.copyFrom(source);
         // A tile that keeps its index needs no pixel copy. A tile that moves has its old square
         // copied from the viewport bitmap to its new square, when both the bitmap and the canvas
         // exist.
         if(node.start != node.end) {
            Canvas canvas = this.canvasHolder.getCanvas();
            Bitmap bitmap = this.canvasHolder.getBitmap();
            if(bitmap != null && canvas != null) {
               Rect rect = this.srcRect;
               int left = source.getLimitX();
               int top = source.getLimitY();
               int x = source.getLimitX();
               int size = source.getSize();
               int y = source.getLimitY();
               rect.set(left, top, x + size, y + source.getSize());
               rect = this.dstRect;
               left = target.getLimitX();
               top = target.getLimitY();
               x = target.getLimitX();
               size = target.getSize();
               y = target.getLimitY();
               rect.set(left, top, x + size, y + target.getSize());
               canvas.drawBitmap(bitmap, this.srcRect, this.dstRect, (Paint)null);
            }
         }
      }

   }

   private void clearFlags() {
      for(int i = 0; i < this.newTiles.tiles.size(); ++i) {
         Poi tile = this.newTiles.getTile(i);
         if(tile.isMatched()) {
            tile.clearMatched();
         }
      }

   }

   public final void render(boolean drawEmpty, int renderMode) {
      // Layouts of different sizes are left untouched: nothing is matched, moved or drawn.
      if(this.oldTiles.tiles.size() == this.newTiles.tiles.size()) {
         this.mode = renderMode;
         this.tileIndex = new Hashtable<>();

         for(int i = 0; i < this.newTiles.tiles.size(); ++i) {
            String key = this.newTiles.getTile(i).getKey();
            Integer position = new Integer(i);
            this.tileIndex.put(key, position);
         }

         this.findMatches();
         this.moveMatches();
         this.clearFlags();
         if(drawEmpty) {
            this.drawTiles();
         }

      }
   }
}
