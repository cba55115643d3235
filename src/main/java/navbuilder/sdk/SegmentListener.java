/*
 * Callbacks for entering, leaving and changing a MapStyle segment.
 */
package navbuilder.sdk;

public interface SegmentListener
{
	public void onSegmentEnter(MapStyle segment);

	public void onSegmentExit(MapStyle segment);

	public void onSegmentChange(MapStyle segment);
}
