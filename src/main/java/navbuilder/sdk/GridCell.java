package navbuilder.sdk;

/**
 * A grid map cell
 */

public class GridCell extends BaseItem
{

    /**
     * Size of individual gridcells.
     */

    private int gridSize;

    /**
     * Corresponds to longitude.
     */

    private int gridX;

    /**
     * Corresponds to latitude.
     */

    private int gridY;
    /**
     * Create a grid cell with the given details
     * 
     * @param x the grid x
     * @param y the grid y
     * @param size the grid size
     * @param type the item type.
     */

    public GridCell(int x, int y, int size, int type)
    {
        // The type goes to BaseItem; x, y and size are stored as given, with no range check.
        super(type);
        gridX = x;
        gridY = y;
        gridSize = size;
    }

    /**
     * @return Dimension of individual grid cell.
     */

    public final int getGridSize()
    {
        // The size is in the same units as gridX and gridY.
        return gridSize;
    }

    /**
     * @return a value that is analogous to longitude.
     */

    public final int getGridX()
    {
        return gridX;
    }

    /**
     * @return a value that is analogous to latitude.
     */

    public final int getGridY()
    {
        return gridY;
    }
}
