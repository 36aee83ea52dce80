/*
 * Lists tip questions, each answered either with a yes/no pair or with a three-step
 * easy/normal/hard choice, and keeps the answer in the Tip itself. getView picks the visible
 * button group from isYesNo and marks the selected button from the stored answer. It also wires
 * each button to write its answer code into the tip and call notifyDataSetChanged, which rebinds
 * the rows so the selection is redrawn from the model.
 */
package com.ixveto.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixveto.app.R;
import com.ixveto.common.PTextView;
import com.ixveto.object.Tip;

import java.util.List;

public class TipAdapter extends BaseAdapter {
	
	List<Tip> mTips;
	LayoutInflater mLayoutInflater;
	
	public TipAdapter(Context context,List<Tip> mTips){
		this.mTips = mTips;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mTips.size();
	}

	@Override
	public Object getItem(int position) {
		return mTips.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row and kept in a ViewHolder on its tag.
		if(view==null){
			holder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.item_tip, null);
			holder.txtQuestion = (PTextView)view.findViewById(R.id.txt_question);
			holder.layoutYesNo = (RelativeLayout)view.findViewById(R.id.layout_yes_no);
			holder.btnYes = (Button)view.findViewById(R.id.btn_yes);
			holder.btnNo = (Button)view.findViewById(R.id.btn_no);
			holder.layoutSegment = (RelativeLayout)view.findViewById(R.id.layout_segment);
			holder.btnEasy = (Button)view.findViewById(R.id.btn_easy);
			holder.btnNormal = (Button)view.findViewById(R.id.btn_normal);
			holder.btnHard = (Button)view.findViewById(R.id.btn_hard);
			
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		Tip tip = mTips.get(position);
		if(tip!=null){
			holder.txtQuestion.setText(tip.getQuestion());
			if(tip.isYesNo()){
				holder.layoutYesNo.setVisibility(View.VISIBLE);
				holder.layoutSegment.setVisibility(View.GONE);
				
				// Yes/no codes: 1 selects Yes, 0 selects No, and any other value leaves both
				// unselected.
				switch(tip.getAnwser()){
					case 1:
						holder.btnYes.setSelected(true);
						holder.btnNo.setSelected(false);
						break;
					case 0:
						holder.btnYes.setSelected(false);
						holder.btnNo.setSelected(true);
						break;
					default:
						holder.btnYes.setSelected(false);
						holder.btnNo.setSelected(false);
						break;
				}
			}else{
				holder.layoutSegment.setVisibility(View.VISIBLE);
				holder.layoutYesNo.setVisibility(View.GONE);
				
				// Segment codes: 3 is easy, 2 is normal, 1 is hard; for example an answer of 2
				// selects only Normal, and any other value clears all three.
				switch(tip.getAnwser()){
					case 3:
						holder.btnEasy.setSelected(true);
						holder.btnNormal.setSelected(false);
						holder.btnHard.setSelected(false);
						break;
					case 2:
						holder.btnEasy.setSelected(false);
						holder.btnNormal.setSelected(true);
						holder.btnHard.setSelected(false);
						break;
					case 1:
						holder.btnEasy.setSelected(false);
						holder.btnNormal.setSelected(false);
						holder.btnHard.setSelected(true);
						break;
					default:
						holder.btnEasy.setSelected(false);
						holder.btnNormal.setSelected(false);
						holder.btnHard.setSelected(false);
						break;	
				}
			}
			
			// Listeners are set again on every bind, replacing those left from whatever row this
			// view showed before, and capture the final position so a click updates the tip now at
			// that index.
			holder.btnYes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mTips.get(position).setAnwser(1);
					notifyDataSetChanged();
				}
			});
			
			holder.btnNo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mTips.get(position).setAnwser(0);
					notifyDataSetChanged();
				}
			});
			
			holder.btnEasy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mTips.get(position).setAnwser(3);
					notifyDataSetChanged();
				}
			});
			
			holder.btnNormal.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mTips.get(position).setAnwser(2);
					notifyDataSetChanged();
				}
			});
			
			holder.btnHard.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hard writes 1, the same code Yes writes; which button it means depends on
					// the tip's isYesNo mode.
					mTips.get(position).setAnwser(1);
					notifyDataSetChanged();
				}
			});
		}
		return view;
	}

	static class ViewHolder {
		PTextView txtQuestion;
		RelativeLayout layoutYesNo;
		Button btnYes, btnNo;
		RelativeLayout layoutSegment;
		Button btnEasy, btnNormal, btnHard;
	}

}
