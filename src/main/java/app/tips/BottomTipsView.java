package app.tips;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oplus.solleto.DrawableResources;
import com.oplus.solleto.IdResources;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.StringResources;
import com.oplus.solleto.ui.HelpActivity;
import com.oplus.solleto.ui.RecommendCardView;
import com.oplus.solleto.ui.tap.SingleRecommendCardView;
import com.oplus.solleto.ui.tap.SingleTapWithCardView;
import com.oplus.solleto.ui.tap.TapWithIOSRecommendCardView;
import com.oplus.solleto.ui.tap.TapWithSuperTouchView;

import app.permission.IosIntroDialog;

import app.share.ActivityExtsKt;
import app.share.AppFeatures;
import app.share.DeviceUtil;
import app.share.IntentUtils;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.TextUtil;
import app.share.VersionUtils;

/**
 * Stateless singleton that fills the bottom tips area of a share screen. It chooses one ViewStub,
 * inflates it and binds its cards. It holds no fields, so INSTANCE may be used from any screen
 * that owns a matching layout. Every lookup is null-checked, so a layout that lacks a view simply
 * skips that part.
 */
public final class BottomTipsView {

    private static final String TAG = "WithBottomTipsView";

    public static final BottomTipsView INSTANCE = new BottomTipsView();

    private BottomTipsView() {
    }

    /**
     * Fills the single iOS card. The text is built in up to three steps, and each later step
     * replaces the earlier content entirely. First comes the default with oppo_oplus_name. Next,
     * isRealme() or isExpVersion() swaps in ios_app_name. Last, the export build replaces the
     * whole text with the apply-device description.
     */
    public void setupIosTipsText(View container) {
        int contentResId;
        if (DeviceUtil.isTablet()) {
            contentResId = StringResources.ios_tip_pad_content1;
        } else {
            contentResId = StringResources.ios_single_tip_new_content1;
        }
        // how_to_install is passed as the last format argument. It is also used below as linkText,
        // so the link text is part of content.
        String content = container.getContext().getString(contentResId) + "\n" + container.getContext().getString(StringResources.ios_single_tip_new_content2, container.getContext().getString(StringResources.oppo_oplus_name), container.getContext().getString(StringResources.how_to_install));
        if (DeviceUtil.isRealme() || DeviceUtil.isExpVersion()) {
            SolleToLog.logDebug(TAG,"isRealme or isExVersion");
            content = container.getContext().getString(contentResId) + "\n" + container.getContext().getString(StringResources.ios_single_tip_new_content2, container.getContext().getString(StringResources.ios_app_name), container.getContext().getString(StringResources.how_to_install));
        }
        String linkText = container.getContext().getString(StringResources.how_to_install);
        // When this is true, the text built above is discarded. The inner check always holds here,
        // so on the export build the description always carries ios_app_name.
        if (DeviceUtil.isExpVersion()) {
            TextView title = container.findViewById(IdResources.title_ios);
            if (title != null) {
                // This is the setText(int) overload, so the resource is resolved by the TextView
                // itself.
                title.setText(StringResources.str_with_apply_device_share);
            }
            content = container.getContext().getString(StringResources.str_with_apply_device_share_desc, container.getContext().getString(StringResources.oppo_oplus_name), container.getContext().getString(StringResources.how_to_install));

            if (DeviceUtil.isRealme() || DeviceUtil.isExpVersion()) {
                SolleToLog.logDebug(TAG, "isRealme or isExVersion");
                content = container.getContext().getString(StringResources.str_with_apply_device_share_desc, container.getContext().getString(StringResources.ios_app_name), container.getContext().getString(StringResources.how_to_install));
            }
        }
        TextView description = container.findViewById(IdResources.description_ios);
        if (description != null) {
            description.setText(content);
            // 使用TextUtil设置文本
            TextUtil.setLinkText(description.getContext(), description, content, linkText, () -> launchOPLinker(description));
        }

        ImageView model = container.findViewById(IdResources.model_sample_ios);
        if(model != null){
            if(DeviceUtil.isTablet()){
                model.setImageResource(DrawableResources.ios_single_tips_sample_pad);
            }else{
                model.setImageResource(DrawableResources.ios_single_tip_sample);
            }
        }
    }

    /**
     * startActivity throws when no activity handles the intent. Throwable is caught so the tap
     * never crashes, and the user gets the QR dialog instead.
     */
    private static void launchOPLinker(TextView description) {
        try {
            Intent intent = IntentUtils.buildFunctionIntroIntent();
            description.getContext().startActivity(intent);
        } catch (Throwable e) {
            SolleToLog.logDebug(TAG, "Not found OPLinker: " + e);
            IosIntroDialog.showIntroDialog(description.getContext(), false);
        }
    }

