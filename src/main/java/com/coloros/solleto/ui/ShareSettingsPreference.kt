package com.coloros.solleto.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.preference.PreferenceViewHolder

import com.coloros.solleto.R
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.garberex.appcompat.preference.COUIPreference
import com.oplus.anim.EffectiveAnimationView
import com.oplus.widget.OplusPagerAdapter
import com.oplus.widget.OplusViewPager

import java.util.ArrayList

import l2.AppLog
import l2.DeviceUtils

/**
 * Preference showing a three-page help pager with a dot indicator and a looping animation on the
 * last page.
 */
class ShareSettingsPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : COUIPreference(context, attrs, defStyleAttr) {
    private var pageViews: ArrayList<View>? = null
    private var pager: DynamicHeightViewPager? = null
    private var pageIndicator: COUIPageIndicator? = null
    private var animationView: EffectiveAnimationView? = null
    private var currentPage = 0

    /**
     * Runs on every bind, inflating fresh pages and a new adapter each time. currentPage carries
     * the last selected page across rebinds.
     */
    private fun initPages() {
        val inflate = LayoutInflater.from(q())
        // The layouts appear in order page1, page2, page3.
        val firstPage = inflate.inflate(R.layout.help_detail_page1, null)
        val secondPage = inflate.inflate(R.layout.help_detail_page2, null)
        val thirdPage = inflate.inflate(R.layout.help_detail_page3, null)
        pageViews = ArrayList<View>()
        pageViews?.add(firstPage)
        pageViews?.add(secondPage)
        pageViews?.add(thirdPage)
        pager?.overScrollMode = View.OVER_SCROLL_NEVER
        pager?.setCurrentItem(currentPage)
        pageViews?.let { items ->
            val helpPagerAdapter = HelpPagerAdapter(items)
            pager?.setAdapter(helpPagerAdapter)
            pageIndicator?.setDotsCount(items.size)
        }
        pageIndicator?.let { bindPageListener(it) }
        // The animation lives on the third page. Pages one and two reuse the same "sample" id for
        // their images.
        animationView = thirdPage.findViewById(R.id.sample)

        // Tablets swap the images on the first two pages. The animation is chosen from four
        // combinations of tablet and export flags.
        if (DeviceUtils.isTablet()) {
            var sample: ImageView = firstPage.findViewById(R.id.sample)
            sample.setImageResource(R.drawable.first_page_sample_image_pad)
            sample = secondPage.findViewById(R.id.sample)
            sample.setImageResource(R.drawable.second_page_sample_image_pad)
            if (DeviceUtils.isExport()) {
                animationView?.setAnimation(R.raw.anim_help_pad_export)
            } else {
                animationView?.setAnimation(R.raw.anim_help_pad)
            }
        } else if (DeviceUtils.isExport()) {
            animationView?.setAnimation(R.raw.anim_help_share_export)
        } else {
            animationView?.setAnimation(R.raw.anim_help_share)
        }
        animationView?.repeatMode = ValueAnimator.RESTART
        animationView?.repeatCount = ValueAnimator.INFINITE
    }

    private fun bindPageListener(indicator: COUIPageIndicator) {
        val viewPager = pager ?: return
        viewPager.addOnPageChangeListener(object : OplusViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                AppLog.debug(TAG, "onPageScrollStateChanged: $state")
                pageIndicator?.i0(state)
            }

            override fun onPageSelected(position: Int) {
                AppLog.debug(TAG, "onPageSelected: $position")
                pageIndicator?.k0(position)
                currentPage = position
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                pageIndicator?.j0(position, positionOffset, positionOffsetPixels)
                // Position 2 is the third page, the one holding the animation.
                if (position == 2) {
                    animationView?.playAnimation()
                } else {
                    animationView?.t()
                }
            }
        })

        indicator.setOnDotClickListener { index -> pager?.setCurrentItem(index) }
    }


    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        AppLog.debug(TAG, "onBindViewHolder")
        super.onBindViewHolder(holder)
        // Safe casts leave these null when a view is missing or of another type, and initPages
        // then skips the pager and indicator setup.
        pageIndicator = holder?.findViewById(R.id.indicator) as? COUIPageIndicator
        pager = holder?.findViewById(R.id.view_pager) as? DynamicHeightViewPager
        initPages()
    }

    /**
     * Uses the page position, an Int, as the key object for each page.
     */
    class HelpPagerAdapter(pagerItems: ArrayList<View>) : OplusPagerAdapter() {
        var pagerItems: List<View> = ArrayList()
        /**
         * Out-of-range positions add no view and return key 0.
         */
        fun addPageView(container: ViewGroup, position: Int): Int {
            if (position < 0 || position >= pagerItems.size) return 0
            val view = pagerItems[position]
            container.addView(view)
            return position
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            if (position < 0 || position >= pagerItems.size) return
            container.removeView(pagerItems[position])
        }

        override fun getCount(): Int {
            return pagerItems.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return addPageView(container, position)
        }

        override fun isViewFromObject(view: View, arg: Any): Boolean {
            // Turns the boxed Int key back into an index: key 2 becomes "2", then 2. An
            // out-of-range index matches no view.
            val index = arg.toString().toInt()
            if (index < 0 || index >= pagerItems.size) return false
            return view == pagerItems[index]
        }

        init {
            this.pagerItems = pagerItems
        }
    }

    companion object {
        private const val TAG = "ShareSettingsPreference"
    }
}
