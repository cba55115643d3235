package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.Location2;
import navbuilder.sdk.PhoneNumber;
import navbuilder.sdk.StyledText;

/**
 * This class contains string to be displayed on map. It also provides string format information, like
 * alignment, font, mapLocation, style, etc. It is the minimum unit in FormattedTextBlock
 */
public class FormattedText implements NBIObject {

  /**
   * Bold style
   */
  public static final byte BOLD_STYLE = 1;

  /**
   * Italic style
   */
  public static final byte ITALIC_STYLE = 3;

  /**
   * Large font size
   */
  public static final byte LARGE_SIZE = 3;

  /**
   * Normal font size
   */
  public static final byte NORMAL_SIZE = 2;

  /**
   * Normal style
   */
  public static final byte NORMAL_STYLE = 2;

  /**
   * String value indicating a newline
   */
  public static final String NEW_LINE = " ";

  /**
   * Small font size
   */
  public static final byte SMALL_SIZE = 1;

  /**
   * Remains null after the no-argument constructor, in which case every getter throws
   * NullPointerException.
   */
  private StyledText text;

  /**
   * Construct a dummy FormattedText instance
   */
  public FormattedText() {
    super();
  }

  /**
   * Constructs a FormattedText instance for location using parameters
   * @param ref reference location
   * @param color color of text
   * @param fontSize size of font
   * @param fontStyle style of font
   * @param isNewLine flag for newline
   */
  public FormattedText(MapLocation ref, int color, byte fontSize, byte fontStyle, boolean isNewLine) {
    super();
    // A null ref throws NullPointerException here, and so do the other reference-taking
    // constructors.
    text = new StyledText((Location2) ref.getInternalObject(), color, fontSize, fontStyle, isNewLine);
  }

  /**
   * Constructs a FormattedText instance for phone using parameters
   * @param eventRef phone number referenced by the text
   * @param color color of text
   * @param fontSize size of font
   * @param fontStyle style of font
   * @param isNewLine flag for newline
   */
  public FormattedText(Phone eventRef, int color, byte fontSize, byte fontStyle, boolean isNewLine) {
    super();
    text = new StyledText((PhoneNumber) eventRef.getInternalObject(), color, fontSize, fontStyle, isNewLine);
  }

  /**
   * Constructs a FormattedText instance for route options
   * @param poiRef route options referenced by the text
   * @param color color of text
   * @param fontSize size of font
   * @param fontStyle style of font
   * @param isNewLine flag for newline
   */
  public FormattedText(RouteOptions poiRef, int color, byte fontSize, byte fontStyle, boolean isNewLine) {
    super();
    text = new StyledText((navbuilder.sdk.RouteOptions)  poiRef.getInternalObject(), color, fontSize, fontStyle, isNewLine);
  }

  /**
   * Constructs a FormattedText wrapping the given internal object
   * @param internalText derived internal object
   */
  public FormattedText(Object internalText) {
    super();
    text = (StyledText) internalText;
  }

  /**
   * Constructs a FormattedText instance using text content parameters
   * @param text text content of formatted text
   * @param color color of text
   * @param fontSize size of font
   * @param fontStyle style of font
   * @param isNewLine flag for newline
   */
  public FormattedText(String text, int color, byte fontSize, byte fontStyle, boolean isNewLine) {
    super();
    this.text = new StyledText(text, color, fontSize, fontStyle, isNewLine);
  }

  /**
   * Constructs a FormattedText instance using string fields
   * @param _text string to be displayed
   * @param color color of text
   * @param href text of anchor
   * @param isNewLine flag for newline
   */
  public FormattedText(String _text, int color, String href, boolean isNewLine) {
    super();
    text = new StyledText(_text, color , href, isNewLine);
  }

  /**
   * Gets the specified font size from the input string
   * @param fontSize size of font
   * @return the specified font size
   */
  public static byte getFontSize(String fontSize) {
    // Matches substrings, so "extra-large" maps to LARGE_SIZE and anything unrecognised maps to
    // NORMAL_SIZE. A null argument throws NullPointerException.
    fontSize = fontSize.toLowerCase();
    return fontSize.indexOf("large") >= 0 ? LARGE_SIZE : (fontSize.indexOf("small") >= 0 ? SMALL_SIZE : NORMAL_SIZE);
  }

  /**
   * Gets the specified font style from the input string
   * @param fontStyle size of font style
   * @return the specified font style
   */
  public static byte getFontStyle(String fontStyle) {
    fontStyle = fontStyle.toLowerCase();
    // Bold wins when both words occur, so "bold italic" maps to BOLD_STYLE.
    return fontStyle.indexOf("bold") >= 0 ? BOLD_STYLE : ( fontStyle.indexOf("italic") >= 0 ?
        ITALIC_STYLE : NORMAL_STYLE);
  }

  /**
   * Gets the color of the text part.
   * @return the color of the text
   */
  public int getColor() {
    return text.getColor();
  }

  /**
   * Returns the font size of the text part.
   * @return the size of the font
   */
  public byte getFontSize() {
    return text.getFontSize();
  }

  /**
   * Returns the font style of the text part.
   * @return the style of the font
   */
  public byte getFontStyle() {
    return text.getFontStyle();
  }

  /**
   * Gets the HREF of the text part.
   * @return the HREF target
   */
  public String getHref() {
    return text.getHref();
  }

  /**
   * Gets the internal object of this
   * @return internal object
   */
  @Override
  public Object getInternalObject() {
    return text;
  }

  /**
   * Gets the location of the text part.
   * @return NB location link
   */
  public MapLocation getLocation() {
    // Returns null when the text carries no location, and the same holds for the phone and route
    // getters.
    return text.getRef() == null ? null : new MapLocation(text.getRef());
  }

  /**
   * Gets the phone number of the text part.
   * @return the phone number
   */
  public Phone getPhoneNumber() {
    return text.getEventRef() == null ? null : new Phone(text.getEventRef());
  }

  /**
   * Gets the route options of the text part.
   * @return route options link
   */
  public RouteOptions getRouteSettings() {
    return text.getPoiRef() == null ? null : new RouteOptions(text.getPoiRef());
  }

  /**
   * Gets the string displayed
   * @return the string displayed
   */
  public String getText() {
    return text.getText();
  }

  /**
   * Gets the information about whether the text part is in a new line.
   * @return true if this formatted text block is in a new line
   *         otherwise false
   */
  public boolean isNewLine() {
    return text.isNewLine();
  }
}
