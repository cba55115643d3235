package navbuilder.sdk;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Maps entry names to draw contexts. A name added twice keeps only the latest context.
 */
public final class EntryRegistry
{
	Hashtable<String, DrawModels.DrawContext> entries;
	private SortedPinCache cache;
	public EntryRegistry()
	{
	    entries = new Hashtable<String, DrawModels.DrawContext>();
		cache = new SortedPinCache(this);
	}
	public final DrawModels.DrawContext getEntry(String name)
	{
		return (DrawModels.DrawContext)entries.get(name);
	}

	public final void addEntry(DrawModels.DrawContext model)
	{
		// Every change invalidates the sorted cache so the next sorted read rebuilds it.
		cache.invalidate();
		entries.put(model.getName(), model);
	}

	public final void removeEntry(DrawModels.DrawContext model)
	{
		cache.invalidate();
		entries.remove(model.getName());
	}

	public final Vector<DrawModels.DrawContext> getSortedEntries()
	{
		return cache.getAscending();
	}

	public final Vector<DrawModels.DrawContext> getVisibleEntries()
	{
		return cache.getDescending();
	}
}
