package com.oplus.solleto.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.indicator.COUIPageIndicator;
import com.garberex.appcompat.preference.COUIPreference;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.solleto.DrawableResources;
import com.oplus.solleto.IdResources;
import com.oplus.solleto.LayoutIds;
import com.oplus.solleto.ResourceIds;
import com.oplus.solleto.StringResources;
import com.oplus.widget.OplusPagerAdapter;
import com.oplus.widget.OplusViewPager;

import app.permission.IosIntroDialog;

import app.share.ActivityExtsKt;
import app.share.AppFeatures;
import app.share.DeviceUtil;
import app.share.DisplayUtils;
import app.share.IntentUtils;
import app.share.SolleToLog;
import app.share.SettingUtils;
import app.share.VersionUtils;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import kotlin.Result;
import kotlin.Unit;

/**
 * Preference that shows a swipeable set of help pages with a dot indicator. The pages are rebuilt
 * on every bind, while currentPage survives, so the pager reopens on the page last selected.
 */
public final class ShareSettingsPreference extends COUIPreference {

    private static final String TAG = "ShareSettingsPreference";
    public static final Companion Companion = new Companion();
    public ArrayList<View> pageViews;
    public COUIPageIndicator indicator;
    public int currentPage;
    public EffectiveAnimationView animationView;
    public DynamicHeightViewPager viewPager;

    public ShareSettingsPreference(Context context) {
        this(context, null);
    }

