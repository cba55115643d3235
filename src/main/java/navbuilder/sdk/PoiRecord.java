/*
 * Mutable record for one point of interest: an index, kind, id, label, enhanced and flagged
 * markers, a visibility switch, and two ResourceEntry blocks. It only stores what its setters are
 * given; apart from visible, every field starts at its Java default of zero, false or null.
 */
package navbuilder.sdk;

public final class PoiRecord
{
	private int index;
	private int kind;
	private String id;
	private String label;
	private boolean enhanced;
	private boolean flagged;
	/**
	 * Starts true, so a new record counts as visible until setVisible(false) is called.
	 */
	private boolean visible = true;
	private ResourceEntry primaryBlock;
	/**
	 * The primary and secondary blocks are held by reference and set independently; setting one
	 * leaves the other unchanged.
	 */
	private ResourceEntry secondaryBlock;

	public final void setPrimaryBlock(ResourceEntry block)
	{
		primaryBlock = block;
	}

	public final void setSecondaryBlock(ResourceEntry block)
	{
		secondaryBlock = block;
	}

	public final boolean isVisible()
	{
		return visible;
	}

	public final ResourceEntry getPrimaryBlock()
	{
		return primaryBlock;
	}

	public final boolean isFlagged()
	{
		return flagged;
	}

	public final int getKind()
	{
		return kind;
	}

	public final ResourceEntry getSecondaryBlock()
	{
		return secondaryBlock;
	}

	public final String getLabel()
	{
		return label;
	}

	public final String getId()
	{
		return id;
	}

	public final int getIndex()
	{
		return index;
	}

	public final void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public final void setFlagged(boolean flagged)
	{
		this.flagged = flagged;
	}

	public final boolean isEnhancedPOI()
	{
		return enhanced;
	}

	public final void setEnhancedPOI(boolean enhanced)
	{
		this.enhanced = enhanced;
	}

	public final void setIndex(int index)
	{
		this.index = index;
	}

	public final void setKind(int kind)
	{
		this.kind = kind;
	}

	public final void setId(String id)
	{
		this.id = id;
	}

	public final void setLabel(String label)
	{
		this.label = label;
	}
}