    private static void launchOPLinkerFromIos(TextView text){
        try {
            Intent intent = IntentUtils.buildFunctionIntroIntent();
            text.getContext().startActivity(intent);
        } catch (Throwable e) {
            SolleToLog.logDebug(TAG, "Not found OPLinker: " + e);
            IosIntroDialog.showIntroDialog(text.getContext(), false);
        }
    }

    /**
     * Binds the iOS-only stub. isNFCWithIosSupported is only logged here, and no card visibility
     * depends on it. The share card is hidden in single mode, and the NFC and iOS cards keep their
     * layout defaults.
     */
    public void buildTapWithIosContainer(View container, boolean isSingle, boolean isNFCWithIosSupported) {
        SolleToLog.logDebug(TAG, "buildTapWithIOSTipsContainer isOnlyIOS=" + isSingle + " ,nfcSupport=" + isNFCWithIosSupported);

        RelativeLayout singleCard = container.findViewById(IdResources.single_card);
        LinearLayout multiCards = container.findViewById(IdResources.multi_cards);
        TapWithIOSRecommendCardView cardShare = container.findViewById(IdResources.card_share);
        if (cardShare != null) {
            String cardTitle = cardShare.getContext().getString(StringResources.oplus_share_panel_title);
            cardShare.setTitle(cardTitle);
            String description = cardShare.getContext().getString(StringResources.ios_tips_content1);
            cardShare.setDescription(description);
            cardShare.setIconImage(DrawableResources.tips_icon_share);
            cardShare.setSample(DrawableResources.tips_sample_share);
            cardShare.setBriefModel(false);
        }

        TapWithIOSRecommendCardView cardNFC = container.findViewById(IdResources.card_nfc);
        if (cardNFC != null) {
            String cardTitle = cardNFC.getContext().getString(StringResources.touch_to_share);
            cardNFC.setTitle(cardTitle);
            String description;
            if (DeviceUtil.isTablet()) {
                description = cardNFC.getContext().getString(StringResources.ios_tips_content2_new);
            } else {
                description = cardNFC.getContext().getString(StringResources.ios_tips_content2);
            }
            cardNFC.setDescription(description);
            cardNFC.setIconImage(DrawableResources.tips_icon_nfc);
            cardNFC.setSample(DrawableResources.tips_sample_nfc);
            cardNFC.setBriefModel(false);
        }

        TapWithIOSRecommendCardView cardIOS = container.findViewById(IdResources.card_ios);
        if (cardIOS != null) {
            String cardTitle;
            // The app name placed in the title follows the same rule as the description texts:
            // ios_app_name for isRealme() or the export build, oppo_oplus_name otherwise.
            if (DeviceUtil.isRealme() || DeviceUtil.isExpVersion()) {
                SolleToLog.logDebug(TAG, "isRealme or isExVersion");
                cardTitle = cardIOS.getContext().getString(StringResources.ios_tips_title3, cardIOS.getContext().getString(StringResources.ios_app_name));
            } else {
                cardTitle = cardIOS.getContext().getString(StringResources.ios_tips_title3, cardIOS.getContext().getString(StringResources.oppo_oplus_name));
            }
            cardIOS.setTitle(cardTitle);
            cardIOS.setIconImage(DrawableResources.tips_icon_ios);
            cardIOS.setBriefModel(true);
            cardIOS.setOnClickListener(v -> showIosShareDialog(cardIOS));
        }

        if (isSingle) {
            // Reported on every single-mode build, with no deduplication. Rebuilding the same
            // screen reports the event again.
            SolletoStatisticsHelper.reportDcsEvent(SolleToApplication.getContext(), "solleto_ios_export_enter");
            if (singleCard != null) {
                setupIosTipsText(singleCard);
            }
        }

        if (singleCard != null) {
            singleCard.setVisibility(isSingle ? View.VISIBLE : View.GONE);
        }
        if (multiCards != null) {
            multiCards.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        }

        if (cardShare != null) {
            cardShare.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        }
    }

    private static void showIosShareDialog(final TapWithIOSRecommendCardView cardIOS) {
        IosIntroDialog.showIntroDialog(cardIOS.getContext(), false);
    }

