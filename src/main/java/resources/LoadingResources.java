package resources;

public abstract class LoadingResources {

  public static int loading_button_dots = 2131755276;
}
