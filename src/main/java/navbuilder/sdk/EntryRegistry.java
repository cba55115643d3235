/*
 * Holds DrawContext entries keyed by their names and hands ordered views to a SortedPinCache built
 * over this registry. Each add or remove invalidates that cache before the table changes, so the
 * next view is rebuilt from current entries.
 */
package navbuilder.sdk;

import java.util.Hashtable;
import java.util.Vector;

public final class EntryRegistry
{
	Hashtable<String, DrawContext> entries;
	private SortedPinCache cache;
	public EntryRegistry()
	{
	    entries = new Hashtable<String, DrawContext>();
		cache = new SortedPinCache(this);
	}
	public final DrawContext getEntry(String name)
	{
		return entries.get(name);
	}

	public final void addEntry(DrawContext model)
	{
		cache.invalidate();
		// A second entry with the same name replaces the earlier one.
		entries.put(model.getName(), model);
	}

	public final void removeEntry(DrawContext model)
	{
		cache.invalidate();
		entries.remove(model.getName());
	}

	public final Vector<DrawContext> getSortedEntries()
	{
		return cache.getAscending();
	}

	public final Vector<DrawContext> getVisibleEntries()
	{
		return cache.getDescending();
	}
}
