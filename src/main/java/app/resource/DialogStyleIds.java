package app.resource;

/**
 * 弹窗样式ID
 */
public abstract class DialogStyleIds {
   
   /**
    * These fields are not final, so they are not compile-time constants. Callers read the current
    * value at run time instead of having it inlined, and a changed value here takes effect without
    * recompiling them.
    */
   public static int AlertController = 2131820544;
   
   public static int AlertDialog = 2131820545;
   
   public static int AlertDialogBuildStyle = 2131820553;
   
   public static int AlertDialogBuildStyle_Bottom = 2131820554;
   
   public static int AlertDialogBuildStyle_BottomAssignment = 2131820558;
   
   public static int AlertDialogBuildStyle_BottomAssignment_NoFlag = 2131820559;
   
   public static int AlertDialogBuildStyle_BottomWarning = 2131820560;
   
   public static int AlertDialogBuildStyle_BottomWarning_ListDialog = 2131820561;
   
   /**
    * Fields are listed alphabetically, not by value, so numbers do not ascend down the file: this
    * one (2131820555) follows AlertDialogBuildStyle_BottomWarning_ListDialog (2131820561). Look up
    * a value by its name, never by its position.
    */
   public static int AlertDialogBuildStyle_Bottom_ListDialog = 2131820555;
   
   public static int AlertDialogBuildStyle_Bottom_ListDialog_Tiny = 2131820556;
   
   public static int AlertDialogBuildStyle_Bottom_Tiny = 2131820557;
   
   public static int AlertDialogBuildStyle_Center = 2131820562;
   
   public static int AlertDialogBuildStyle_Center_ListDialog = 2131820563;
   
   public static int AlertDialogBuildStyle_Center_ListDialog_Tiny = 2131820564;
   
   public static int AlertDialogBuildStyle_Center_Rotate = 2131820565;
   
   public static int AlertDialogBuildStyle_Center_Tiny = 2131820566;
   
   public static int AlertDialogBuildTheme = 2131820567;
   
   public static int AlertDialogCustomImageViewStyle = 2131820568;
   
   /**
    * The AlertDialog_ entries follow the same pattern. They come after the AlertDialogBuild ones
    * in name order yet hold lower values, 2131820548 to 2131820552 against 2131820553 upward.
    */
   public static int AlertDialog_AppCompatSupport_Light = 2131820548;
   
   public static int AlertDialog_COUI = 2131820549;
   
   public static int AlertDialog_Style = 2131820550;
   
   public static int AlertDialog_Style_Dark = 2131820551;
   
   public static int AlertDialog_Style_Light = 2131820552;
   
   public static int Animation_COUI_ActivityDialog = 2131820575;
   
   public static int Animation_COUI_Dialog = 2131820576;
   
   public static int Animation_COUI_DialogListWindow = 2131820579;
   
   public static int Animation_COUI_Dialog_Alpha = 2131820577;
   
   public static int Animation_COUI_Dialog_AutoShowKeyboard = 2131820578;
   
   public static int BaseActivityDialog = 2131820883;
   
   public static int Base_AlertDialog_AppCompatSupport = 2131820598;
   
   /**
    * This single int shares its name with the COUIAlertDialog int[] in DialogAttributeIds. The two
    * hold unrelated values, so a static import of both names would clash; check which one a caller
    * means.
    */
   public static int COUIAlertDialog = 2131820885;
   
   public static int COUIAlertDialogBottomButton = 2131820907;
   
   public static int COUIAlertDialogBottomButtonDivider = 2131820911;
   
   public static int COUIAlertDialogBottomButtonDivider_Tiny = 2131820912;
   
   public static int COUIAlertDialogBottomButtonNewNormal = 2131820913;
   
   public static int COUIAlertDialogBottomButtonNewNormal_Last = 2131820914;
   
   public static int COUIAlertDialogBottomButtonNewNormal_Recommend = 2131820915;
   
   public static int COUIAlertDialogBottomButtonNewNormal_Recommend_Normal = 2131820916;
   
   public static int COUIAlertDialogBottomButton_Bottom = 2131820908;
   
   public static int COUIAlertDialogBottomButton_Bottom_Last = 2131820909;
   
   public static int COUIAlertDialogBottomButton_Bottom_Tiny = 2131820910;
   
   public static int COUIAlertDialogClipCornerLayoutStyle = 2131820917;
   
   public static int COUIAlertDialogContentPanelStyle = 2131820918;
   
   public static int COUIAlertDialogCustomPanelStyle = 2131820919;
   
