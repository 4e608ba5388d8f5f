package ui.grid.res;

/**
 * Attribute ID arrays with the index constants used to read them from a TypedArray. Each index
 * names a position in the array above it, so reordering an array breaks every index that follows.
 */
public abstract class GridStyleables {
    /**
     * IDs are in ascending order, which obtainStyledAttributes relies on when matching attributes.
     */
    public static int[] COUIGridLayout = {2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130969201, 2130969484, 2130969733, 2130970031, 2130970046, 2130970304};
    public static int COUIGridLayout_childGridNumber = 0;
    public static int COUIGridLayout_childHeight = 1;
    public static int COUIGridLayout_childMinHeight = 2;
    public static int COUIGridLayout_childMinWidth = 3;
    public static int COUIGridLayout_childWidth = 4;
    public static int COUIGridLayout_couiHorizontalGap = 5;
    public static int COUIGridLayout_couiVerticalGap = 6;
    public static int COUIGridLayout_gridMarginType = 7;
    public static int COUIGridLayout_maxHorizontalGap = 8;
    public static int COUIGridLayout_minHorizontalGap = 9;
    /**
     * Index 10 reads the eleventh and last entry; any new attribute shifts the indices after its
     * sorted position.
     */
    public static int COUIGridLayout_specificType = 10;

    /**
     * Same IDs as COUIGridLayout, so the indices below match that block one for one.
     */
    public static int[] COUIGridRecyclerView = {2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130969201, 2130969484, 2130969733, 2130970031, 2130970046, 2130970304};
    public static int COUIGridRecyclerView_childGridNumber = 0;
    public static int COUIGridRecyclerView_childHeight = 1;
    public static int COUIGridRecyclerView_childMinHeight = 2;
    public static int COUIGridRecyclerView_childMinWidth = 3;
    public static int COUIGridRecyclerView_childWidth = 4;
    public static int COUIGridRecyclerView_couiHorizontalGap = 5;
    public static int COUIGridRecyclerView_couiVerticalGap = 6;
    public static int COUIGridRecyclerView_gridMarginType = 7;
    public static int COUIGridRecyclerView_maxHorizontalGap = 8;
    public static int COUIGridRecyclerView_minHorizontalGap = 9;
    public static int COUIGridRecyclerView_specificType = 10;

    /**
     * The FrameLayout, LinearLayout and RelativeLayout arrays hold the same six IDs, so their
     * indices line up with these.
     */
    public static int[] COUIPercentWidthConstraintLayout = {2130969734, 2130969825, 2130970148, 2130970153, 2130970168, 2130970169};
    public static int COUIPercentWidthConstraintLayout_gridNumber = 0;
    public static int COUIPercentWidthConstraintLayout_isParentChildHierarchy = 1;
    public static int COUIPercentWidthConstraintLayout_paddingSize = 2;
    public static int COUIPercentWidthConstraintLayout_paddingType = 3;
    public static int COUIPercentWidthConstraintLayout_percentIndentEnabled = 4;
    public static int COUIPercentWidthConstraintLayout_percentMode = 5;
    /**
     * The _Layout arrays hold two entries; only indices 0 and 1 are valid.
     */
    public static int[] COUIPercentWidthConstraintLayout_Layout = {2130969935, 2130969939};
    public static int COUIPercentWidthConstraintLayout_Layout_layout_gridNumber = 0;
    public static int COUIPercentWidthConstraintLayout_Layout_layout_percentMode = 1;

    public static int[] COUIPercentWidthFrameLayout = {2130969734, 2130969825, 2130970148, 2130970153, 2130970168, 2130970169};
    public static int COUIPercentWidthFrameLayout_gridNumber = 0;
    public static int COUIPercentWidthFrameLayout_isParentChildHierarchy = 1;
    public static int COUIPercentWidthFrameLayout_paddingSize = 2;
    public static int COUIPercentWidthFrameLayout_paddingType = 3;
    public static int COUIPercentWidthFrameLayout_percentIndentEnabled = 4;
    public static int COUIPercentWidthFrameLayout_percentMode = 5;
    public static int[] COUIPercentWidthFrameLayout_Layout = {2130969935, 2130969939};
    public static int COUIPercentWidthFrameLayout_Layout_layout_gridNumber = 0;
    public static int COUIPercentWidthFrameLayout_Layout_layout_percentMode = 1;

    public static int[] COUIPercentWidthLinearLayout = {2130969734, 2130969825, 2130970148, 2130970153, 2130970168, 2130970169};
    public static int COUIPercentWidthLinearLayout_gridNumber = 0;
    public static int COUIPercentWidthLinearLayout_isParentChildHierarchy = 1;
    public static int COUIPercentWidthLinearLayout_paddingSize = 2;
    public static int COUIPercentWidthLinearLayout_paddingType = 3;
    public static int COUIPercentWidthLinearLayout_percentIndentEnabled = 4;
    public static int COUIPercentWidthLinearLayout_percentMode = 5;
    public static int[] COUIPercentWidthLinearLayout_Layout = {2130969935, 2130969939};
    public static int COUIPercentWidthLinearLayout_Layout_layout_gridNumber = 0;
    public static int COUIPercentWidthLinearLayout_Layout_layout_percentMode = 1;

    /**
     * Differs from the other percent-width arrays only at index 0, which holds a different first
     * attribute.
     */
    public static int[] COUIPercentWidthListView = {2130969236, 2130969825, 2130970148, 2130970153, 2130970168, 2130970169};
    public static int COUIPercentWidthListView_couiListGridNumber = 0;
    public static int COUIPercentWidthListView_isParentChildHierarchy = 1;
    public static int COUIPercentWidthListView_paddingSize = 2;
    public static int COUIPercentWidthListView_paddingType = 3;
    public static int COUIPercentWidthListView_percentIndentEnabled = 4;
    public static int COUIPercentWidthListView_percentMode = 5;

    /**
     * Only four entries, so indices 0 to 3 are valid; percentIndentEnabled and percentMode have no
     * index here.
     */
    public static int[] COUIPercentWidthRecyclerView = {2130969285, 2130969825, 2130970148, 2130970153};
    public static int COUIPercentWidthRecyclerView_couiRecyclerGridNumber = 0;
    public static int COUIPercentWidthRecyclerView_isParentChildHierarchy = 1;
    public static int COUIPercentWidthRecyclerView_paddingSize = 2;
    public static int COUIPercentWidthRecyclerView_paddingType = 3;

    public static int[] COUIPercentWidthRelativeLayout = {2130969734, 2130969825, 2130970148, 2130970153, 2130970168, 2130970169};
    public static int COUIPercentWidthRelativeLayout_gridNumber = 0;
    public static int COUIPercentWidthRelativeLayout_isParentChildHierarchy = 1;
    public static int COUIPercentWidthRelativeLayout_paddingSize = 2;
    public static int COUIPercentWidthRelativeLayout_paddingType = 3;
    public static int COUIPercentWidthRelativeLayout_percentIndentEnabled = 4;
    public static int COUIPercentWidthRelativeLayout_percentMode = 5;
    public static int[] COUIPercentWidthRelativeLayout_Layout = {2130969935, 2130969939};
    public static int COUIPercentWidthRelativeLayout_Layout_layout_gridNumber = 0;
    public static int COUIPercentWidthRelativeLayout_Layout_layout_percentMode = 1;

}
