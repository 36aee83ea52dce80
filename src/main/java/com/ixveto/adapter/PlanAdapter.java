/*
 * Binds plans to list rows, filling each row through helper methods for the date header, photo,
 * title, address, date, remaining spots and a joined marker. The date header appears only when
 * section display is switched on and the plan is marked as a section, and its day gets an English
 * ordinal suffix. The current user's id is read once in the constructor and compared with each
 * plan's owner to decide the joined marker. The plan list can be swapped through setListPlans; a
 * null list gives a count of zero and null items.
 */
package com.ixveto.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.PTextView;
import com.ixveto.object.PSDLUser;
import com.ixveto.object.Plan;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.tech.Util;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PlanAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private IxvetoActivity mActivity;
    private List<Plan> mListPlans;
    /**
     * When false, every row hides its date header regardless of the plan's section flag.
     */
    private boolean mIsShowSection;
    /**
     * Read once at construction, so a later change of the signed-in user is not seen by this
     * adapter.
     */
    private String mUserId;
    /**
     * Ordinal suffixes indexed by day of month minus one, so day 1 takes the first entry, "st",
     * and reads "1st".
     */
    private String[] mDayOfMonth = { "st","nd","rd","th","th","th","th","th","th","th","th","th","th","th","th","th","th","th","th","th","st","nd","rd","th","th","th","th","th", "th","th", "st" };
    /**
     * Only swaps the reference; notifyDataSetChanged is still needed before the list view redraws
     * with it.
     */
    public void setListPlans(List<Plan> listPlan) {
        this.mListPlans = listPlan;
    }

    public void setIsShowSection(boolean isShowSection) {
        this.mIsShowSection = isShowSection;
    }

    public boolean isShowSection() {
        return mIsShowSection;
    }

    public PlanAdapter(IxvetoActivity activity, List<Plan> plans) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mActivity = activity;
        mListPlans = plans;
        mUserId = PSDLUser.get(mActivity).getId();
    }

    @Override
    public int getCount() {
        return mListPlans != null ? mListPlans.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mListPlans != null ? mListPlans.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Lookups run only for a freshly inflated row; recycled rows take the holder from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_plan, null);
            holder.mLayoutDateTimeGroup = (RelativeLayout) view.findViewById(R.id.item_plan_layout_1_rl);
            holder.mLayoutContentPlan = (RelativeLayout) view.findViewById(R.id.item_plan_layout_2_rl);
            holder.mLayoutJoined = (RelativeLayout) view.findViewById(R.id.item_plan_layout_joined_rl);
            holder.mIvPhoto = (ImageView) view.findViewById(R.id.item_plan_photo_iv);
            holder.mTvTitle = (PTextView) view.findViewById(R.id.item_plan_title_ptv);
            holder.mTvAddress = (PTextView) view.findViewById(R.id.item_plan_address_ptv);
            holder.mTvDateTime = (PTextView) view.findViewById(R.id.item_plan_date_time_ptv);
            holder.mTvDateTimeGroup = (PTextView) view.findViewById(R.id.item_plan_date_time_group_ptv);
            holder.mLayoutSortLeft1 = (RelativeLayout) view.findViewById(R.id.item_plan_layout_3_rl);
            holder.mLayoutSortLeft2 = (RelativeLayout) view.findViewById(R.id.item_plan_layout_sort_left_rl);
            holder.mTvNumberSortLeft = (PTextView) view.findViewById(R.id.item_plan_number_spots_left_ptv);
            holder.mTvSortLeftText = (PTextView) view.findViewById(R.id.item_plan_spots_left_ptv);
            holder.mTvView = (PTextView) view.findViewById(R.id.item_plan_view_ptv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Plan plan = mListPlans.get(position);
        // Each helper writes only its own view, so the call order does not matter.
        setDateTimeGroup(plan, holder.mTvDateTimeGroup);
        setDataPhoto(plan, holder.mIvPhoto);
        holder.mTvTitle.setText(plan.getName());
        setDataAddress(plan, holder.mTvAddress);
        setDateTime(plan, holder.mTvDateTime);
        setDataSortLeft(plan, holder.mTvNumberSortLeft, holder.mTvSortLeftText);
        setDataJoined(plan, holder.mLayoutJoined);
        return view;
    }


    private void setDataPhoto(Plan plan, ImageView iv) {
        // Picks the first photo's list url, else its tile url, else a static map image at the
        // plan's coordinates with empty_photo passed as the extra argument. A plan with no photos
        // passes a null url to the loader.
        if (plan.getPhotos() != null && plan.getPhotos().size() > 0) {
            if (plan.getPhotos().get(0).getImage_list_url() != null) {
                PicassoHelper.loadImage(mActivity, plan.getPhotos().get(0).getImage_list_url(), iv, null);
            } else if (plan.getPhotos().get(0).getImage_tile_url() != null) {
                PicassoHelper.loadImage(mActivity, plan.getPhotos().get(0).getImage_tile_url(), iv, null);
            } else {
                PicassoHelper.loadImage(mActivity, Util.mapStaticUrlWithoutPin(mActivity, plan.getLon(), plan.getLat()), iv, null, R.drawable.empty_photo);
            }
        } else {
            PicassoHelper.loadImage(mActivity, null, iv, null);
        }
    }

    private void setDateTime(Plan plan, TextView tv) {
        // The text is the plan_date string followed by the abbreviated month, day of month and
        // year. When the date cannot be converted, the view's text is left untouched.
        Calendar cal = Util.convertStringToCalendar(plan.getPlaned_at());
        if (cal != null) {
            tv.setText(mActivity.getResources().getString(R.string.plan_date) + " " + DateFormat.format("MMM", cal.getTime()) + " " + cal.get(Calendar.DAY_OF_MONTH) + ", " + cal.get(Calendar.YEAR));
        }
    }

    private void setDateTimeGroup(Plan plan, TextView textView) {
        // Shown only when both the adapter flag and the plan's section flag are set. Day 2, for
        // example, picks index 1, "nd", giving "2nd". If the date cannot be converted, the
        // header's visibility is left as it was.
        if (mIsShowSection && plan.isSection()) {
            Calendar cal = Util.convertStringToCalendar(plan.getPlaned_at());
            if ( cal != null) {
                int day = cal.get(Calendar.DAY_OF_MONTH);
                if ( day > 0) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(DateFormat.format("MMM", cal.getTime()) +  " " + (day ) + mDayOfMonth[day - 1] + ", " + cal.get(Calendar.YEAR));
                }
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void setDataAddress(Plan plan, TextView tv) {
        String language = Locale.getDefault().getLanguage();
        String address = "";
        // Japanese and Chinese devices get the matching address field; every other language uses
        // the default one. The result is prefixed with the plan_address_in string.
        if (language.equals(Locale.JAPANESE.getLanguage())) {
            address = plan.getAddress_jp();
        } else if (language.equals(Locale.CHINESE.getLanguage())) {
            address = plan.getAddress_cn();
        } else {
            address = plan.getAddress();
        }
        tv.setText(mActivity.getResources().getString(R.string.plan_address_in) + " " + address);
    }

    private void setDataSortLeft(Plan plan, PTextView mTvNumberSortLeft, PTextView mTvSortLeftText) {
        // Spots left is capacity minus participants. Only a result of exactly -1 is shown as 0;
        // for example, capacity 10 and 11 participants gives -1 and displays 0. The plural label
        // is used only above one, so 0 and 1 both take the singular string.
        int numberSpotLeft = plan.getCapacity() - plan.getParticipants_count();
        if (numberSpotLeft == -1) {
            numberSpotLeft = 0;
        }
        mTvNumberSortLeft.setText(numberSpotLeft + "");
        if (numberSpotLeft > 1) {
            mTvSortLeftText.setText(mActivity.getResources().getString(R.string.plan_spots_left));
        } else {
            mTvSortLeftText.setText(mActivity.getResources().getString(R.string.plan_spot_left));
        }
    }

    private void setDataBtnView(Plan plan, TextView tvBtnJoin) {
        // Makes the view visible and attaches a click listener whose body does nothing.
        tvBtnJoin.setVisibility(View.VISIBLE);
        tvBtnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void setDataJoined(Plan plan, RelativeLayout mLayoutJoined) {
        // The marker shows when the plan reports joined status and its owner id differs from the
        // current user. getUser_id must be non-null for this check.
        if (plan.isJoin_status() && !plan.getUser_id().equals(mUserId)) {
            mLayoutJoined.setVisibility(View.VISIBLE);
        } else {
            mLayoutJoined.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row views found in the item layout for reuse with the row.
     */
    private class ViewHolder {
        public RelativeLayout mLayoutDateTimeGroup;
        public RelativeLayout mLayoutContentPlan;
        public RelativeLayout mLayoutSortLeft1;
        public RelativeLayout mLayoutJoined;
        public RelativeLayout mLayoutSortLeft2;
        public ImageView mIvPhoto;
        public PTextView mTvTitle;
        public PTextView mTvAddress;
        public PTextView mTvDateTime;
        public PTextView mTvDateTimeGroup;
        public PTextView mTvNumberSortLeft;
        public PTextView mTvSortLeftText;
        public PTextView mTvView;
    }

}