   public static int COUIAlertDialogCustomStyle = 2131820920;
   
   public static int COUIAlertDialogIconStyle = 2131820921;
   
   public static int COUIAlertDialogLayoutStyle = 2131820922;
   
   public static int COUIAlertDialogLayoutStyle_Bottom = 2131820923;
   
   public static int COUIAlertDialogLayoutStyle_Rotate = 2131820924;
   
   public static int COUIAlertDialogLayoutStyle_Tiny = 2131820925;
   
   public static int COUIAlertDialogLinearLayoutStyle = 2131820926;
   
   public static int COUIAlertDialogListPanelStyle = 2131820927;
   
   public static int COUIAlertDialogMessageScrollViewStyle = 2131820928;
   
   public static int COUIAlertDialogMessageStyle = 2131820929;
   
   public static int COUIAlertDialogMessageStyle_Tiny = 2131820930;
   
   public static int COUIAlertDialogTinyButton = 2131820931;
   
   public static int COUIAlertDialogTinyButton_Last = 2131820932;
   
   public static int COUIAlertDialogTinyButton_Normal = 2131820933;
   
   public static int COUIAlertDialogTitleScrollViewStyle = 2131820934;
   
   public static int COUIAlertDialogTitleStyle = 2131820935;
   
   public static int COUIAlertDialogTitleStyle_Tiny = 2131820936;
   
   public static int COUIAlertDialogTitleTemplateStyle = 2131820937;
   
   public static int COUIAlertDialogTitleTemplateStyle_Tiny = 2131820938;
   
   public static int COUIAlertDialogTopPanelStyle = 2131820939;
   
   /**
    * Every value in this class is distinct, so one style can be told apart from another by
    * equality alone. Keep it that way when adding an entry.
    */
   public static int COUIAlertDialog_Bottom = 2131820886;
   
   public static int COUIAlertDialog_BottomAssignment = 2131820888;
   
   public static int COUIAlertDialog_BottomAssignment_NoFlag = 2131820889;
   
   public static int COUIAlertDialog_BottomWarning = 2131820890;
   
   public static int COUIAlertDialog_Bottom_Tiny = 2131820887;
   
   public static int COUIAlertDialog_Center = 2131820891;
   
   public static int COUIAlertDialog_Center_Rotate = 2131820892;
   
   public static int COUIAlertDialog_Center_Tiny = 2131820893;
   
   public static int COUIAlertDialog_Custom = 2131820894;
   
   public static int COUIAlertDialog_List = 2131820895;
   
   public static int COUIAlertDialog_List_Bottom = 2131820896;
   
   public static int COUIAlertDialog_List_Bottom_Tiny = 2131820897;
   
   public static int COUIAlertDialog_List_Tiny = 2131820898;
   
   public static int COUIAlertDialog_Progress = 2131820899;
   
   public static int COUIAlertDialog_Progress_Cancelable = 2131820900;
   
   public static int COUIAlertDialog_Rotate = 2131820901;
   
   public static int COUIAlertDialog_Rotating = 2131820902;
   
   public static int COUIAlertDialog_Rotating_Cancelable = 2131820903;
   
   public static int COUIAlertDialog_Security = 2131820904;
   
   public static int COUIAlertDialog_Security_Bottom = 2131820905;
   
   public static int COUIAlertDialog_SingleEdit = 2131820906;
   
   public static int COUIDialogAnimation = 2131820948;
   
   public static int COUIDialogTextAppearance = 2131820949;
   
   public static int COUIDialogTextAppearance_Title = 2131820950;
   
   public static int COUIDialogTextAppearance_Title_Tiny = 2131820951;
   
   public static int DefaultDialogItemTextStyle = 2131821054;
   
   public static int DialogWindowTitle = 2131821055;
   
   public static int DialogWindowTitle_COUI = 2131821056;
   
   /**
    * This is not the same style as DialogWindowTitle_COUI despite the similar name; their values
    * are 2131821320 and 2131821056.
    */
   public static int TextAppearance_COUI_DialogWindowTitle = 2131821320;
   
   public static int Theme_COUI_ActivityDialog = 2131821434;
   
   public static int Theme_COUI_Dialog = 2131821446;
   
   public static int Theme_COUI_Dialog_Alert = 2131821447;
   
   public static int Theme_COUI_Dialog_Alert_Share = 2131821448;
   
   public static int Theme_COUI_Green_Alert = 2131821450;
   
   public static int Theme_COUI_Green_COUIBottomSheetDialog = 2131821451;
}
