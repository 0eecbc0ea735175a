/*
 * Builds a sectioned currency list for a RecyclerView: an optional strip of up to MAX_RECENT_ITEMS
 * most recently clicked currencies, then favorites, then all currencies, each section headed by a
 * title row. setItems splits the input, rebuilds the full list in that order and, unless a filter
 * is active, copies it into the shown list; filterCurrencies narrows the shown list to matching
 * rows of the all-currencies section. Each row's stored type number picks both its layout and its
 * binder. The recent row hosts a horizontal nested list whose adapter reads its holder's items,
 * and taps on rows, recent flags and star buttons all go to onItemClickListener.
 */
package com.tornetia.easycurrency.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tornetia.easycurrency.R
import com.tornetia.easycurrency.data.model.Currency
import com.tornetia.easycurrency.utils.PreferencesHelper
import com.tornetia.easycurrency.utils.Utils

import timber.log.Timber

class CurrenciesViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A tap on a currency row or a recent flag calls onItemClicked, and a tap on a row's star
     * button calls onItemFavoriteClicked.
     */
    interface OnItemClickListener {
        fun onItemClicked(currency: Currency)
        fun onItemFavoriteClicked(currency: Currency)
    }

    class SectionTitleItem(val title: String): SectionItem() {
        init { type = SectionItem.SECTION_TITLE }
    }

    open class SectionCurrencyItem(open val item: Currency): SectionItem() {
        init { type = SectionItem.CURRENCY_ITEM }
    }

    /**
     * The type ends as FAVORITE_ITEM because this init runs after the parent's init, which set
     * CURRENCY_ITEM; the layout and binder are still the currency ones.
     */
    class SectionFavoriteItem(override val item: Currency): SectionCurrencyItem(item) {
        init { type = SectionItem.FAVORITE_ITEM }
    }

    class SectionRecentItem(val items: List<Currency>): SectionItem() {
        init { type = SectionItem.RECENT_ITEM }
    }

    /**
     * type stays -1 until a subclass init sets it, and getItemViewType returns it unchanged.
     */
    open class SectionItem {
        var type: Int = -1
        companion object {
            const val SECTION_TITLE = 0
            const val RECENT_ITEM = 1
            const val FAVORITE_ITEM = 2
            const val CURRENCY_ITEM = 3
        }
    }

    /**
     * Full ordered rows: recents title and strip, favorites title and rows, then the
     * all-currencies title and rows.
     */
    private val allSectionItems = mutableListOf<SectionItem>()
    /**
     * The rows actually shown; position and item count are read from here, not from
     * allSectionItems.
     */
    private val filteredSectionItems = mutableListOf<SectionItem>()
    var onItemClickListener: OnItemClickListener? = null

    fun setItems(
        context: Context, items: List<Currency>,
        isFiltering: Boolean
    ) {
        // One currency can land in all three lists, so a clicked favorite shows in recents,
        // favorites and all currencies.
        val recentItems = mutableListOf<Currency>()
        val favoriteItems = mutableListOf<Currency>()
        val currencyItems = mutableListOf<Currency>()
        items.forEach { item ->
            if (item.clickTimeStamp > 0) recentItems.add(item)
            if (item.isFavorite) favoriteItems.add(item)
            currencyItems.add(item)
        }
        // The call order below fixes the section order, and the recent strip's binder relies on
        // recents coming first.
        allSectionItems.clear()

        setRecentItems(recentItems, context)
        setFavoriteItems(favoriteItems, context)
        setCurrencyItems(currencyItems, context)
        setFilteredItems(isFiltering)

        notifyDataSetChanged()
    }

    private fun setFilteredItems(isFiltering: Boolean) {
        // While filtering, the shown list is left as it was; only filterCurrencies rebuilds it in
        // that case.
        if (!isFiltering) {
            filteredSectionItems.clear()
            filteredSectionItems.addAll(allSectionItems)
        }
    }

    private fun setCurrencyItems(
        currencyItems: MutableList<Currency>,
        context: Context
    ) {
        // An empty input adds no title, so an empty section never shows a header.
        if (currencyItems.isNotEmpty()) {
            allSectionItems.add(
                SectionTitleItem(
                    context.getString(R.string.allcurrencies_section)
                )
            )
            currencyItems.forEach { item ->
                allSectionItems.add(SectionCurrencyItem(item))
            }
        }
    }

    private fun setFavoriteItems(
        favoriteItems: MutableList<Currency>,
        context: Context
    ) {
        if (favoriteItems.isNotEmpty()) {
            allSectionItems.add(
                SectionTitleItem(
                    context.getString(R.string.favorites_section)
                )
            )
            favoriteItems.forEach { item ->
                allSectionItems.add(SectionFavoriteItem(item))
            }
        }
    }

    private fun setRecentItems(
        recentItems: MutableList<Currency>,
        context: Context
    ) {
        // Sorts newest first, e.g. timestamps 100, 300, 200 become 300, 200, 100.
        recentItems.sortWith { currency1, currency2 ->
            when { //Greater first
                currency2.clickTimeStamp > currency1.clickTimeStamp -> 1
                currency2.clickTimeStamp < currency1.clickTimeStamp -> -1
                else -> 0
            }
        }
        // Keeps at most MAX_RECENT_ITEMS, e.g. seven clicked currencies give the five newest; the
        // sublist is a view over the local list.
        val items = recentItems.subList(
            0, recentItems.size.coerceAtMost(MAX_RECENT_ITEMS))
        if (items.isNotEmpty()) {
            allSectionItems.add(
                SectionTitleItem(
                    context.getString(R.string.recents_section)
                )
            )
            allSectionItems.add(SectionRecentItem(items))
        }
    }

    fun filterCurrencies(filter: String) {

        filteredSectionItems.clear()

        // An empty filter shows every section again, titles included.
        if (filter.isEmpty()) {
            filteredSectionItems.addAll(allSectionItems)
        } else {
            allSectionItems.forEach { item ->
                if (item.type == SectionItem.CURRENCY_ITEM) {
                    val currency = (item as SectionCurrencyItem).item
                    try {
                        // Case-insensitive substring match on id or description, e.g. filter "us"
                        // matches id "USD"; a null description counts as no match.
                        if (currency.id.lowerCase()
                                .contains(filter.lowerCase()) ||
                            (currency.description?.lowerCase()
                                ?.contains(filter.lowerCase()) == true)
                        ) {
                            filteredSectionItems.add(item)
                        }
                    } catch (e: NullPointerException) {
                        Timber.e(e,"currency = $currency, filter=$filter")
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = filteredSectionItems.size

    override fun getItemViewType(position: Int): Int =
        filteredSectionItems[position].type

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {

        // FAVORITE_ITEM and CURRENCY_ITEM both fall to the else branch and share the currency
        // layout.
        return when (viewType){
            SectionItem.SECTION_TITLE -> createSectionTitleViewHolder(parent)
            SectionItem.RECENT_ITEM -> createRecentViewHolder(parent)
            else -> createCurrencyViewHolder(parent)
        }
    }

    private fun createCurrencyViewHolder(parent: ViewGroup) =
        CurrencyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_currency_list,
                    parent, false
                ) as ViewGroup
        )

    private fun createRecentViewHolder(parent: ViewGroup) =
        RecentViewHolder(
            LayoutInflater.from(parent.context).
            inflate(R.layout.item_recent, parent, false)
        )

    private fun createSectionTitleViewHolder(parent: ViewGroup) =
        SectionTitleViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_section, parent, false)
        )

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder, position: Int
    ) {
        when (getItemViewType(position)) {
            SectionItem.SECTION_TITLE -> bindSectionTitleViewHolder(
                viewHolder as SectionTitleViewHolder, position)
            SectionItem.RECENT_ITEM -> bindRecentSectionViewHolder(
                viewHolder as RecentViewHolder)
            else -> bindCurrencyItemViewHolder(
                viewHolder as CurrencyViewHolder, position)
        }
    }

    /**
     * Hands the holder the current recent list, which setItems may have rebuilt, and redraws it.
     */
    private fun bindRecentSectionViewHolder(viewHolder: RecentViewHolder) {
        // Index 1 holds the recent strip whenever recents exist, because setRecentItems adds its
        // title at 0 and the strip right after.
        viewHolder.items = (filteredSectionItems[SectionItem.RECENT_ITEM] as SectionRecentItem).items
        //Redraw the nested list of recently clicked items.
        (viewHolder.recyclerView.adapter)?.notifyDataSetChanged()
    }

    private fun bindSectionTitleViewHolder(
        viewHolder: SectionTitleViewHolder, position: Int
    ) {
        val item =
            filteredSectionItems[position] as SectionTitleItem
        viewHolder.sectionText.text = item.title
    }

    private fun bindCurrencyItemViewHolder(
        viewHolder: CurrencyViewHolder, position: Int
    ) {
        val item =
            (filteredSectionItems[position] as SectionCurrencyItem).item

        viewHolder.currencyNameTextView.text = item.description
        viewHolder.currencyIdTextView.text = item.id

        viewHolder.flagImageView.setImageDrawable(
            Utils.getDrawableByName(viewHolder.itemView.context, item.id)
        )

        viewHolder.favoriteImageButton.setImageResource(
            if (item.isFavorite) R.drawable.ic_star
            else R.drawable.ic_star_border
        )

        // Listeners are set again on every bind because holders are reused, so each tap reports
        // the currency bound last.
        viewHolder.view.setOnClickListener {
            onItemClickListener?.onItemClicked(item)
        }
        viewHolder.favoriteImageButton.setOnClickListener {
            onItemClickListener?.onItemFavoriteClicked(item)
        }
    }

    private inner class CurrencyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var view: View
        var currencyIdTextView: TextView
        var currencyNameTextView: TextView
        var flagImageView: ImageView
        var favoriteImageButton: ImageButton

        init {
            // Row background comes from the theme color stored in preferences, read once when the
            // holder is created.
            itemView.setBackgroundColor(PreferencesHelper.getThemeColor(itemView.context))
            view = itemView
            currencyIdTextView = view.findViewById(R.id.currencyIdTextView)
            currencyNameTextView = view.findViewById(R.id.currencyNameTextView)
            flagImageView = view.findViewById(R.id.flagImageView)
            favoriteImageButton = view.findViewById(R.id.favoriteImageButton)
        }
    }

    inner class RecentItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var view: View
        var currencyIdTextView: TextView
        var flagImageView: ImageView

        init {
            itemView.setBackgroundColor(PreferencesHelper.getThemeColor(itemView.context))
            view = itemView
            currencyIdTextView = view.findViewById(R.id.currencyIdTextView)
            flagImageView = view.findViewById(R.id.flagImageView)
        }
    }

    inner class RecentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        var recyclerView: RecyclerView = itemView.findViewById(R.id.recentsRecyclerview)

        /**
         * Starts from the strip at index 1 when the holder is built, and
         * bindRecentSectionViewHolder replaces it on each bind.
         */
        var items = (filteredSectionItems[SectionItem.RECENT_ITEM] as SectionRecentItem).items

        init {
            recyclerView.layoutManager =
                LinearLayoutManager(itemView.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            // The nested adapter reads the holder's items property on each call, so reassigning
            // items and notifying redraws the strip.
            val adapter = object : RecyclerView.Adapter<RecentItemViewHolder>() {

                override fun onCreateViewHolder(
                    parent: ViewGroup, viewType: Int
                ): RecentItemViewHolder {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_flag, parent, false)
                    return RecentItemViewHolder(view)
                }

                override fun onBindViewHolder(
                    holder: RecentItemViewHolder,
                    position: Int
                ) {
                    // Position indexes the current items list, whose size getItemCount reports.
                    val item = items[position]
                    holder.flagImageView.setImageDrawable(
                        Utils.getDrawableByName(holder.itemView.context, item.id)
                    )
                    holder.currencyIdTextView.text = item.id
                    holder.view.setOnClickListener {
                        onItemClickListener?.onItemClicked(item)
                    }
                }

                override fun getItemCount() = items.size
            }
            recyclerView.adapter = adapter
        }
    }
    private inner class SectionTitleViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var sectionText: TextView = itemView.findViewById(R.id.section_text)
    }
}
