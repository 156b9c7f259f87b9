package com.qualaro.widget.gridview;

/**
 * Sizes of the product grids, set at start from the screen.
 */
public class GridConfig {

    /**
     * Width in px of a cell of a two-column grid.
     */
    public static int itemWidth;
}
