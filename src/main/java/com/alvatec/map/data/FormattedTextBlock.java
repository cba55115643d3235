package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.FormattedTextList;
import navbuilder.sdk.StyledText;

/**
 * This class includes a group of string to be displayed on the map. It also defines the string format information such as
 * color, font, size, style, alignment, etc. It is one part of a POI place.
 */
public class FormattedTextBlock implements NBIObject {

  private FormattedTextList block;

  /**
   * Constructs a FormattedTextBlock instance with native object
   * @param block native object block information
   */
  public FormattedTextBlock(Object block) {
    // A null argument yields an empty list, so the other methods never see a null block.
    if (block != null) {
      this.block = (FormattedTextList) block;
    }
    else {
      this.block = new FormattedTextList();
    }
  }

  /**
   * Adds the input formatted text to the end of the current list
   * @param text input formatted text to be added
   */
  public void addFormattedText(FormattedText text) {
    // The block holds the text's native object itself, so later changes to it appear in the block.
    block.addText((StyledText) text.getInternalObject());
  }

  /**
   * Gets an element from the current bank in accordance with the input index
   * @param index input index to get the element
   * @return formatted element on the map
   * @throws IndexOutOfBoundsException access formatted text with Index which is out of length
   */
  public FormattedText getFormattedText(int index) throws IndexOutOfBoundsException {
    // Valid indices run from 0 to getFormattedTextCount() minus 1, and a new wrapper is built on
    // every call.
    FormattedText text = new FormattedText(block.getTextAt(index));
    return text;
  }

  /**
   * Returns number of formatted text in this block.
   * @return number of formatted text in this block
   */
  public int getFormattedTextCount() {
    return block.getFormattedTextCount();
  }

  @Override
  public Object getInternalObject() {
    return block;
  }
}
