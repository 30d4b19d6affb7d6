/*
 * Shows a list of message alerts in a RecyclerView, with one row per alert holding its title and
 * body. onCreateViewHolder inflates the row layout, and onBindViewHolder hands the alert at that
 * position to the holder. The holder then writes the title and body into the row's text views. A
 * null list is treated as empty.
 */
package daltara.max.appollution.modules.alerts_forecasts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import daltara.max.apiadapter.models.MessageAlert
import daltara.max.appollution.R

class MessagesAlertsRecyclerViewAdapter(var messagesAlertsList: List<MessageAlert>?) : RecyclerView.Adapter<MessagesAlertsRecyclerViewAdapter.MessageAlertViewHolder>() {

    constructor(context: Context, messagesAlertsList: List<MessageAlert>) : this(messagesAlertsList)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageAlertViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Passing false lets RecyclerView attach the row itself, while parent still supplies the
        // layout params.
        val view = inflater.inflate(daltara.max.appollution.R.layout.item_message_alert, parent, false)
        return MessageAlertViewHolder(view)
    }

    override fun onBindViewHolder(holder: MessageAlertViewHolder, position: Int) {
        // Positions range from 0 to getItemCount minus one, so get stays in bounds for a non-null
        // list.
        holder.bindData(messagesAlertsList?.get(position))
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder is never called with it.
        return messagesAlertsList?.size ?: 0
    }

    inner class MessageAlertViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvMessageTitle: TextView = itemView.findViewById<View>(app.daltara.max.Kent.R.id.tvMessageTitle) as TextView
        var tvMessageBody: TextView = itemView.findViewById<View>(app.daltara.max.Kent.R.id.tvMessageBody) as TextView

        /**
         * A null alert sets both texts to null, which leaves the row blank.
         */
        fun bindData(messageAlert: MessageAlert?) {
            itemView.findViewById<TextView>(R.id.tvMessageTitle).text=messageAlert?.title
            itemView.findViewById<TextView>(R.id.tvMessageBody).text=messageAlert?.body
        }

    }

}
