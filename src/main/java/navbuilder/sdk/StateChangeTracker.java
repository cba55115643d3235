/*
 * Decides whether a new grid cell and list of scanned access points differ enough from the last
 * ones seen to count as a change, and keeps the newest list. Until settings are set, nothing is
 * compared and hasChanged returns true.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class StateChangeTracker
{
	private Vector waypoints = null;
	private GridCell lastState = null;
	private GpsFix settings = null;
	
	public final boolean hasChanged(GridCell state, Vector waypoints2)
	{
	  boolean changed = false;
	  boolean result = true;
	  
	  if (settings != null)
	  {
	    // If exactly one of the two lists is null, the new list is stored and true is returned
	    // without looking at the cell.
	    if ((waypoints2 == null || waypoints == null) && waypoints != waypoints2)
	    {
		  waypoints = waypoints2;
	    }
	    else if (state != null || lastState == state)
	    {
	      // A null cell with a non-null last cell never gets here and returns true. With no lists
	      // at all, only a change in grid size, x or y counts.
	      if (waypoints2 == null && waypoints == null)
	      {
	        if (state != null && lastState != null &&
	            (state.getGridSize() != lastState.getGridSize() ||
	             state.getGridY() != lastState.getGridY() ||
	             state.getGridX() != lastState.getGridX()))
	          changed = true;
	      }
	      else if (waypoints2 != null && waypoints != null)
	      {
	        if (waypoints2.size() != waypoints.size())
		    {
		      changed = true;
		    }
	        else
		    {
	          // Every BSSID in the new list must be found in the old one. With equal sizes, old
	          // {A,B} and new {B,A} give matches=2, which counts as unchanged.
	          int matches = 0;
		      int size = waypoints.size();
	          
		      for (int i = 0; i < size; i++)
		      {
			    WifiScanInfo current = (WifiScanInfo)waypoints2.elementAt(i);
	  	        
	            for (int j = 0; j < waypoints.size(); j++)
			    {
			      WifiScanInfo test = (WifiScanInfo)waypoints.elementAt(j);
			      
			      if (current.getBssid().compareTo(test.getBssid()) == 0)
			      {
				    matches++;
				    break;
			      }
			    }
		      }
	          
		      if (matches != size)
		      {
			    changed = true;
		      }
		      else
		      {
		        waypoints = waypoints2;
		      }
		    }
	      }
	      // The stored list is replaced whether or not a change was found.
	      waypoints = waypoints2;
	      result = changed;
	    }
	  }
	
	  return result;
	}
	
	/**
	 * hasChanged never updates lastState; callers set it here.
	 */
	public final void setLastState(GridCell state)
	{
		lastState = state;
	}
	
	public final void setSettings(GpsFix settings)
	{
		this.settings = settings;
	}
	
	public final GpsFix getSettings()
	{
		return settings;
	}
	
	public final void setWaypoints(Vector wayPoints)
	{
		this.waypoints = wayPoints;
	}
}