    public ShareSettingsPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareSettingsPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShareSettingsPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the help pages and connects them to the pager. The list always starts with page 1.
     * Page 4 follows only when NFC phone share is supported. The last page is page 6 when Windows
     * share is supported, otherwise page 5, so the pager holds two or three pages. Pager and
     * indicator calls are skipped when those fields are null.
     */
    public final void initHelpPages() {
        View sampleImageViewAction;
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View page1View = inflater.inflate(LayoutIds.help_detail_page1, null);
        ImageView sampleImageView = (ImageView) page1View.findViewById(IdResources.sample);
        if (sampleImageView != null) {
            // Tablets get the pad variant of the sample image. A layout without the sample view is
            // left as is.
            sampleImageView.setImageResource(DeviceUtil.isTablet() ? DrawableResources.first_page_sample_pad : DrawableResources.first_page_sample_image);
        }
        // Page 4 is inflated even when it is not shown, because its usage text is filled in
        // further down either way.
        View page4View = inflater.inflate(LayoutIds.help_detail_page4, null);
        this.pageViews = new ArrayList<>();
        this.pageViews.add(page1View);

        if (SettingUtils.isNfcPhoneShareSupported()) {
            this.pageViews.add(page4View);

            // animationView is only assigned here, so every animation call below checks it for
            // null.
            sampleImageViewAction = page4View.findViewById(IdResources.sample);
            animationView = (EffectiveAnimationView) sampleImageViewAction;
        }

        if (AppFeatures.isWindowsShareSupported()) {
            View page6View = inflater.inflate(LayoutIds.help_detail_page6, null);
            String howToInstallStr = this.getContext().getString(StringResources.how_to_install);
            // The same howToInstallStr is both a format argument and the link target, so
            // setLinkText can find the linked words inside the message.
            String sub_notice = this.getContext().getString(StringResources.win_fm_install_sub_notice,
                    this.getContext().getString(StringResources.oppo_oplus_name),
                    howToInstallStr);
            // Realme and export builds put ios_app_name into the message in place of
            // oppo_oplus_name.
            if (DeviceUtil.isRealme() || DeviceUtil.isExpVersion()) {
                SolleToLog.logDebug(TAG, "isRealme or isExVersion");
                sub_notice = this.getContext().getString(StringResources.win_fm_install_sub_notice,
                        this.getContext().getString(StringResources.ios_app_name),
                        howToInstallStr);
            }
            setupHelpText(page6View, sub_notice, howToInstallStr, () -> launchSolletoIntent(this));
            this.pageViews.add(page6View);

        } else {
            View page5View = inflater.inflate(LayoutIds.help_detail_page5, null);
            ImageView page5Sample = (ImageView) page5View.findViewById(IdResources.sample);
            if (page5Sample != null) {
                page5Sample.setImageResource(DeviceUtil.isTablet() ? DrawableResources.ios_intro_sample_image_pad : DrawableResources.ios_intro_sample_image);
            }
            String howToInstallStr = this.getContext().getString(StringResources.how_to_install);
            String sub_notice = this.getContext().getString(StringResources.setting_page_5_title,
                    this.getContext().getString(StringResources.oppo_oplus_name),
                    howToInstallStr);
            // Same name substitution as for page 6.
            if (DeviceUtil.isRealme() || DeviceUtil.isExpVersion()) {
                SolleToLog.logDebug(TAG, "isRealme or isExVersion");
                sub_notice = this.getContext().getString(StringResources.setting_page_5_title,
                        this.getContext().getString(StringResources.ios_app_name),
                        howToInstallStr);
            }
            // Unlike page 6, this link goes through launchOPLinker, which shows IosIntroDialog
            // when starting the activity throws.
            setupHelpText(page5View, sub_notice, howToInstallStr, () -> launchOPLinker(this));
            this.pageViews.add(page5View);
        }
        if (DeviceUtil.isTablet()) {
            EffectiveAnimationView effectiveAnimationView =
                    this.animationView;
            if (effectiveAnimationView != null) {
                effectiveAnimationView.setAnimation(ResourceIds.anim_help_touch_pad);
            }
        } else {
            EffectiveAnimationView effectiveAnimationView = this.animationView;
            if (effectiveAnimationView != null) {
                effectiveAnimationView.setAnimation(ResourceIds.anim_help_touch);
            }
        }
        if (this.animationView != null) {
            this.animationView.setCacheComposition(false);
        }
        if (this.animationView != null) {
            this.animationView.setRepeatMode(ValueAnimator.RESTART);
        }
        if (this.animationView != null) {
            this.animationView.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (this.animationView != null) {
            this.animationView.playAnimation();
        }
        TextView usage = (TextView) page4View.findViewById(IdResources.usage);
        if (usage != null) {
            // With NFC-to-iOS support the page gets a plain title. Otherwise the title embeds
            // know_more, which becomes a link to the NFC settings screen.
            if (VersionUtils.isNfcWithIosSupported()) {
                usage.setText(usage.getContext().getString(StringResources.setting_page_title2));
            } else {
                String nfcSettings = usage.getContext().getString(StringResources.know_more);
                String fullStr = usage.getContext().getString(StringResources.setting_page_4_new_title, nfcSettings);
                usage.setText(fullStr);
                Context context = usage.getContext();
                DisplayUtils.setLinkText(context, usage, fullStr, nfcSettings, () -> openNfcSettings(usage));
            }
        }
        ArrayList<View> pages = this.pageViews;
        if (pages != null) {
            HelpPagerAdapter helpPagerAdapter = new HelpPagerAdapter(pages);
            OplusViewPager oplusViewPager = this.viewPager;
            if (oplusViewPager != null) {
                oplusViewPager.setAdapter(helpPagerAdapter);
            }
            COUIPageIndicator indicator = this.indicator;
            if (indicator != null) {
                // One dot per page, so the indicator and the pager agree on the count.
                indicator.setDotsCount(pages.size());
            }
            if (oplusViewPager != null) {
                // A limit equal to the page count keeps every page attached. For example, three
                // pages with a limit of 3 means swiping never destroys and re-adds a page view.
                oplusViewPager.setOffscreenPageLimit(pages.size());
            }
            View view = this.viewPager;
            if (view != null) {
                // Turns off the overscroll edge effect.
                view.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            if (oplusViewPager != null) {
                // Restores the page recorded by onPageSelected before the last rebind. It is 0 on
                // the first bind.
                oplusViewPager.setCurrentItem(currentPage);
            }
        }
        COUIPageIndicator pageIndicator = this.indicator;
        if (pageIndicator != null) {
            attachPageListener(pageIndicator);
        }
    }

    /**
     * Opens the function intro screen through startActivitySafely. This is the page 6 link action.
     */
    public static final Unit launchSolletoIntent(ShareSettingsPreference preference) {
        Intent intent = IntentUtils.buildFunctionIntroIntent();
        Context context = preference.getContext();
        ActivityExtsKt.startActivitySafely(context, intent);
        return Unit.INSTANCE;
    }

    /**
     * Starts the function intro screen directly. Any Throwable from that is logged and answered
     * with IosIntroDialog instead. Both paths return the same value.
     */
    public static final Unit launchOPLinker(ShareSettingsPreference preference) {
        try {
            Intent intent = IntentUtils.buildFunctionIntroIntent();
            preference.getContext().startActivity(intent);
            return Unit.INSTANCE;
        } catch (Throwable e) {
            Object failure = kotlin.ResultKt.createFailure(e);
            Throwable error = (failure instanceof Result.Failure ? ((Result.Failure) failure).exception : null);
            if (error != null) {
                SolleToLog.logDebug(TAG, "Not found OPLinker: " + error);
                Context context = preference.getContext();
                IosIntroDialog.showIntroDialog(context, false);
                return Unit.INSTANCE;
            }
            return Unit.INSTANCE;
        }
    }

    public static final void openNfcSettings(TextView usage) {
        Context context = usage.getContext();
        // The intent names both an action and a package, so only that package can handle it.
        Intent nfcIntent = new Intent("com.oplus.pantaconnect.action.NFC.SETTINGS");
        nfcIntent.setPackage("com.heytap.accessory");
        ActivityExtsKt.startActivitySafely(context, nfcIntent);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        SolleToLog.logDebug(TAG, "onBindViewHolder");
        super.onBindViewHolder(holder);
        // A null holder, or a view of another type, leaves indicator and viewPager null.
        // initHelpPages still runs but skips the pager setup.
        View view = holder != null ? holder.findViewById(IdResources.indicator) : null;
        indicator = view instanceof COUIPageIndicator ? (COUIPageIndicator) view : null;
        View pagerView = holder != null ? holder.findViewById(IdResources.view_pager) : null;
        viewPager = pagerView instanceof DynamicHeightViewPager ? (DynamicHeightViewPager) pagerView : null;

        // Both fields must be set before this call, because initHelpPages reads them.
        initHelpPages();
    }

    /**
     * Fills the page's usage text with sub_notice and makes howToInstallStr inside it a link that
     * runs onClickCallback. Returns the TextView, or null if the page has none.
     */
    public final TextView setupHelpText(View page,
                                        String sub_notice,
                                        String howToInstallStr,
                                        Function0 onClickCallback) {
        TextView usage = (TextView) page.findViewById(IdResources.usage);
        if (usage != null) {
            usage.setText(sub_notice);
            Context context = usage.getContext();
            DisplayUtils.setLinkText(context, usage, sub_notice, howToInstallStr, () -> invokeAction(onClickCallback));
        }
        return usage;
    }

    public static final void invokeAction(Function0 action) {
        action.invoke();
    }

    /**
     * Forwards pager scroll, selection and state events to the indicator, and lets dot clicks move
     * the pager. Nothing is attached when viewPager is null, including the dot listener.
     */
    public final void attachPageListener(COUIPageIndicator indicator) {
        OplusViewPager oplusViewPager = this.viewPager;
        if (oplusViewPager != null) {
            oplusViewPager.addOnPageChangeListener(new OplusViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float v, int status) {
                    COUIPageIndicator pageIndicator = ShareSettingsPreference.this.indicator;
                    if (pageIndicator != null) {
                        pageIndicator.onPageScrolled(position, v, status);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    SolleToLog.logDebug(TAG, "onPageSelected: " + position);
                    COUIPageIndicator pageIndicator = ShareSettingsPreference.this.indicator;
                    if (pageIndicator != null) {
                        pageIndicator.onPageSelected(position);
                    }
                    // Remembered so the next bind can reopen this page.
                    ShareSettingsPreference.this.currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    SolleToLog.logDebug(TAG, "onPageScrollStateChanged: " + state);
                    COUIPageIndicator pageIndicator = ShareSettingsPreference.this.indicator;
                    if (pageIndicator != null) {
                        pageIndicator.onPageScrollStateChanged(state);
                    }
                }
            });
            indicator.setOnDotClickListener(position -> selectPage(ShareSettingsPreference.this, position));
        }
    }

    public static final void selectPage(ShareSettingsPreference preference, int position) {
        OplusViewPager oplusViewPager = preference.viewPager;
        if (oplusViewPager != null) {
            oplusViewPager.setCurrentItem(position);
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }

    /**
     * Adapter over a fixed list of page views. instantiateItem returns the position as an Integer
     * key rather than the view, and isViewFromObject maps that key back to the view.
     */
    public static final class HelpPagerAdapter extends OplusPagerAdapter {
        public List<View> items;

        public HelpPagerAdapter(ArrayList pagerItems) {
            this.items = new ArrayList();
            // The adapter keeps the caller's list itself, so it shares its pages with pageViews.
            this.items = pagerItems;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object arg) {
            // The key's text is the decimal index. For example, key 2 gives "2" and then page 2.
            // An out-of-range index never matches.
            int positionIndex = Integer.parseInt(arg.toString());
            if (positionIndex >= 0 && positionIndex < items.size()) {
                return Intrinsics.areEqual(view, items.get(positionIndex));
            }
            return false;
        }

        public Integer addPageAt(ViewGroup container, int position) {
            int pagePosition = position;
            if (pagePosition >= 0 && pagePosition < items.size()) {
                container.addView(items.get(pagePosition));
                return pagePosition;
            }
            // An out-of-range position adds no view and yields key 0.
            return 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            int pagePosition = position;
            if (pagePosition >= 0 && pagePosition < items.size()) {
                // Out-of-range positions are ignored.
                container.removeView(items.get(pagePosition));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return addPageAt(container, position);
        }
    }
}
