/*
 * Mutable pair of integer x and y coordinates, both zero until set.
 */
package navbuilder.sdk;

public final class GridPoint {
    private int x;
    private int y;

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }
}
