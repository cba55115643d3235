/*
 * Tracks repeated sightings of GridCell and CellTowerInfo samples in one list of scored tracks.
 * Seeing a known cell blends the new index into the stored one at 80/20, refreshes lastSeen and
 * adds 10 to the score. Each unmatched track of the same type loses 2 and is dropped once its
 * score is not positive or it was last seen more than 300000 ms ago. An unseen cell is stored as a
 * copy with score 10.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class SampleTracker
{

	public SampleTracker()
	{
		tracks = new Vector();
	}

	public static SampleTracker getInstance()
	{
		if (instance == null)
			instance = new SampleTracker();
		return instance;
	}

	/**
	 * Turns a missing class into a NoClassDefFoundError.
	 */
	private static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	public final void trackSample(BaseItem sample)
	{
		// Null samples are ignored.
		if (sample == null || tracks == null)
			return;
		if (krClass == null)
			krClass = loadClass("navbuilder.sdk.GridCell");
		if (krClass.isInstance(sample))
		{
			boolean trackFound = false;
			GridCell gs = (GridCell)sample;
			for (int i = 0; i < tracks.size(); i++)
			{
				SampleTrack st = (SampleTrack)tracks.elementAt(i);
				// A null entry ends the call without adding a track.
				if (st == null)
					return;
				if (krClass == null)
					krClass = loadClass("navbuilder.sdk.GridCell");
				if (krClass.isInstance(st.sample))
				{
					GridCell test = (GridCell)st.sample;
					// Cells match on grid X, grid Y and grid size.
					if (test.getGridX() == gs.getGridX() && test.getGridY() == gs.getGridY() && test.getGridSize() == gs.getGridSize())
					{
						// blend the new strength into the tracked one
						test.setIndex((int)((float)test.getIndex() * 0.8F + (float)gs.getIndex() * 0.2F));
						st.lastSeen = System.currentTimeMillis();
						st.score += 10;
						trackFound = true;
						continue;
					}
					st.score -= 2;
					if (st.score > 0 && System.currentTimeMillis() - st.lastSeen <= 0x493e0L)
						continue;
					// Decrementing i keeps the element that shifts into this slot from being
					// skipped.
					tracks.removeElementAt(i);
					i--;
					continue;
				}
				// A track of another sample type ends the call, so no new track is added.
				return;
			}

			if (!trackFound)
			{
				SampleTrack st = new SampleTrack();
				// The stored GridCell copy is built with Y before X, following the constructor's
				// argument order.
				st.sample = new GridCell(gs.getGridY(), gs.getGridX(), gs.getGridSize(), gs.getIndex());
				st.lastSeen = System.currentTimeMillis();
				st.score = 10;
				tracks.addElement(st);
			}
			return;
		}
		if (hoClass == null)
			hoClass = loadClass("navbuilder.sdk.CellTowerInfo");
		if (hoClass.isInstance(sample))
		{
			boolean trackFound = false;
			CellTowerInfo ti = (CellTowerInfo)sample;
			for (int i = 0; i < tracks.size(); i++)
			{
				SampleTrack st = (SampleTrack)tracks.elementAt(i);
				if (hoClass == null)
					hoClass = loadClass("navbuilder.sdk.CellTowerInfo");
				if (hoClass.isInstance(st.sample))
				{
					CellTowerInfo test = (CellTowerInfo)st.sample;
					// Towers match on LAC, MCC, CID and MNC.
					if (test.getLac() == ti.getLac() && test.getMcc() == ti.getMcc() && test.getCid() == ti.getCid() && test.getMnc() == ti.getMnc())
					{
						// Example: a stored index of 50 and a new one of 100 give 40 + 20 = 60.
						test.setIndex((int)((float)test.getIndex() * 0.8F + (float)ti.getIndex() * 0.2F));
						st.lastSeen = System.currentTimeMillis();
						st.score += 10;
						trackFound = true;
						continue;
					}
					st.score -= 2;
					if (st.score > 0 && System.currentTimeMillis() - st.lastSeen <= 0x493e0L)
						continue;
					tracks.removeElementAt(i);
					i--;
					continue;
				}
				return;
			}

			if (!trackFound)
			{
				SampleTrack st = new SampleTrack();
				// The copy is built in MCC, MNC, LAC, CID order.
				st.sample = new CellTowerInfo(ti.getMcc(), ti.getMnc(), ti.getLac(), ti.getCid(), ti.getIndex());
				st.lastSeen = System.currentTimeMillis();
				st.score = 10;
				tracks.addElement(st);
			}
		}
	}

	private static SampleTracker instance = null;
	private static Class krClass;
	private static Class hoClass;
	private Vector tracks;

	/**
	 * A tracked sample with the time it was last seen and its score.
	 */
	static final class SampleTrack
	{
		BaseItem sample;
		long lastSeen;
		/**
		 * Rises by 10 on each match and falls by 2 on each unmatched sample of the same type.
		 */
		int score;
	}

}
