package ui.grid.res;

/**
 * Each value must equal the ID the resource build assigned.
 */
public abstract class GridIds {
    public static int grid_guide_column_bottom_sheet_dialog = 2131361822;
    public static int grid_guide_column_preference = 2131361823;
    public static int grid_percent_card_list_flag = 2131361824;
    public static int grid_percent_list_flag = 2131361825;
}
