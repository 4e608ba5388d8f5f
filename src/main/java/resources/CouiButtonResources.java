package resources;

public abstract class CouiButtonResources {

  public static int coui_vertical_btn_margin_top = 2131166347;
  public static int coui_horizontal_btn_padding = 2131165779;
  public static int coui_horizontal_btn_margin = 2131165778;
  public static int coui_horizontal_single_btn_margin = 2131165780;
  public static int coui_medium_btn_width = 2131165911;
  public static int coui_medium_btn_min_width = 2131165910;
  public static int coui_larger_btn_height = 2131165843;
  public static int coui_larger_btn_width = 2131165844;
  public static int coui_small_btn_padding_horizontal = 2131166183;
  public static int coui_small_btn_padding_victical = 2131166184;
  public static int coui_single_larger_window_screen = 2131166181;
  public static int coui_btn_padding_horizontal = 2131165482;
  public static int coui_btn_group_text_size = 2131165479;
  public static int coui_btn_group_small_text_size = 2131165478;
  public static int coui_btn_group_small_single_text_size = 2131165477;
  public static int coui_three_btn_text_margin_top = 2131166261;
  public static int coui_small_single_btn_padding_horizontal = 2131166185;
  public static int coui_double_btn_text_margin_top = 2131165663;
  public static int coui_double_btn_margin_top = 2131165662;
  public static int coui_medium_btn_height = 2131165909;
  public static int coui_loading_btn_circle_radius = 2131165870;
  public static int coui_loading_btn_circle_spacing = 2131165871;
}
