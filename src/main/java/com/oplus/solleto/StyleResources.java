package com.oplus.solleto;

/**
 * Each field holds a plain int ID. None is final, so any code can reassign one, and every later
 * reader then sees the new value.
 */
public abstract class StyleResources {
    /**
     * Names sort in ASCII order, capitals before lowercase, and the IDs rise with them: from
     * 2131820591 here up to 2131822226 for permission_panel_style.
     */
    public static int AppNoTitleTheme = 2131820591;
    public static int AppNoTitleTheme_CardList = 2131820592;
    public static int AppNoTitleTheme_SysInlineView = 2131820593;
    public static int AppTheme = 2131820594;
    public static int CrossLinkAlertStyle = 2131821046;
    public static int DarkForceStyle = 2131821048;
    public static int IntroContentStyle = 2131821057;
    public static int IntroTitleStyle = 2131821058;
    public static int NewTipsContentStyle = 2131821080;
    public static int SolleToContentTitleStyle = 2131821081;
    public static int SolleToPannelSubtitleStyle = 2131821082;
    public static int SolleToPannelTitleStyle = 2131821083;
    public static int Preference_COUI_COUIRadioPreference = 2131821113;
    public static int TipsContentStyle = 2131821669;
    public static int TipsHintStyle = 2131821670;
    public static int TipsTitleStyle = 2131821671;
    public static int VerifyDarkDialog = 2131821672;
    public static int VerticalButStyle = 2131821673;
    public static int WithMacSharePadStyle = 2131822176;
    public static int WithMacShareStyle = 2131822177;
    public static int activityAnim = 2131822178;
    public static int background_transparence_style = 2131822179;
    public static int dialogAnim = 2131822222;
    public static int grantActivityTransparent = 2131822223;
    public static int helpPageImageStyle = 2131822224;
    public static int helpPageTextViewStyle = 2131822225;
    public static int permission_panel_style = 2131822226;
}
