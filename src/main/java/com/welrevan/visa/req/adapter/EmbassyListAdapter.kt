/*
 * Shows one row per embassy with its info text and turns links in that text into clickable spans.
 * No view holder is kept, so every getView call looks up the text view again. A null list counts
 * as empty.
 */
package com.welrevan.visa.req.adapter

import android.content.Context
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.welrevan.visa.req.R
import com.welrevan.visa.req.model.Embassy

class EmbassyListAdapter(private val mContext: Context, private val embassies: ArrayList<Embassy>?) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    fun getEmbassy(position: Int): Embassy? {
        return embassies?.get(position)
    }

    override fun getCount(): Int {
        return embassies?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return getEmbassy(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // Inflates item_embassy only when no recycled row is supplied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_embassy, parent, false)
        }

        val embassy = getEmbassy(position)

        if (embassy != null) {
            val embassyInfo = convertView?.findViewById<View>(R.id.txt_view_embassy_info) as TextView
            embassyInfo.text = embassy.info
            // Linkify.ALL covers web URLs, email addresses, phone numbers and map addresses.
            Linkify.addLinks(embassyInfo, Linkify.ALL);
        }
        return convertView!!
    }

}
