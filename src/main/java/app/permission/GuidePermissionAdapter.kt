package app.permission

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.oplus.solleto.IdResources
import com.oplus.solleto.LayoutIds

class GuidePermissionAdapter(
    private var context: Context,
    private var titles: List<CharSequence>?,
    private var summaries: List<CharSequence>?
) : BaseAdapter() {

    /**
     * Out-of-range positions or null titles give null instead of throwing.
     */
    override fun getItem(position: Int): CharSequence? {
        return if (titles != null && position < titles!!.size) titles!![position] else null
    }

    // 内部使用
    fun summaryAt(position: Int): CharSequence? {
        // Summaries may be shorter than titles; rows without one get null.
        return if (summaries != null && position < summaries!!.size) summaries!![position] else null
    }

    override fun getCount(): Int {
        // Row count comes from titles only, so extra summaries are never shown.
        return if (titles != null) titles!!.size else 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        var view = convertView
        val viewHolder: ViewHolder?

        if (view != null) {
            // Recycled rows always carry the ViewHolder set at inflation, so this cast holds.
            viewHolder = view.tag as ViewHolder
        } else {
            viewHolder = ViewHolder()
            val inflater = LayoutInflater.from(context)

            // The parent supplies layout params, but the list attaches the row itself.
            view = inflater.inflate(LayoutIds.permission_guide_adapter, parent, false)

            viewHolder.setTitleView(
                view?.findViewById(IdResources.item_title)
            )
            viewHolder.setSummaryView(
                view?.findViewById(IdResources.item_summary)
            )
            view?.setTag(viewHolder)
        }

        // 直接使用富文本对象
        val titleText = getItem(position)
        val summaryText = summaryAt(position)

        // 使用 setText(CharSequence)，TextView 原生支持 CharSequence 解析入行样式
        viewHolder?.getTitleView()?.text = titleText
        // Null is still assigned so a recycled row drops the previous row's text.
        viewHolder?.getSummaryView()?.text = summaryText

        // 确保 TextView 能够响应 span 里的点击事件
        viewHolder?.getSummaryView()?.movementMethod = LinkMovementMethod.getInstance()

        return view
    }

    // 嵌套类 ViewHolder
    class ViewHolder {
        private var titleView: TextView? = null
        private var summaryView: TextView? = null

        fun getTitleView(): TextView? = titleView
        fun getSummaryView(): TextView? = summaryView

        fun setTitleView(titleView: TextView?) {
            this.titleView = titleView
        }

        fun setSummaryView(summaryView: TextView?) {
            this.summaryView = summaryView
        }
    }
}
