package app.resource;

/**
 * 弹窗样式属性ID
 */
public abstract class DialogAttributeIds {
   
   /**
    * Each constant prefixed COUIAlertDialogBuilder_ is a position in the COUIAlertDialogBuilder
    * array below. Index 0 picks 16842927 and index 10 picks 2130970593, the last of its 11
    * entries.
    */
   public static int COUIAlertDialogBuilder_android_gravity = 0;
   
   public static int COUIAlertDialogBuilder_contentMaxHeight = 1;
   
   public static int COUIAlertDialogBuilder_contentMaxWidth = 2;
   
   public static int COUIAlertDialogBuilder_customContentLayout = 3;
   
   public static int COUIAlertDialogBuilder_hasLoading = 4;
   
   public static int COUIAlertDialogBuilder_isAssignMentLayout = 5;
   
   public static int COUIAlertDialogBuilder_isCustomStyle = 6;
   
   public static int COUIAlertDialogBuilder_isForceCenterStyleInLargeScreen = 7;
   
   public static int COUIAlertDialogBuilder_isNeedToAdaptMessageAndList = 8;
   
   public static int COUIAlertDialogBuilder_isTinyDialog = 9;
   
   public static int COUIAlertDialogBuilder_windowAnimStyle = 10;
   
   /**
    * Indices restart at 0 for each array, so the same number means a different attribute under a
    * different prefix.
    */
   public static int COUIAlertDialogClipCornerLinearLayout_clip_radius = 0;
   
   public static int COUIAlertDialogMaxLinearLayout_clip_radius_root = 0;
   
   public static int COUIAlertDialogMaxLinearLayout_maxHeight = 1;
   
   public static int COUIAlertDialogMaxLinearLayout_maxWidth = 2;
   
   public static int COUIAlertDialog_android_layout = 0;
   
   public static int COUIAlertDialog_buttonIconDimen = 1;
   
   public static int COUIAlertDialog_buttonPanelSideLayout = 2;
   
   public static int COUIAlertDialog_layoutBackgroundTint = 3;
   
   public static int COUIAlertDialog_listItemLayout = 4;
   
   public static int COUIAlertDialog_listLayout = 5;
   
   public static int COUIAlertDialog_multiChoiceItemLayout = 6;
   
   public static int COUIAlertDialog_showTitle = 7;
   
   public static int COUIAlertDialog_singleChoiceItemLayout = 8;
   
   public static int COUIButtonBarLayout_buttonBarDividerSize = 0;
   
   public static int COUIButtonBarLayout_buttonBarShowDivider = 1;
   
   public static int COUIButtonBarLayout_forceVertical = 2;
   
   public static int COUIButtonBarLayout_verNegButVerPaddingOffset = 3;
   
   /**
    * Entries in each array ascend. Inserting one shifts every later position, and the index
    * constants with the matching prefix above must be renumbered to match.
    */
   public static int[] COUIAlertDialog = new int[] {16842994, 2130968770, 2130968773, 2130969875, 2130969956, 2130969957, 2130970097, 2130970285, 2130970293};
   
   public static int[] COUIAlertDialogBuilder = new int[] {16842927, 2130968949, 2130968950, 2130969514, 2130969742, 2130969810, 2130969814, 2130969817, 2130969824, 2130969830, 2130970593};
   
   public static int[] COUIAlertDialogClipCornerLinearLayout = new int[] {2130968845};
   
   public static int[] COUIAlertDialogMaxLinearLayout = new int[] {2130968846, 2130970030, 2130970038};
   
   public static int[] COUIButtonBarLayout = new int[] {2130968760, 2130968764, 2130969724, 2130970576};
}
