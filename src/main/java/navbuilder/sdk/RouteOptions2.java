package navbuilder.sdk;

/**
 * Options for a route: label, description, tag, routing avoidances and map buttons.
 */
public final class RouteOptions2 extends MapViewState
{
	private String label;
	private String description;
	private String tag;
	private boolean zoomButtons;
	private boolean trafficButton;
	private boolean avoidTolls;
	private boolean avoidHighways;
	
	/**
	 * Sets a label for the route.
	 * 
	 * @param label A label for the route.
	 */
	public final void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Sets a description for the route.
	 * 
	 * @param description The description text for the route.
	 */
	public final void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Sets a tag for the route.
	 * 
	 * @param tag The tag text for the route.
	 */
	public final void setTag(String tag)
	{
		this.tag = tag;
	}
	
	/**
	 * Sets whether tolls are to be avoided.
	 * 
	 * @param state Enable or disable this option.
	 */
	public final void setAvoidTolls(boolean state)
	{
		this.avoidTolls = state;
	}
	
	/**
	 * Sets whether highways are to be avoided.
	 * 
	 * @param state Enable or disable this option.
	 */
	public final void setAvoidHighways(boolean state)
	{
		this.avoidHighways = state;
	}
	
	/**
	 * Show/hide the traffic button.
	 * 
	 * @param show Show or hide the traffic button.
	 */
	public final void setTrafficButton(boolean show)
	{
		this.trafficButton = show;
	}
	
	/**
	 * Show/hide the zoom buttons.
	 * 
	 * @param show Show or hide the zoom buttons.
	 */
	public final void setZoomButtons(boolean show)
	{
		this.zoomButtons = show;
	}
	
	/**
	 * Get the assigned label for this route option.
	 * 
	 * @return The label.
	 */
	public final String getLabel()
	{
		return this.label;
	}

	/**
	 * Get the assigned description for this route option.
	 * 
	 * @return The description.
	 */
	public final String getDescription()
	{
		return this.description;
	}

	/**
	 * Get the assigned tag for this route option.
	 * 
	 * @return The tag.
	 */
	public final String getTag()
	{
		return this.tag;
	}

	/**
	 * Get the current settings for the avoid tolls option.
	 * 
	 * @return Whether we are to avoid tolls while routing.
	 * 
	 */
	public final boolean isAvoidTolls()
	{
		return this.avoidTolls;
	}

	/**
	 * Get the current settings for the avoid highways option.
	 * 
	 * @return Whether we are to avoid highways while routing.
	 */
	public final boolean isAvoidHighways()
	{
		return this.avoidHighways;
	}
		
	/**
	 * Copies the base state through copyTo and then every field, including the button flags, which
	 * have no getters here. Strings are shared, not cloned.
	 */
	@Override
	public final Object copyState()
	{
		RouteOptions2 copy = new RouteOptions2();
		// The base state must be copied into the new object before the fields of this class are
		// set.
		super.copyTo(copy);
		copy.label = label;
		copy.description = description;
		copy.tag = tag;
		copy.zoomButtons = zoomButtons;
		copy.trafficButton = trafficButton;
		copy.avoidTolls = avoidTolls;
		copy.avoidHighways = avoidHighways;
		
		return copy;
	}
}
