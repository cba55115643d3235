/*
 * Mutable holder for a start index, an end index and a total count, with getters, setters and a
 * space-separated text form.
 */
package navbuilder.sdk;

public final class IndexRange {
    private int total;
    private int start;
    private int end;

    /**
     * All three values start at 0.
     */
    public IndexRange() {
    }

    /**
     * The total is left at 0 until setTotal is called.
     */
    public IndexRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public final int getEnd() {
        return this.end;
    }

    public final int getStart() {
        return this.start;
    }

    public final int getTotal() {
        return this.total;
    }

    public final void setEnd(int end) {
        this.end = end;
    }

    public final void setStart(int start) {
        this.start = start;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    @Override
    public final String toString() {
        // For example, start 10, end 19 and total 50 print as "10 19 50".
        return new StringBuffer().append(this.start).append(" ").append(this.end).append(" ").append(this.total).toString();
    }
}
