package com.alvatec.map.data;

import navbuilder.sdk.FormattedTextList;
import navbuilder.sdk.Location2;
import navbuilder.sdk.PositionSource;
import navbuilder.sdk.RouteBundle;
import navbuilder.sdk.RouteStep;

/**
 * Class Maneuver represents separate turn, specified by a place, direction of
 * move, distance and traffic status. Sum up of maneuvers generates a route.
 * 
 */
public class Maneuver {

    private RouteStep routeStep;

    private PositionSource routeDirections;

    private int maneuverID;

    public Maneuver(int maneuverID, Object bundle) {
        // The bundle must be a RouteBundle, or this cast throws ClassCastException.
        RouteBundle routeBundle = (RouteBundle) bundle;
        routeStep = routeBundle.getRoute();
        routeDirections = routeBundle.getRequest();
        // maneuverID is the index passed to the directions source for text and icon lookups, so it
        // must match that source's numbering.
        this.maneuverID = maneuverID;
    }

    /**
     * Returns the command (or turn) needed to get to this destination.
     */
    public String getCommand() {
        return routeStep.getCommand();
    }

    /**
     * Returns a string describing this maneuver.
     * 
     * @param shortText
     *            - If specified as true, the returned description will
     *            abbreviate all numeric and verbal items.
     * @return the maneuver description.
     */
    public String getDescription(boolean shortText) {
        FormattedTextBlock maneuverText = getManeuverText(shortText);
        int formattedTextCount = maneuverText.getFormattedTextCount();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < formattedTextCount; i++) {
            String text = maneuverText.getFormattedText(i).getText();
            // A line break goes before a new-line item unless its text is a single space, so a
            // spacer item does not add an empty line.
            if (maneuverText.getFormattedText(i).isNewLine() && !text.equals(" ")) {
                buffer.append("\n");
            }
            buffer.append(text);
        }
        return buffer.toString();
    }

    /**
     * Gets the distance in meters from the start of this maneuver to the end.
     * 
     * @return The distance in meters.
     */
    public double getDistance() {
        return routeStep.getDistance();
    }

    /**
     * Gets the Maneuverer ID.
     * 
     * @return maneuverID
     */
    public int getManeuverID() {
        return maneuverID;
    }

    /**
     * Gets the maneuver formatted text block.
     * 
     * @param shortText
     *            - If specified as true, the returned text block will
     *            abbreviate all numeric and verbal items.
     * @return the maneuver formatted text block.
     * @see FormattedTextBlock
     */
    public FormattedTextBlock getManeuverText(boolean shortText) {
        FormattedTextList textList = routeDirections.buildStaticText(maneuverID, true, shortText);
        return new FormattedTextBlock(textList);
    }

    /**
     * Returns the coordinates of the beginning point of the maneuver.
     */
    public Coordinates getPoint() {
        return new Coordinates(routeStep.getPoint().latitude, routeStep.getPoint().longitude);
    }

    /**
     * Returns the primary street name (for the final step, if the street name
     * is not available returns the city and state).
     * 
     * @return the primary street name.
     */
    public String getPrimaryStreet() {
        String street;
        if (routeStep.isDeadReckoningGuidance()) {
            Location2 location = routeDirections.getDestination().getLocation();
            street = location.getStreet();
            // For the final step, an empty street falls back to "city, state"; a null street would
            // throw here.
            if (street.length() == 0) {
                street = location.getCity() + ", " + location.getState();
            }
        } else {
            street = routeStep.getCurrentRoad().getPrimaryName();
        }
        return street;
    }

    /**
     * Gets the isolated maneuver icon.
     * 
     * @return the maneuver icon, or "nc" if there is none.
     */
    public String getRoutingIcon() {
        // The icon is requested with a fixed argument of 3, whose meaning is set by the directions
        // source.
        String icon = routeDirections.getInstruction(maneuverID, 3);
        String result = (icon == null || icon.length() == 0) ? "nc" : icon;
        // A final step without a destination icon always gives "nc", even when a maneuver icon was
        // found.
        return routeStep.isDeadReckoningGuidance() && !routeDirections.isManeuverVisible(maneuverID) ? "nc" : result;
    }

    /**
     * Returns the secondary street name.
     * 
     * @return the secondary street name.
     */
    public String getSecondaryStreet() {
        return routeStep.getCurrentRoad().getSecondaryName();
    }

    /**
     * Gets the time in seconds needed to get from the start of this maneuver to
     * the end.
     * 
     * @return the time in seconds.
     */
    public double getTime() {
        return routeStep.getActualTripTime();
    }

    /**
     * The estimated traffic delay of the specific maneuver from start to end.
     * 
     * @return the traffic delay (in seconds).
     */
    public double getTrafficDelay() {
        return routeStep.getTotalDelay();
    }

}
