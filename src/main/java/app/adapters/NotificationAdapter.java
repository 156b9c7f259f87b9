/*
 * Shows notifications as title and message rows built from Address2 records supplied through
 * setNotifications. Rows reuse a NotificationHolder kept in the view tag.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimowigs.R;

import app.cart.model.Address2;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Unset until setNotifications runs, and getCount needs it set.
     */
    private List<Address2> notifications;
    private Context context;

    public NotificationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Swaps the list without notifying observers, so the caller must refresh the view.
     */
    public void setNotifications(List<Address2> notifications) {
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NotificationHolder holder;
        if (convertView == null) {

            holder = new NotificationHolder();
            convertView = inflater.inflate(R.layout.template_notification,
                    null);
            holder.title = convertView.findViewById(R.id.notif_title);
            holder.message = convertView.findViewById(R.id.notif_message);
            convertView.setTag(holder);
        } else {
            holder = (NotificationHolder) convertView.getTag();
        }

        Address2 notification = notifications.get(position);
        // The title text comes from the record's city field and the message from its name field.
        holder.title.setText(notification.getCity());
        holder.message.setText(notification.getName());

        return convertView;
    }

    /**
     * Holds the row's two text views in the tag, so lookups run once per inflated row.
     */
    static class NotificationHolder {
        TextView title;
        TextView message;
    }
}