    /**
     * Phone version of the cross-device stub. Visibility follows from the two flags. When only iOS
     * is shown, the single card is visible and every multi card is hidden. With NFC support, the
     * double card is shown and the single share card is hidden. Without NFC support, the single
     * share card is shown and the double card is hidden.
     */
    public void buildAppleTapContainer(View container, boolean isOnlyIOS, boolean isNFCWithIOSSupport) {
        SolleToLog.logDebug(TAG, "buildTapWithAppleTipsContainer isNFCWithIOSSupport=" + isNFCWithIOSSupport + ", isOnlyIOS=" + isOnlyIOS);

        RelativeLayout singleCard = container.findViewById(IdResources.single_card);
        LinearLayout multiCards = container.findViewById(IdResources.multi_cards);
        TapWithIOSRecommendCardView cardShare = container.findViewById(IdResources.card_share);
        if (cardShare != null) {
            String cardTitle = cardShare.getContext().getString(StringResources.oplus_share_panel_title);
            cardShare.setTitle(cardTitle);
            String description = cardShare.getContext().getString(StringResources.ios_tips_content1);
            cardShare.setDescription(description);
            cardShare.setIconImage(DrawableResources.tips_icon_share);
            cardShare.setSample(DrawableResources.tips_sample_share);
            cardShare.setBriefModel(false);
        }

        SingleRecommendCardView cardSingle = container.findViewById(IdResources.card_single);
        if (cardSingle != null) {
            String cardTitle = cardSingle.getContext().getString(StringResources.oplus_share_panel_title);
            cardSingle.setTitle(cardTitle);
            String description = cardSingle.getContext().getString(StringResources.ios_tips_content1);
            cardSingle.setDescription(description);
            cardSingle.setIconImage(DrawableResources.tips_icon_share);
            cardSingle.setSample(DrawableResources.tips_sample_share);
        }

        View cardLayoutDouble = container.findViewById(IdResources.card_double);

        TapWithIOSRecommendCardView cardNFC = container.findViewById(IdResources.card_nfc);
        if (cardNFC != null) {
            cardNFC.setTitle(cardNFC.getContext().getString(StringResources.touch_to_share));
            String description;
            if (DeviceUtil.isTablet()) {
                description = cardNFC.getContext().getString(StringResources.ios_tips_content2_new);
            } else {
                description = cardNFC.getContext().getString(StringResources.ios_tips_content2);
            }
            cardNFC.setDescription(description);
            cardNFC.setIconImage(DrawableResources.tips_icon_nfc);
            cardNFC.setSample(DrawableResources.tips_sample_nfc);
            cardNFC.setBriefModel(false);
        }

        SingleTapWithCardView cardIOS = container.findViewById(IdResources.card_ios);
        if (cardIOS != null) {
            if (DeviceUtil.isRealme() || DeviceUtil.isExpVersion()) {
                SolleToLog.logDebug(TAG, "isRealme or isExVersion");
                cardIOS.setTitle(cardIOS.getContext().getString(StringResources.win_fm_install_notice, cardIOS.getContext().getString(StringResources.ios_app_name)));
            } else {
                cardIOS.setTitle(cardIOS.getContext().getString(StringResources.win_fm_install_notice, cardIOS.getContext().getString(StringResources.oppo_oplus_name)));
            }
            cardIOS.setIconImage(DrawableResources.tips_icon_ios);
            cardIOS.setMoreIconImage(DrawableResources.tips_icon_arrow);
            // startActivitySafely is used here rather than a try/catch. Unlike the links in
            // setupIosTipsText, there is no QR fallback on this path.
            cardIOS.setOnClickListener(v -> {
                Intent intent = IntentUtils.buildFunctionIntroIntent();
                Context context = cardIOS.getContext();
                ActivityExtsKt.startActivitySafely(context, intent);
            });
        }

        if (isOnlyIOS) {
            SolletoStatisticsHelper.reportDcsEvent(SolleToApplication.getContext(), "solleto_ios_export_enter");
            if (singleCard != null) {
                bindWinInstallSubNotice(singleCard);
            }
        }

        if (singleCard != null) {
            singleCard.setVisibility(isOnlyIOS ? View.VISIBLE : View.GONE);
        }

        if (multiCards != null) {
            multiCards.setVisibility(isOnlyIOS ? View.GONE : View.VISIBLE);
        }

        if (cardSingle != null) {
            // Exactly one of cardSingle and cardLayoutDouble is visible when isOnlyIOS is false,
            // and neither is visible when it is true. Example: isOnlyIOS=false, NFC=true gives
            // cardSingle GONE and double VISIBLE.
            cardSingle.setVisibility(isOnlyIOS || isNFCWithIOSSupport ? View.GONE : View.VISIBLE);
        }

        if (cardLayoutDouble != null) {
            cardLayoutDouble.setVisibility(!isOnlyIOS && isNFCWithIOSSupport ? View.VISIBLE : View.GONE);
        }

        if (cardIOS != null) {
            cardIOS.setVisibility(isOnlyIOS ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Tablet version of buildAppleTapContainer, using pad-sized samples. The cardSingle and
     * cardLayoutDouble rules match the phone version. cardIOS visibility is left to the layout
     * here.
     */
    public void buildPadTipsContainer(View container, boolean isSingle, boolean isNFCWithIOSSupport) {
        SolleToLog.logDebug(TAG, "buildWithOPadTipsContainer isNFCWithIOSSupport=" + isNFCWithIOSSupport + ", isOnlyIOS=" + isSingle);

        RelativeLayout singleCard = container.findViewById(IdResources.single_card);
        LinearLayout multiCards = container.findViewById(IdResources.multi_cards);

        TapWithIOSRecommendCardView cardShare = container.findViewById(IdResources.card_share);
        if (cardShare != null) {
            String cardTitle = cardShare.getContext().getString(StringResources.oplus_share_panel_title);
            cardShare.setTitle(cardTitle);
            String description = cardShare.getContext().getString(StringResources.ios_tips_content1);
            cardShare.setDescription(description);
            cardShare.setIconImage(DrawableResources.tips_icon_share);
            cardShare.setSample(DrawableResources.tips_pad_share);
            cardShare.setBriefModel(false);
        }

        SingleRecommendCardView cardSingle = container.findViewById(IdResources.card_single);
        if (cardSingle != null) {
            String cardTitle = cardSingle.getContext().getString(StringResources.oplus_share_panel_title);
            cardSingle.setTitle(cardTitle);
            String description = cardSingle.getContext().getString(StringResources.ios_tips_content1);
            cardSingle.setDescription(description);
            cardSingle.setIconImage(DrawableResources.tips_icon_share);
            cardSingle.setSample(DrawableResources.tips_single_pad_share);
        }

        View cardLayoutDouble = container.findViewById(IdResources.card_double);

        TapWithIOSRecommendCardView cardNFC = container.findViewById(IdResources.card_nfc);
        if (cardNFC != null) {
            cardNFC.setTitle(cardNFC.getContext().getString(StringResources.touch_to_share));
            String description;
            if (DeviceUtil.isTablet()) {
                description = cardNFC.getContext().getString(StringResources.ios_tips_content2_new);
            } else {
                description = cardNFC.getContext().getString(StringResources.ios_tips_content2);
            }
            cardNFC.setDescription(description);
            cardNFC.setIconImage(DrawableResources.tips_icon_nfc);
            cardNFC.setSample(DrawableResources.tips_pad_nfc);
            cardNFC.setBriefModel(false);
        }

        SingleTapWithCardView cardIOS = container.findViewById(IdResources.card_ios);
        if (cardIOS != null) {
            if (DeviceUtil.isRealme() || DeviceUtil.isExpVersion()) {
                SolleToLog.logDebug(TAG, "isRealme or isExVersion");
                cardIOS.setTitle(cardIOS.getContext().getString(StringResources.win_fm_install_notice, cardIOS.getContext().getString(StringResources.ios_app_name)));
            } else {
                cardIOS.setTitle(cardIOS.getContext().getString(StringResources.win_fm_install_notice, cardIOS.getContext().getString(StringResources.oppo_oplus_name)));
            }
            cardIOS.setIconImage(DrawableResources.tips_icon_ios);
            cardIOS.setMoreIconImage(DrawableResources.tips_icon_arrow);
            cardIOS.setOnClickListener(v -> {
                Intent intent = IntentUtils.buildFunctionIntroIntent();
                Context context = cardIOS.getContext();
                ActivityExtsKt.startActivitySafely(context, intent);
            });
        }

        if (isSingle) {
            SolletoStatisticsHelper.reportDcsEvent(SolleToApplication.getContext(), "solleto_ios_export_enter");

            ImageView model = container.findViewById(IdResources.model_sample_ios);
            if (model != null) {
                // This checks VersionUtils.isNfcWithIosSupported() directly, not the
                // isNFCWithIOSSupport parameter. The two can differ, and only this one decides the
                // sample image.
                if (VersionUtils.isNfcWithIosSupported()) {
                    model.setImageResource(DrawableResources.ios_single_tips_sample_pad);
                } else {
                    model.setImageDrawable(IosIntroDialog.createSampleDrawable(model.getContext()));
                }
            }

            if (singleCard != null) {
                bindWinInstallSubNotice(singleCard);
            }
        }

        if (singleCard != null) {
            singleCard.setVisibility(isSingle ? View.VISIBLE : View.GONE);
        }
        if (multiCards != null) {
            multiCards.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        }

        if (cardSingle != null) {
            cardSingle.setVisibility(isSingle || isNFCWithIOSSupport ? View.GONE : View.VISIBLE);
        }
        if (cardLayoutDouble != null) {
            // This is equivalent to !isSingle && isNFCWithIOSSupport, which is the same rule as
            // the phone builder.
            cardLayoutDouble.setVisibility(isSingle || !isNFCWithIOSSupport ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Binds the super-touch stub. Only the container visibility depends on isSingle. All three
     * cards are bound whenever they are present in the layout.
     */
    public void buildSuperTouchContainer(View container, boolean isSingle) {

        SolleToLog.logDebug(TAG, "buildSuperTouchTipsContainer isSingle=" + isSingle);

        LinearLayout singleCard = container.findViewById(IdResources.single_card);
        LinearLayout multiCards = container.findViewById(IdResources.multi_cards);

        TapWithSuperTouchView cardSolleto = container.findViewById(IdResources.card_solleto);
        if (cardSolleto != null) {
            String cardTitle = cardSolleto.getContext().getString(StringResources.share_with_android_device);
            cardSolleto.setTitle(cardTitle);
            String description = cardSolleto.getContext().getString(StringResources.instruction_for_android_device);
            cardSolleto.setDescription(description);
            // The tablet check comes before the folding check, so a tablet with folding mode
            // enabled still gets the pad image.
            if (DeviceUtil.isTablet()) {
                cardSolleto.setIconImage(DrawableResources.solleto_introduce_pad);
            } else if (DeviceUtil.isFoldingModeEnabled()) {
                cardSolleto.setIconImage(DrawableResources.solleto_introduce_fold);
            } else {
                cardSolleto.setIconImage(DrawableResources.solleto_introduce);
            }
            cardSolleto.setMoreIconImage(DrawableResources.tips_icon_arrow);
            cardSolleto.setOnClickListener(v -> openHelpFromSuperTouch(cardSolleto));
        }

        TapWithSuperTouchView cardWin = container.findViewById(IdResources.card_ios_win);
        if (cardWin != null) {
            String cardTitle = cardWin.getContext().getString(StringResources.share_with_more_device);
            cardWin.setTitle(cardTitle);
            String description = cardWin.getContext().getString(StringResources.instruction_with_device_type);
            cardWin.setDescription(description);
            cardWin.setIconImage(DrawableResources.ios_win_introduce);
            cardWin.setMoreIconImage(DrawableResources.tips_icon_arrow);
            cardWin.setOnClickListener(v -> openShareIntentFromSuperTouch(cardWin));
        }

        TapWithSuperTouchView singleCardWin = container.findViewById(IdResources.single_card_ios_win);
        if (singleCardWin != null) {
            String cardTitle = singleCardWin.getContext().getString(StringResources.share_with_more_device);
            singleCardWin.setTitle(cardTitle);
            String description = singleCardWin.getContext().getString(StringResources.instruction_with_device_type);
            singleCardWin.setDescription(description);
            singleCardWin.setIconImage(DrawableResources.ios_win_introduce);
            singleCardWin.setMoreIconImage(DrawableResources.tips_icon_arrow);
            singleCardWin.setOnClickListener(v -> openShareIntentFromSuperWin(singleCardWin));
        }

        if (isSingle) {
            SolletoStatisticsHelper.reportDcsEvent(SolleToApplication.getContext(), "solleto_ios_export_enter");
        }

        if (singleCard != null) {
            singleCard.setVisibility(isSingle ? View.VISIBLE : View.GONE);
        }
        if (multiCards != null) {
            multiCards.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        }
    }

    private static void openShareIntentFromSuperWin(TapWithSuperTouchView singleWin) {
        Intent intent = IntentUtils.buildFunctionIntroIntent();
        Context context = singleWin.getContext();
        ActivityExtsKt.startActivitySafely(context, intent);
    }

    private static void launchShareIntent(TextView description) {
        Intent intent = IntentUtils.buildFunctionIntroIntent();
        Context context = description.getContext();
        ActivityExtsKt.startActivitySafely(context, intent);
    }

    /**
     * Builds the install notice for the single card. As elsewhere, the ios_app_name variant
     * replaces the default for isRealme() or the export build. how_to_install is both a format
     * argument and the link text, so the link can always be found inside content.
     */
    public void bindWinInstallSubNotice(View container) {
        String content = container.getContext().getString(StringResources.win_fm_install_sub_notice, container.getContext().getString(StringResources.oppo_oplus_name), container.getContext().getString(StringResources.how_to_install));
        if (DeviceUtil.isRealme() || DeviceUtil.isExpVersion()) {
            SolleToLog.logDebug(TAG,"isRealme or isExVersion");
            content = container.getContext().getString(StringResources.win_fm_install_sub_notice, container.getContext().getString(StringResources.ios_app_name), container.getContext().getString(StringResources.how_to_install));
        }
        String linkText = container.getContext().getString(StringResources.how_to_install);
        TextView description = container.findViewById(IdResources.description_ios);
        if (description != null) {
            description.setText(content);
            // 使用TextUtil设置文本
            TextUtil.setLinkText(description.getContext(), description, content, linkText, () -> launchShareIntent(description));
        }
    }

    /**
     * Single iOS view for the generic share stub. The title is first set to ios_single_tip_title.
     * Then, without NFC-with-iOS support, both title and content are replaced by the apply-device
     * text. Swapping these two steps would leave the wrong title showing.
     */
    public void setupIosSingleTipsView(View original) {
        int contentResId;
        if (DeviceUtil.isTablet()) {
            contentResId = StringResources.ios_tip_pad_content1;
        } else {
            contentResId = StringResources.ios_single_tip_new_content1;
        }

        String content = original.getContext().getString(contentResId) + "\n" + original.getContext().getString(StringResources.ios_single_tip_new_content2, original.getContext().getString(StringResources.oppo_oplus_name), original.getContext().getString(StringResources.how_to_install));
        if (DeviceUtil.isRealme() || DeviceUtil.isExpVersion()) {
            SolleToLog.logDebug(TAG,"isRealme or isExVersion");
            content = original.getContext().getString(contentResId) + "\n" + original.getContext().getString(StringResources.ios_single_tip_new_content2, original.getContext().getString(StringResources.ios_app_name), original.getContext().getString(StringResources.how_to_install));
        }
        String linkText = original.getContext().getString(StringResources.how_to_install);
        TextView singleTitle = original.findViewById(IdResources.title_ios);
        if (singleTitle != null) {
            singleTitle.setText(original.getContext().getString(StringResources.ios_single_tip_title));
        }
        // This depends on VersionUtils, not on any caller flag. The same device always takes the
        // same path here.
        if (!VersionUtils.isNfcWithIosSupported()) {
            TextView title = original.findViewById(IdResources.title_ios);
            if (title != null) {
                title.setText(StringResources.str_with_apply_device_share);
            }
            content = original.getContext().getString(StringResources.str_with_apply_device_share_desc, original.getContext().getString(StringResources.oppo_oplus_name), original.getContext().getString(StringResources.how_to_install));

            if (DeviceUtil.isRealme() || DeviceUtil.isExpVersion()) {
                SolleToLog.logDebug(TAG, "isRealme or isExVersion");
                content = original.getContext().getString(StringResources.str_with_apply_device_share_desc, original.getContext().getString(StringResources.ios_app_name), original.getContext().getString(StringResources.how_to_install));
            }
        }

        TextView description = original.findViewById(IdResources.description_ios);
        if (description != null) {
            description.setText(content);
            // 使用TextUtil设置文本
            TextUtil.setLinkText(description.getContext(), description, content, linkText, () -> launchOPLinkerFromIos(description));
        }

        ImageView model = original.findViewById(IdResources.model_sample_ios);
        if (model != null) {
            // On tablets the sample comes from IosIntroDialog at runtime. Phones use a fixed
            // drawable.
            if (DeviceUtil.isTablet()) {
                model.setImageDrawable(IosIntroDialog.createSampleDrawable(model.getContext()));
            } else {
                model.setImageResource(DrawableResources.tips_sample_ios_single);
            }
        }
    }

    private static void openHelpFromSuperTouch(TapWithSuperTouchView cardSolleto) {
        Context context = cardSolleto.getContext();
        Intent intent = new Intent(cardSolleto.getContext(), HelpActivity.class);
        ActivityExtsKt.startActivitySafely(context, intent);
    }

    private static void openShareIntentFromSuperTouch(TapWithSuperTouchView cardWin) {
        Intent intent;
        intent = IntentUtils.buildFunctionIntroIntent();
        Context context = cardWin.getContext();
        ActivityExtsKt.startActivitySafely(context, intent);
    }

    /**
     * Entry point. The branches are tried in order and only the first match inflates its stub.
     * Android 15 or later and not single: super-touch. Share enabled and (not single, or single on
     * the export build): cross-device. isOnlyIOS: the iOS stub. Anything else: the generic share
     * stub.
     */
    public void setupTipsContainer(View container, boolean isOnlyIOS, boolean isNFCWithIOSSupport, boolean isSingle) {
        View title = container.findViewById(IdResources.tips_title);
        TextView tips = container.findViewById(IdResources.tips_hint);
        TextView hint = container.findViewById(IdResources.tips_click);

        boolean isShareEnabled = AppFeatures.isShareEnabled();
        // Not single always passes this gate. When single, it passes only on the export build.
        // Example: isSingle=true with isExpVersion()=false skips the cross-device branch even if
        // sharing is enabled.
        boolean isTabletOrSingle = isSingle ? DeviceUtil.isExpVersion() : true;
        // This branch wins over every other when it matches, so isShareEnabled and isOnlyIOS are
        // not consulted for multi-card screens on Android 15 or later.
        boolean shouldShowSuperTouch = VersionUtils.isAndroid15OrLater() && !isSingle;


        if (shouldShowSuperTouch) {
            SolleToLog.logDebug(TAG, "super touch view");
            // A ViewStub removes itself from the hierarchy when inflated. A second call on the
            // same container therefore finds null here and only logs, so this method binds a
            // container once.
            ViewStub viewStub = container.findViewById(IdResources.tips_super_touch);
            if (viewStub != null) {
                View view = viewStub.inflate();
                // The super-touch layout is always built in multi-card mode, because this branch
                // is never taken when isSingle is true.
                buildSuperTouchContainer(view, false);
                if (title != null) {
                    title.setVisibility(View.VISIBLE);
                }
                if (tips != null) {
                    tips.setVisibility(View.VISIBLE);
                }
                if (hint != null) {
                    hint.setVisibility(View.GONE);
                }
                if (hint != null) {
                    hint.setOnClickListener(v -> openHelpFromContainer(container));
                }

            } else {
                SolleToLog.logError(TAG, "viewStub is null");
            }
        } else if (isShareEnabled && isTabletOrSingle) {
            ViewStub viewStub = container.findViewById(IdResources.tips_cross);
            if (viewStub != null) {
                View view = viewStub.inflate();
                if (DeviceUtil.isTablet()) {
                    // The tablet and phone builders share the stub but use different samples and
                    // card types, so the choice depends on the device and not on the flags.
                    buildPadTipsContainer(view, isSingle, isNFCWithIOSSupport);
                } else {
                    buildAppleTapContainer(view, isSingle, isNFCWithIOSSupport);
                }
                if (title != null) {
                    title.setVisibility(isSingle ? View.GONE : View.VISIBLE);
                }
                if (tips != null) {
                    tips.setVisibility(isSingle ? View.GONE : View.VISIBLE);
                }
                if (hint != null) {
                    hint.setVisibility(isSingle ? View.GONE : View.VISIBLE);
                }
                if (hint != null) {
                    hint.setOnClickListener(v -> openHelpFromMultiCards(container));
                }

            } else {
                SolleToLog.logError(TAG, "viewStub is null");
            }
        } else if (isOnlyIOS) {
            ViewStub viewStub = container.findViewById(IdResources.tips_ios);
            if (viewStub != null) {
                View view = viewStub.inflate();
                buildTapWithIosContainer(view, isSingle, isNFCWithIOSSupport);
                if (title != null) {
                    title.setVisibility(isSingle ? View.GONE : View.VISIBLE);
                }
                if (tips != null) {
                    tips.setVisibility(isSingle ? View.GONE : View.VISIBLE);
                }
                if (hint != null) {
                    hint.setVisibility(isSingle ? View.GONE : View.VISIBLE);
                }

                if (hint != null) {
                    hint.setOnClickListener(v -> openHelpFromIosCards(container));
                }

            } else {
                SolleToLog.logError(TAG, "viewStub is null");
            }

        } else {
            ViewStub viewStub = container.findViewById(IdResources.tips_view);
            if (viewStub != null) {
                View view = viewStub.inflate();
                buildShareTipsContainer(view, isSingle, isNFCWithIOSSupport);
                if (title != null) {
                    title.setVisibility(isSingle ? View.GONE : View.VISIBLE);
                }
                if (tips != null) {
                    tips.setVisibility(isSingle ? View.GONE : View.VISIBLE);
                }
                if (hint != null) {
                    // Both outcomes are GONE, so the hint is hidden in this branch whatever
                    // isSingle is.
                    hint.setVisibility(isSingle ? View.GONE : View.GONE);
                }
            } else {
                SolleToLog.logError(TAG, "viewStub is null");
            }

        }
    }

    private static void openHelpFromContainer(View container) {
        Context context = container.getContext();
        Intent intent = new Intent(container.getContext(), HelpActivity.class);
        ActivityExtsKt.startActivitySafely(context, intent);
    }

    private static void openHelpFromMultiCards(View container) {
        Context context = container.getContext();
        Intent intent = new Intent(container.getContext(), HelpActivity.class);
        ActivityExtsKt.startActivitySafely(context, intent);
    }

    private static void openHelpFromIosCards(View container) {
        Context context = container.getContext();
        Intent intent = new Intent(container.getContext(), HelpActivity.class);
        ActivityExtsKt.startActivitySafely(context, intent);
    }

    private static void openHelpFromRecommendCard(RecommendCardView singleCard) {
        Context context = singleCard.getContext();
        Intent intent = new Intent(singleCard.getContext(), HelpActivity.class);
        ActivityExtsKt.startActivitySafely(context, intent);
    }

    /**
     * The intent is limited to one package with setPackage, so only that app can resolve the
     * action. If it is absent, startActivitySafely is left to deal with it.
     */
    private static void openNfcSettings(RecommendCardView cardNFC) {
        Context context = cardNFC.getContext();
        Intent intent = new Intent("com.oplus.pantaconnect.action.NFC.SETTINGS");
        intent.setPackage("com.heytap.accessory");
        ActivityExtsKt.startActivitySafely(context, intent);
    }

    /**
     * Generic fallback stub. The share and iOS cards follow isOnlyIOS, while the NFC card follows
     * only nfcShareSupport. The divider shows only when both multi cards are visible and NFC is
     * supported.
     */
    public void buildShareTipsContainer(View container, boolean isOnlyIOS, boolean nfcShareSupport) {

        SolleToLog.logDebug(TAG, "buildContainer isOnlyIOS=" + isOnlyIOS + " ,nfcShareSupport=" + nfcShareSupport);

        View singleCard = container.findViewById(IdResources.single_card);

        View multiCards = container.findViewById(IdResources.multi_cards);

        View cardLine = container.findViewById(IdResources.card_line);

        RecommendCardView cardShare = container.findViewById(IdResources.card_share);
        if (cardShare != null) {
            String cardTitle = cardShare.getContext().getString(StringResources.oplus_share_panel_title);
            cardShare.setTitle(cardTitle);
            String description = cardShare.getContext().getString(StringResources.oplus_share_panel_message);
            cardShare.setDescription(description);
            cardShare.setIconImage(DrawableResources.tips_icon_share);
            cardShare.setSample(DrawableResources.tips_sample_share);
            cardShare.setBriefModel(false);
            cardShare.setOnClickListener(v -> openHelpFromRecommendCard(cardShare));
        }

        RecommendCardView cardNFC = container.findViewById(IdResources.card_nfc);
        if (cardNFC != null) {
            String cardTitle = cardNFC.getContext().getString(StringResources.touch_to_share);
            cardNFC.setTitle(cardTitle);
            String description = cardNFC.getContext().getString(StringResources.nfc_share_panel_message);
            cardNFC.setDescription(description);
            cardNFC.setIconImage(DrawableResources.tips_icon_nfc);
            cardNFC.setSample(DrawableResources.close_to_share);
            cardNFC.setBriefModel(true);
            cardNFC.setOnClickListener(v -> openNfcSettings(cardNFC));
        }

        RecommendCardView cardIOS = container.findViewById(IdResources.card_ios);
        if (cardIOS != null) {
            String title = cardIOS.getContext().getString(StringResources.ios_intro_title);
            cardIOS.setTitle(title);
            String description;
            if (DeviceUtil.isRealme() || DeviceUtil.isExpVersion()) {
                SolleToLog.logDebug(TAG, "isRealme or isExVersion");
                description = cardIOS.getContext().getString(StringResources.ios_share_panel_message, cardIOS.getContext().getString(StringResources.ios_app_name));
            } else {
                description = cardIOS.getContext().getString(StringResources.ios_share_panel_message, cardIOS.getContext().getString(StringResources.oppo_oplus_name));
            }

            cardIOS.setDescription(description);
            cardIOS.setIconImage(DrawableResources.tips_icon_ios);
            cardIOS.setSample(DrawableResources.tips_sample_ios);
            // This value is overwritten at the end of the method, and nfcShareSupport decides the
            // final brief mode.
            cardIOS.setBriefModel(true);
            cardIOS.setOnClickListener(v -> openTipsSettings(cardIOS));
        }

        if (isOnlyIOS) {
            SolletoStatisticsHelper.reportDcsEvent(SolleToApplication.getContext(), "solleto_ios_export_enter");
            if (singleCard != null) {
                setupIosSingleTipsView(singleCard);
            }
        }

        if (singleCard != null) {
            singleCard.setVisibility(isOnlyIOS ? View.VISIBLE : View.GONE);
        }
        if (multiCards != null) {
            multiCards.setVisibility(isOnlyIOS ? View.GONE : View.VISIBLE);
        }
        if (cardShare != null) {
            cardShare.setVisibility(isOnlyIOS ? View.GONE : View.VISIBLE);
        }
        if (cardIOS != null) {
            cardIOS.setVisibility(isOnlyIOS ? View.GONE : View.VISIBLE);
        }
        if (cardNFC != null) {
            cardNFC.setVisibility(nfcShareSupport ? View.VISIBLE : View.GONE);
        }

        if (cardLine != null) {
            // Example: isOnlyIOS=false and nfcShareSupport=true show the line. Any other
            // combination hides it.
            cardLine.setVisibility(isOnlyIOS || !nfcShareSupport ? View.GONE : View.VISIBLE);
        }

        if (cardIOS != null) {
            // This runs after the card was configured. The last setBriefModel call wins, so brief
            // mode is on only when the NFC card is shown.
            cardIOS.setBriefModel(nfcShareSupport);
        }

    }

    /**
     * Opens the intro detail dialog with the "tips" key, so the dialog can tell this entry point
     * apart from others.
     */
    private static void openTipsSettings(RecommendCardView cardIOS) {
        Context context = cardIOS.getContext();
        IosIntroDialog.showIntroDetailDialog(context, "tips", false);
    }

}
