package ui.grid.res;

/**
 * Resource IDs looked up at runtime; each value must equal the ID the resource build assigned to
 * that name.
 */
public abstract class GridDimens {
    public static int coui_fragment_gap_width = 2131165709;
    public static int coui_main_fragment_max_width = 2131165903;
    public static int coui_main_fragment_min_width = 2131165904;

    public static int grid_guide_column_card_margin_end = 2131166425;
    public static int grid_guide_column_card_margin_start = 2131166426;
    public static int grid_guide_column_default_margin_end = 2131166427;
    public static int grid_guide_column_default_margin_start = 2131166428;
    public static int grid_guide_column_gap = 2131166429;
}
