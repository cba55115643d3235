/*
 * Turns instruction markup nodes into a list of styled text segments for one maneuver or for the
 * whole trip. Each call to processElement handles one node: style nodes change the color, font
 * size and font style fields, and content nodes read a value from RouteManeuvers, format it
 * through TextUtil and append a StyledText stamped with the current style to segments. The
 * multiline field carries a pending line break from a newline or address node to the next emitted
 * segment, so the order of calls decides the layout. getSegments exposes the accumulated list once
 * processing is done.
 */
package navbuilder.sdk;

import java.util.Enumeration;

public class InstructionRenderer 
{
  /**
   * Every element that emits text uses the current color, font size, font style and multiline
   * flag, so style elements must come before the text they affect. Unknown element names go to
   * rulesEvaluator, and any NavException2 is logged rather than thrown, so one bad element does not
   * stop the caller.
   */
  public void processElement (
    Node element,
    InstructionRenderer renderer,
    boolean verbose,
    int currentEntity,
    boolean useShortFormatting,
    RouteManeuvers routeManeuvers,
    TurnGuidanceEvaluator rulesEvaluator)
  {
    // Each branch that emits text passes the current multiline flag into the new StyledText and
    // then clears it, so a pending line break applies only to the first segment after it; branches
    // that emit nothing leave it pending.
    try 
    {
      if (element.getName().equals("dist"))
      {
        double dist;
        
        // An entity of -1 selects the whole trip, so the remaining trip distance is shown instead
        // of the distance for a single maneuver. Other branches pass currentEntity straight to
        // RouteManeuvers without this check.
        if (currentEntity == -1)
        {
          dist = routeManeuvers.getTripRemainingDistance();
        }
        else
        {        
          dist = routeManeuvers.getDistance(currentEntity);
        }            
        
        segments.addText(new StyledText(TextUtil.formatDistance(dist, true, NavConfig.baseScale, true, useShortFormatting, true), color, fontSize, fontStyle, multiline));
        multiline = false;
      }
      else if (element.getName().equals("font")) 
      {
        // One name value sets both size and style, each derived separately by StyledText from the
        // same string; color is left as it was.
        String style = XmlUtil2.getTextOrEmpty(element, "name");
        this.fontSize = StyledText.getFontSize(style);
        this.fontStyle = StyledText.getFontStyle(style);
      }
      else if (element.getName().equals("color")) 
      {
        // Packs the three components into one 0xRRGGBB integer, truncating each double to int
        // first; for example red 255, green 128, blue 0 gives 0xFF0000 | 0x8000 | 0x00 = 0xFF8000.
        // Each component fits its 8 bits when it is in 0..255.
        this.color =  ((int)ConnectionFactory.readDouble(element, "red"))<<16 |
                      ((int)ConnectionFactory.readDouble(element, "green"))<<8 |
                      ((int)ConnectionFactory.readDouble(element, "blue"));
      }
      else if (element.getName().equals("text")) 
      {
        String data = XmlUtil2.getTextOrEmpty(element, "data");             
        // Empty data adds no segment, so a pending line break is not consumed and carries over to
        // the next emitted text.
        if (data != null && data.length() > 0)
        {
          segments.addText(new StyledText(data, color, fontSize, fontStyle, multiline));
          multiline = false;
        }
      }
      else if (element.getName().equals("cardinal"))
      {
        String direction = routeManeuvers.getCardinal(currentEntity);
                            
        segments.addText(new StyledText(direction, color, fontSize, fontStyle, multiline));
        multiline = false;
      }
      else if (element.getName().equals("start-name"))
      {
        Place2 place = routeManeuvers.getStart();
        // Without a start place nothing is emitted and the multiline flag is left as it was.
        if(place!=null){
        String startName = place.getName();
        segments.addText(new StyledText(startName, color, fontSize, fontStyle, multiline));
        multiline = false;
        }
      }
      else if (element.getName().equals("start-address"))
      {
        Place2 place = routeManeuvers.getStart();
        if(place!=null){
        segments.addText(new StyledText(place.getLocation(), color, fontSize, fontStyle, multiline));
		// Unlike the other emitting branches, an address node with a multiline attribute leaves
		// the flag set after its segment, so whatever follows starts on a new line; without the
		// attribute the flag clears as usual.
		if (element.hasAttribute("multiline")) {
			multiline = true;
		} else {
			multiline = false;
		}
        }
      }
      else if (element.getName().equals("start-phonenum"))
      {
    	Place2 place = routeManeuvers.getStart();
        if(place!=null){
           // Only the first phone number of the place is used, and it is passed to StyledText as a
           // PhoneNumber rather than a string.
           PhoneNumber phone = place.getPhoneNumber(0);
           segments.addText(new StyledText(phone, color, fontSize, fontStyle, multiline));
           multiline = false;
        }
      }
      else if (element.getName().equals("destination-name"))
      {
        Place2 place = routeManeuvers.getDestination();
        if(place!=null){
        String endName = place.getName();
        segments.addText(new StyledText(endName, color, fontSize, fontStyle, multiline));
        multiline = false;
        }
      }
      else if (element.getName().equals("destination-address"))
      {
        Place2 place = routeManeuvers.getDestination();
        if(place!=null){
        segments.addText(new StyledText(place.getLocation(), color, fontSize, fontStyle, multiline));
		// Same handling as start-address: the presence of the attribute, not its value, decides
		// whether the next segment starts a new line.
		if (element.hasAttribute("multiline")) {
			multiline = true;
		} else {
			multiline = false;
		}
        }
      }
      else if (element.getName().equals("destination-phonenum"))
      {
    	Place2 place = routeManeuvers.getDestination();
        if(place!=null){
           PhoneNumber phone = place.getPhoneNumber(0);
           segments.addText(new StyledText(phone, color, fontSize, fontStyle, multiline));
           multiline = false;
        }
      }
      else if (element.getName().equals("oname"))
      {
        String baseRoadName = routeManeuvers.getOName(currentEntity);
        segments.addText(new StyledText(baseRoadName, color, fontSize, fontStyle, multiline));
        multiline = false; 
      }
      else if (element.getName().equals("dname"))
      {
        String routableRoadName = routeManeuvers.getDName(currentEntity);
        segments.addText(new StyledText(routableRoadName, color, fontSize, fontStyle, multiline));
        multiline = false;            
      }    
      else if (element.getName().equals("dname-base"))
      {
        String routableRoadNumber = routeManeuvers.getDNameBase(currentEntity);
        segments.addText(new StyledText(routableRoadNumber, color, fontSize, fontStyle, multiline));
        multiline = false;            
      }
      else if (element.getName().equals("aname"))
      {
        String routableRoadAlt = routeManeuvers.getAName(currentEntity);
        segments.addText(new StyledText(routableRoadAlt, color, fontSize, fontStyle, multiline));
        multiline = false;            
      }
      else if (element.getName().equals("aname-base"))
      {
        String baseRoadAlt = routeManeuvers.getANameBase(currentEntity);
        segments.addText(new StyledText(baseRoadAlt, color, fontSize, fontStyle, multiline));
        multiline = false;            
      }
      else if (element.getName().equals("tripdist"))
      {
        String distLg = TextUtil.formatDistance(routeManeuvers.getTripRemainingDistance(), true, NavConfig.baseScale, true, useShortFormatting, true);
        segments.addText(new StyledText(distLg, color, fontSize, fontStyle, multiline));
        multiline = false;
      }
      else if (element.getName().equals("triptime"))
      {
        String timeLg = TextUtil.formatDuration(routeManeuvers.getTripRemainingTime(), true, false, true, true, true);
        segments.addText(new StyledText(timeLg, color, fontSize, fontStyle, multiline));
        multiline = false;
      }
      else if (element.getName().equals("newline"))
      {
        // With two line breaks in a row, a single-space segment carrying the earlier break is
        // emitted first, so that break is not lost when the flag is set again. Example: newline,
        // newline, text gives a space segment on its own line, then the text on the next line.
        if (multiline)
        {
          segments.addText(new StyledText(" ", color, fontSize, fontStyle, multiline));
        }   
        multiline = true;
      }
      
      else if (element.getName().equals("stack-dist"))
      {
        String stackDist = TextUtil.formatDistance(routeManeuvers.getStackDistance(), true, NavConfig.baseScale, true, useShortFormatting, true);
        segments.addText(new StyledText(stackDist, color, fontSize, fontStyle, multiline));
        multiline = false;
      }
      
      else if (element.getName().equals("ahead-dist"))
      {
        String nextDist = TextUtil.formatDistance(routeManeuvers.getDistanceBefore(currentEntity), true, NavConfig.baseScale, true, useShortFormatting, true);
        segments.addText(new StyledText(nextDist, color, fontSize, fontStyle, multiline));
        multiline = false;
      }

      else if (element.getName().equals("step-number"))
      {
        int stepNum = routeManeuvers.getStep(currentEntity);
        // Concatenating with an empty string turns the int into its decimal text, for example 3
        // becomes "3".
        segments.addText(new StyledText(""+stepNum, color, fontSize, fontStyle, multiline));
        multiline = false;
      }

      else if (element.getName().equals("total-steps"))
      {
        int stepNum = routeManeuvers.getTotalSteps(currentEntity);
        segments.addText(new StyledText(""+stepNum, color, fontSize, fontStyle, multiline));
        multiline = false;
      }

      else if (element.getName().equals("tripremaindist"))
      {
        String distLg = TextUtil.formatDistance(routeManeuvers.getTripDistance(), true, NavConfig.baseScale, true, useShortFormatting, true);
        segments.addText(new StyledText(distLg, color, fontSize, fontStyle, multiline));
        multiline = false;
      }
      else if (element.getName().equals("tripremaintime"))
      {
        String timeLg = TextUtil.formatDuration(routeManeuvers.getTripTime(), true, false, true, true, true);
        segments.addText(new StyledText(timeLg, color, fontSize, fontStyle, multiline));
        multiline = false;
      }       
      else if (element.getName().equals("tripsettings"))
      {
        segments.addText(new StyledText(routeManeuvers.getListener(), color, fontSize, fontStyle, multiline));
        multiline = false;
      }
      else if (element.getName().equals("if-traffic-delay"))
      {
        // Children are rendered only when the route has time data. They share this renderer's
        // style, multiline flag and segment list. Each recursive call has its own try block, so a
        // NavException2 in one child is logged and the loop moves on to its siblings.
        if(routeManeuvers.hasTime()){
          Enumeration childElements = element.getChildren();
          while (childElements.hasMoreElements())
          {
            Node child = (Node)childElements.nextElement();
            processElement(child, renderer, verbose, currentEntity, useShortFormatting, routeManeuvers, rulesEvaluator);
          }   
        }
      }
      else if (element.getName().equals("traffic-delay"))
      {
        // The 60L literal makes the product a long before it is formatted.
        String timeLg = TextUtil.formatDuration(routeManeuvers.getFirstTime()*60L, true, false, true, true, true);
        segments.addText(new StyledText(timeLg, color, fontSize, fontStyle, multiline));
        multiline = false;
      }
      else if (element.getName().equals("ferriesremaining"))
      {
        // The count is prefixed with a space, giving for example " 2" for two items.
        String str = " "+routeManeuvers.getItemCount();
        segments.addText(new StyledText(str, color, fontSize, fontStyle, multiline));
        multiline = false;
      }
      else if (element.getName().equals("speedcameraremaindist"))
      {
        String distLg = TextUtil.formatDistance(routeManeuvers.getPendingDistance(), true, NavConfig.baseScale, true, useShortFormatting, true);
        segments.addText(new StyledText(distLg, color, fontSize, fontStyle, multiline));
        multiline = false;
      }
      else if (element.getName().equals("next-significant-dist"))
      {
        String nextSignificantDist = TextUtil.formatDistance(routeManeuvers.getAheadDistance(currentEntity), true, NavConfig.baseScale, true, useShortFormatting, true);
        segments.addText(new StyledText(nextSignificantDist, color, fontSize, fontStyle, multiline));
        multiline = false;
      }      
      else
      {
        // The evaluator receives the renderer argument as passed in, along with the same flags,
        // entity and maneuver data.
        rulesEvaluator.applyRule(element, renderer, verbose, currentEntity, useShortFormatting, routeManeuvers);
      }
    }
    catch (NavException2 error)
    {
      // Only NavException2 is caught here; any other exception from a branch still propagates to
      // the caller.
      DebugLog.logThrowable(error, 1024L, (byte) 1);
    }
  }
  
  /**
   * Returns the field itself, not a copy. Every processElement call on this instance appends to
   * it, so a renderer reused for a second instruction keeps the earlier segments.
   */
  public FormattedTextList getSegments()
  {
    return segments;
  }
 
  private FormattedTextList segments = new FormattedTextList();
  /**
   * Style defaults apply to text that comes before any color or font node. A style node overwrites
   * them for the rest of this instance's life, including later calls.
   */
  private int color = 0x000000;
  /**
   * Pending line break for the next emitted segment. It is set by newline and by address nodes
   * that carry a multiline attribute.
   */
  private boolean multiline = false;
  private byte fontSize = 2;
  private byte fontStyle = 0x2;
}
