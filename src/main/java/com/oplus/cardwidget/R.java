package com.oplus.cardwidget;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int cardLoadingBgIcon = 2130968785;
        
        public static int cardLoadingBgIconCompVersion = 2130968786;
        
        public static int cardLoadingIcon = 2130968787;
        
        public static int cardLoadingIconCompVersion = 2130968788;
        
        public static int cardMinHeight = 2130968790;
        
        public static int cardMinWidth = 2130968791;
        
        public static int dependentPackage = 2130969535;
        
        public static int displayArea = 2130969548;
        
        public static int groupImage = 2130969736;
        
        public static int groupTitle = 2130969737;
        
        public static int launcherPreloadImage = 2130969873;
        
        public static int minUiEngineVer = 2130970050;
        
        public static int oplus_card_desc = 2130970120;
        
        public static int oplus_card_dragonfly_category = 2130970121;
        
        public static int oplus_card_dragonfly_secure = 2130970122;
        
        public static int oplus_card_is_dark_style = 2130970123;
        
        public static int oplus_card_miniapp_icon = 2130970124;
        
        public static int oplus_card_name = 2130970125;
        
        public static int oplus_card_protocol = 2130970126;
        
        public static int oplus_card_replaced_by_miniapp = 2130970127;
        
        public static int oplus_card_resizeable = 2130970128;
        
        public static int oplus_card_settingUrl = 2130970129;
        
        public static int oplus_card_show_when_locked = 2130970130;
        
        public static int oplus_card_size = 2130970131;
        
        public static int oplus_card_type = 2130970132;
        
        public static int previewImage = 2130970205;
        
        public static int previewImageNew = 2130970206;
        
        public static int priority = 2130970208;
        
        private attr() {
        }
    }

    public static final class id {
        public static int ASSISTANT_LAUNCHER = 2131296257;
        
        public static int ASSISTANT_ONLY = 2131296258;
        
        public static int JSON = 2131296266;
        
        public static int LAUNCHER_ONLY = 2131296267;
        
        public static int PROTOBUF = 2131296270;
        
        public static int dynamic = 2131296521;
        
        public static int four2four = 2131296558;
        
        public static int home = 2131296577;
        
        public static int lab = 2131296617;
        
        public static int n2four = 2131296731;
        
        public static int normal = 2131296747;
        
        public static int one2two = 2131296758;
        
        public static int two2four = 2131297073;
        
        public static int two2two = 2131297074;
        
        private id() {
        }
    }

    public static final class styleable {
        public static int AppCardWidgetProviderInfo_cardLoadingBgIcon;
        public static int AppCardWidgetProviderInfo_cardLoadingBgIconCompVersion;
        public static int AppCardWidgetProviderInfo_cardLoadingIcon;
        public static int AppCardWidgetProviderInfo_cardLoadingIconCompVersion;
        public static int AppCardWidgetProviderInfo_cardMinHeight;
        public static int AppCardWidgetProviderInfo_cardMinWidth;
        public static int AppCardWidgetProviderInfo_dependentPackage;
        public static int AppCardWidgetProviderInfo_displayArea;
        public static int AppCardWidgetProviderInfo_groupImage;
        public static int AppCardWidgetProviderInfo_groupTitle;
        public static int AppCardWidgetProviderInfo_launcherPreloadImage;
        public static int AppCardWidgetProviderInfo_minUiEngineVer;
        public static int AppCardWidgetProviderInfo_oplus_card_desc;
        public static int AppCardWidgetProviderInfo_oplus_card_dragonfly_category;
        public static int AppCardWidgetProviderInfo_oplus_card_dragonfly_secure;
        public static int AppCardWidgetProviderInfo_oplus_card_is_dark_style;
        public static int AppCardWidgetProviderInfo_oplus_card_miniapp_icon;
        public static int AppCardWidgetProviderInfo_oplus_card_name;
        public static int AppCardWidgetProviderInfo_oplus_card_protocol;
        public static int AppCardWidgetProviderInfo_oplus_card_replaced_by_miniapp;
        public static int AppCardWidgetProviderInfo_oplus_card_resizeable;
        public static int AppCardWidgetProviderInfo_oplus_card_settingUrl;
        public static int AppCardWidgetProviderInfo_oplus_card_show_when_locked;
        public static int AppCardWidgetProviderInfo_oplus_card_size;
        public static int AppCardWidgetProviderInfo_oplus_card_type;
        public static int AppCardWidgetProviderInfo_previewImage;
        public static int AppCardWidgetProviderInfo_previewImageNew;
        public static int AppCardWidgetProviderInfo_priority;
        public static int[] AppCardWidgetProviderInfo = {
            2130968785, 2130968786, 2130968787, 2130968788, 2130968790,
            2130968791, 2130969535, 2130969548, 2130969736, 2130969737,
            2130969873, 2130970050, 2130970120, 2130970121, 2130970122,
            2130970123, 2130970124, 2130970125, 2130970126, 2130970127,
            2130970128, 2130970129, 2130970130, 2130970131, 2130970132,
            2130970205, 2130970206, 2130970208
        };

        static {
            AppCardWidgetProviderInfo_cardLoadingBgIcon = 0;
            AppCardWidgetProviderInfo_cardLoadingBgIconCompVersion = 1;
            AppCardWidgetProviderInfo_cardLoadingIcon = 2;
            AppCardWidgetProviderInfo_cardLoadingIconCompVersion = 3;
            AppCardWidgetProviderInfo_cardMinHeight = 4;
            AppCardWidgetProviderInfo_cardMinWidth = 5;
            AppCardWidgetProviderInfo_dependentPackage = 6;
            AppCardWidgetProviderInfo_displayArea = 7;
            AppCardWidgetProviderInfo_groupImage = 8;
            AppCardWidgetProviderInfo_groupTitle = 9;
            AppCardWidgetProviderInfo_launcherPreloadImage = 10;
            AppCardWidgetProviderInfo_minUiEngineVer = 11;
            AppCardWidgetProviderInfo_oplus_card_desc = 12;
            AppCardWidgetProviderInfo_oplus_card_dragonfly_category = 13;
            AppCardWidgetProviderInfo_oplus_card_dragonfly_secure = 14;
            AppCardWidgetProviderInfo_oplus_card_is_dark_style = 15;
            AppCardWidgetProviderInfo_oplus_card_miniapp_icon = 16;
            AppCardWidgetProviderInfo_oplus_card_name = 17;
            AppCardWidgetProviderInfo_oplus_card_protocol = 18;
            AppCardWidgetProviderInfo_oplus_card_replaced_by_miniapp = 19;
            AppCardWidgetProviderInfo_oplus_card_resizeable = 20;
            AppCardWidgetProviderInfo_oplus_card_settingUrl = 21;
            AppCardWidgetProviderInfo_oplus_card_show_when_locked = 22;
            AppCardWidgetProviderInfo_oplus_card_size = 23;
            AppCardWidgetProviderInfo_oplus_card_type = 24;
            AppCardWidgetProviderInfo_previewImage = 25;
            AppCardWidgetProviderInfo_previewImageNew = 26;
            AppCardWidgetProviderInfo_priority = 27;
        }

        private styleable() {
        }
    }
}
