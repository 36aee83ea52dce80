/*
 * Shows a list of predictions as single text rows, the last row in red and every other row in
 * white, reusing rows through a holder kept in the view's tag.
 */
package com.ixveto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveto.app.R;
import com.ixveto.object.Prediction;

import java.util.List;

public class PredictionsAdapter extends BaseAdapter {
    List<Prediction> predictions;
    LayoutInflater inflater;

    public PredictionsAdapter(Context context, List<Prediction> predictions) {
        this.predictions = predictions;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is read without a check.
        return predictions.size();
    }

    @Override
    public Object getItem(int arg0) {
        // getItem returns null and getItemId returns 0 for every position, so callers look
        // predictions up in their own list.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.item_prediction, null);
            holder.item_prediction = (TextView) vi.findViewById(R.id.item_prediction);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.item_prediction.setText(predictions.get(position).getDescription());
        // Compares against the current list size. With three predictions, positions 0 and 1 are
        // white and 2 is red. The color is set in both branches because recycled rows keep their
        // previous color.
        if (position != predictions.size() - 1) {
            holder.item_prediction.setTextColor(Color.WHITE);
        } else {
            holder.item_prediction.setTextColor(Color.RED);
        }
        return vi;
    }

    /**
     * Only swaps the list reference; notifyDataSetChanged is needed for the rows to follow.
     */
    public void setAdapter(List<Prediction> pre) {
        this.predictions = pre;
    }

    static class ViewHolder {
        TextView item_prediction;
    }
}
