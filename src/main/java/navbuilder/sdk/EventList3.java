/*
 * Holds a label, three independent boolean flags, an ordered list of BaseItem segments and a list
 * of TextCode notes. Segments are stored and read in insertion order.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class EventList3 {
    private String label;
    private boolean flagA;
    private boolean flagB;
    private boolean flagC;
    private Vector segments;
    private Vector notes;

    /**
     * Only notes is created here; segments stays null, so addSegment, getSegment and getSize need
     * an instance built with the BaseItem constructor.
     */
    public EventList3() {
        this.flagA = false;
        this.flagB = false;
        this.flagC = false;
        this.label = null;
        this.notes = new Vector();
    }

    /**
     * Seeds the segment list with one element, so getSize returns 1 right after construction.
     */
    public EventList3(BaseItem segment) {
        this.flagA = false;
        this.flagB = false;
        this.flagC = false;
        this.label = null;
        this.notes = new Vector();
        this.segments = new Vector();
        this.segments.addElement(segment);
    }

    public final void addNote(TextCode note) {
        this.notes.addElement(note);
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setFlagA(boolean value) {
        this.flagA = value;
    }

    public final void setFlagB(boolean value) {
        this.flagB = value;
    }

    public final void setFlagC(boolean value) {
        this.flagC = value;
    }

    /**
     * Vector.elementAt throws for an index below 0 or at or past getSize.
     */
    public final BaseItem getSegment(int index) throws IndexOutOfBoundsException {
        return (BaseItem)this.segments.elementAt(index);
    }

    public final void addSegment(BaseItem segment) {
        this.segments.addElement(segment);
    }

    public final int getSize() {
        return this.segments.size();
    }

    public final boolean isFlagA() {
        return this.flagA;
    }

    public final boolean isFlagB() {
        return this.flagB;
    }

    public final boolean isFlagC() {
        return this.flagC;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * Returns the live notes vector rather than a copy, so changes by the caller show up in this
     * object.
     */
    public final Vector getNotes() {
        return this.notes;
    }
}
