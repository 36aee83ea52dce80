/*
 * Builds custom toasts from inflated layouts and returns them without showing them, so callers
 * must call show(). The photo variant creates a new long toast at the bottom each time, with an
 * image loaded through PicassoHelper and a message. The map-tool variant shows one or two
 * FontAwesome icons with a message and reuses a single static toast, so repeated calls swap its
 * view instead of creating new toasts.
 */
package com.ixveto.common;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.picasso.PicassoHelper;

public class ToastAlert {

    /**
     * Created lazily by the map-tool make and shared by all later calls; its gravity and duration
     * are set only when it is created.
     */
    public static Toast currentToast = null;

    public static Toast make(IxvetoActivity shlFrgAtv, String image_url, String str) {
        // Get the LayoutInflater from Context
        LayoutInflater inflater = shlFrgAtv.getLayoutInflater();

        // Inflate the toast layout
        View layout = inflater.inflate(R.layout.toast_collection_photo, (ViewGroup) shlFrgAtv.findViewById(R.id.toast_layout_root));

        // Locate the ImageView in toast layout
        ImageView image = (ImageView) layout.findViewById(R.id.image_added_collection);
        PicassoHelper.loadImage(shlFrgAtv, image_url, image, null);

        // Locate the TextView in toast layout
        TextView txtAlert = (TextView) layout.findViewById(R.id.text);
        txtAlert.setText(str);

        // Create Toast Object
        Toast toast = new Toast(shlFrgAtv.getApplicationContext());

        // Set Gravity of Toast
        toast.setGravity(Gravity.BOTTOM, 0, 0);

        // Set Duration of Toast
        toast.setDuration(Toast.LENGTH_LONG);

        // Set view of Toast
        toast.setView(layout);

        return toast;
    }

    public static Toast make(IxvetoActivity shlFrgAtv, String icon1, String icon2, String str) {

        // Inflated with no parent, so the layout's root layout parameters are not applied.
        View layout = shlFrgAtv.getLayoutInflater().inflate(R.layout.toast_map_tool, null);

        FontAwesomeText fontAwesomeText1 = (FontAwesomeText) layout.findViewById(R.id.toast_map_tool_iv_1);
        fontAwesomeText1.setIcon(icon1);

        FontAwesomeText fontAwesomeText2 = (FontAwesomeText) layout.findViewById(R.id.toast_map_tool_iv_2);
        // With two icons, both are shown at their layout size; with a null second icon, the first
        // is enlarged to 80dip and the second is GONE, so it takes no space.
        if (icon2 != null) {
            fontAwesomeText2.setIcon(icon2);
            fontAwesomeText2.setVisibility(View.VISIBLE);
        } else {
            fontAwesomeText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 80);
            fontAwesomeText2.setVisibility(View.GONE);
        }

        TextView txtAlert = (TextView) layout.findViewById(R.id.toast_map_tool_ptv);
        txtAlert.setText(str);

        if (currentToast == null) {
            currentToast = new Toast(shlFrgAtv.getApplicationContext());
            // Set Gravity of Toast
            currentToast.setGravity(Gravity.CENTER, 0, 0);
            // Set Duration of Toast
            currentToast.setDuration(Toast.LENGTH_SHORT);
        }
        // Set view of Toast
        currentToast.setView(layout);

        return currentToast;

    }
}
