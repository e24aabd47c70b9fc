/*
 * Supplies an AdapterView with one row per country, each showing a flag image and a name. getView
 * inflates item_country only when no recycled row is given, and keeps the two child views in a
 * ViewHolder in the row's tag so that reused rows skip the lookups. A null country list counts as
 * empty.
 */
package com.welrevan.visa.req.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.welrevan.visa.req.R
import com.welrevan.visa.req.model.Country

class CountryListAdapter(private val mContext: Context, private val countries: ArrayList<Country>?) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    private class ViewHolder {
        internal var flag: ImageView? = null
        internal var countryName: TextView? = null
    }

    fun getCountry(position: Int): Country? {
        // ArrayList.get throws for an out-of-range position; null comes back only when the list
        // itself is null.
        return countries?.get(position)
    }

    override fun getCount(): Int {
        return countries?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return getCountry(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var view = convertView
        if (view == null) {
            view = inflater.inflate(R.layout.item_country, parent, false)
            val flag = view.findViewById<View>(R.id.image_view_flag) as ImageView
            val countryName = view.findViewById<View>(R.id.text_view_country_name) as TextView

            holder = ViewHolder()
            holder.flag = flag
            holder.countryName = countryName
            view.tag = holder
        } else {
            // A recycled row is taken to come from this adapter, so its tag holds a ViewHolder.
            holder = view.tag as ViewHolder
        }

        val country = getCountry(position)

        if (country != null) {
            // The file name is the country's codeName, so codeName "fr" loads flags/fr.gif from
            // the app's asset folder.
            val imgSite = ("file:///android_asset/image/flags/"
                    + country.codeName + ".gif")
            Picasso.get().load(imgSite).into(holder.flag)

            holder.countryName!!.text = country.name
        }
        return view!!
    }
}
