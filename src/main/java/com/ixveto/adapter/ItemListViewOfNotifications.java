/*
 * Binds a list of notification feed entries to list rows and reuses inflated rows through a holder
 * stored as each row's tag. Each row shows the entry's source avatar and text. The row and both
 * arrow images are shaded by whether the entry is checked. The target image is shown only when the
 * entry has one. Tapping the avatar builds an owner that carries only the source id and asks the
 * activity to show the user screen for it. The adapter keeps the caller's list rather than a copy,
 * so the count and the rows follow whatever that list holds when the list view next asks.
 */
package com.ixveto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.PTextView;
import com.ixveto.object.NotificationFeed;
import com.ixveto.object.Owner;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.screen.Users;

import java.util.ArrayList;

public class ItemListViewOfNotifications extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Serves as the context for inflating rows, reading resources and loading images, and as the
     * navigator that shows the user fragment on an avatar tap.
     */
    private IxvetoActivity shlFrgAct;
    private ArrayList<NotificationFeed> mListNotificationFeed;

    public ItemListViewOfNotifications(IxvetoActivity shl, ArrayList<NotificationFeed> nf) {

        this.shlFrgAct = shl;
        inflater = (LayoutInflater) this.shlFrgAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mListNotificationFeed = nf;

    }

    @Override
    public int getCount() {
        // The list given to the constructor must be non-null, since the count is read from it with
        // no check.
        return mListNotificationFeed.size();
    }

    @Override
    public Object getItem(int position) {
        return mListNotificationFeed.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final NotificationFeed nt = mListNotificationFeed.get(position);
        ViewHolder holder;

        // Only a freshly inflated row runs the findViewById lookups. A recycled row gets its
        // holder back from the tag set here, so everything bound below must overwrite each view it
        // touches, or the previous entry's values would show through.
        if (convertView == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.notifications_item_of_lisview, null);
            holder.notifications_item_of_listview_avatar = (ImageView) vi.findViewById(R.id.notifications_item_of_listview_avatar);
            holder.notifications_item_of_listview_image = (ImageView) vi.findViewById(R.id.notifications_item_of_listview_image);
            holder.notifications_item_of_listview_textview = (PTextView) vi.findViewById(R.id.notifications_item_of_listview_textview);
            holder.notifications_item_of_listview_row = (RelativeLayout) vi.findViewById(R.id.notifications_item_of_listview_row);
            holder.notification_arrow_first = (ImageView) vi.findViewById(R.id.notification_arrow_first);
            holder.notification_arrow_second = (ImageView) vi.findViewById(R.id.notification_arrow_second);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // No progress bar is passed for the avatar load.
        PicassoHelper.loadImage(shlFrgAct, nt.getSource_image(), holder.notifications_item_of_listview_avatar, null);
        // A new listener is set on every bind, replacing the one a recycled row carried, so a tap
        // always opens the entry captured for this position.
        holder.notifications_item_of_listview_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Owner currentUser = new Owner();
                currentUser.setId(nt.getSource_id());
                shlFrgAct.showFragment(Users.getInstance(currentUser));
            }
        });
        holder.notifications_item_of_listview_textview.setText(nt.getText());

        // check checked notifications
        if (nt.isChecked()) {
            // Both branches set the background, both arrow drawables and the text color, so a
            // recycled row never keeps the other state's look. The text stays dark gray either
            // way.
            holder.notifications_item_of_listview_row.setBackgroundColor(shlFrgAct.getResources().getColor(R.color.black_notification));
            holder.notification_arrow_first.setBackgroundResource(R.drawable.notification_black);
            holder.notification_arrow_second.setBackgroundResource(R.drawable.notification_black);
            holder.notifications_item_of_listview_textview.setTextColor(Color.DKGRAY);
        } else {
            holder.notifications_item_of_listview_row.setBackgroundColor(shlFrgAct.getResources().getColor(R.color.white_notification));
            holder.notification_arrow_first.setBackgroundResource(R.drawable.notification_white);
            holder.notification_arrow_second.setBackgroundResource(R.drawable.notification_white);
            holder.notifications_item_of_listview_textview.setTextColor(Color.DKGRAY);
        }
        // check image source
        if (nt.getTarget_image() != null && !"null".equals(nt.getTarget_image())) {
            // The target image counts as absent when it is null or the literal string "null", and
            // only then does the row skip the load.
            holder.notification_arrow_first.setVisibility(View.VISIBLE);
            holder.notification_arrow_second.setVisibility(View.VISIBLE);
            holder.notifications_item_of_listview_image.setVisibility(View.VISIBLE);
            PicassoHelper.loadImage(shlFrgAct, nt.getTarget_image(), holder.notifications_item_of_listview_image, null);
        } else {
            // The arrows stay visible in both cases. Only the target image is hidden, and
            // INVISIBLE rather than GONE keeps its space so the row layout does not reflow.
            holder.notification_arrow_first.setVisibility(View.VISIBLE);
            holder.notification_arrow_second.setVisibility(View.VISIBLE);
            holder.notifications_item_of_listview_image.setVisibility(View.INVISIBLE);
        }
        return vi;
    }

    /**
     * Caches the six views looked up from the row layout so they travel with a recycled row.
     */
    class ViewHolder {
        public ImageView notifications_item_of_listview_avatar, notifications_item_of_listview_image, notification_arrow_first,
                notification_arrow_second;
        public PTextView notifications_item_of_listview_textview;
        public RelativeLayout notifications_item_of_listview_row;
    }
}
