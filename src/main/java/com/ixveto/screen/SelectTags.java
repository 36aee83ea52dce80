/*
 * Lets the user edit the tags of the Photo passed in the fragment arguments. The selected list
 * starts from the photo's tag strings, and the suggestion list is refilled from TagsService as the
 * user types. A tag is added with the plus button or by tapping a suggestion, unless a selected
 * tag already has the same name. On back press the selected names are written into the photo as an
 * array and passed to OnTagSelected, if set. onCreate's order matters: the photo is read before
 * the views and background use it, and the adapters are built only after the lists exist.
 */
package com.ixveto.screen;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixveto.adapter.TagAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.IconButton;
import com.ixveto.object.Photo;
import com.ixveto.object.Tag;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ResponseListener;
import com.ixveto.service.TagsService;
import com.ixveto.tech.BitmapProcess;
import com.ixveto.tech.Blur;
import com.ixveto.tech.ImageUtils;
import com.ixveto.tech.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectTags extends IxvetoFragment implements ResponseListener {
	private EditText mEditSearch;
	private ListView mListSelected, mListSearch;
	private ImageView mImgBlur;
	IconButton mBtnPlus;

	TagsService tagServiceService;
	TagAdapter adapterSearch,adapterSelected;
	Photo photo;
	/**
	 * The adapters wrap these same lists. tagsSearch holds the latest suggestions, replaced on
	 * each reply; tagsSelected is the working set written back on exit.
	 */
	List<Tag> tagsSearch = new ArrayList<Tag>(),
			tagsSelected = new ArrayList<Tag>();

	private OnTagSelected onTagSelected;
	public interface OnTagSelected{
		public void onSelected(Photo photo);
		
	}

	public void setOnTagSelected(OnTagSelected onTagSelected) {
		this.onTagSelected = onTagSelected;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initServiceAndData();
		initViews();
		initBackground();
		initAdapters();
		setListenerViews();
	}

	private void initViews() {
		// The inflated view is reused, so lookups happen only once.
		if (containerView==null) {
			containerView = inflater.inflate(R.layout.layout_select_tags,
					null, false);
			mImgBlur = (ImageView) containerView.findViewById(R.id.img_blur);
			mEditSearch = (EditText) containerView
					.findViewById(R.id.edit_search);
			mListSelected = (ListView) containerView
					.findViewById(R.id.list_selected);
			mListSearch = (ListView) containerView.findViewById(R.id.list_search);
			mBtnPlus=(IconButton) containerView.findViewById(R.id.btn_plus_tags);
		}

	}

	private void initServiceAndData() {
		tagServiceService = new TagsService(getActivity(), this);
		photo = (Photo) getArguments().getSerializable(
				Photo.class.getName());
		if (photo!=null&&photo.getTags()!=null) {
			// Each tag string becomes a Tag in the same order; with no tags the selected list
			// starts empty.
			for (String string : photo.getTags()) {
				Tag t=new Tag();
				t.setName(string);
				tagsSelected.add(t);
			}
		}
		
	}
	private void initAdapters() {
		
		adapterSelected = new TagAdapter(mActivity, tagsSelected,true);
		adapterSearch = new TagAdapter(mActivity, tagsSearch,false);	
		mListSelected.setAdapter(adapterSelected);
		mListSearch.setAdapter(adapterSearch);
		adapterSearch.notifyDataSetChanged();
		adapterSelected.notifyDataSetChanged();
		
	}

	private void initBackground() {

		final int screenWidth = ImageUtils.getScreenWidth(mActivity);
		final int screenHeight = ImageUtils.getScreenHeight(mActivity);
		if (photo.getImage_list_url()!=null) {
			PicassoHelper
			.loadImage(mActivity, photo.getImage_list_url(), mImgBlur, null);
		}
		else{
			// Blurred copy of the local photo is cached next to it
			final File file = new File(
					photo.getPath().replace(".jpg", "_blur.jpg"));
			// A blurred copy of the local photo is cached beside it, created off the UI thread at
			// half screen size, and the view is updated back on the UI thread.
			if (!file.exists()) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						Bitmap image=BitmapProcess.decodeSampledBitmap(Util.getBytePhoto(photo.getPath()), screenWidth/2, screenHeight/2);

						Bitmap newImg = Blur.fastblur(mActivity, image, 12);
						ImageUtils.storeImage(newImg, file);
						newImg.recycle();
						image.recycle();
						mActivity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								updateView(screenWidth, screenHeight,mImgBlur, photo);
							}
							
							
						});

					}
				}).start();
			}
			else {
				updateView(screenWidth, screenHeight,mImgBlur, photo);
			}
		}

	}

	private void setListenerViews() {
		mBtnPlus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tagEditing=mEditSearch.getText().toString();
				// Empty text is ignored. Duplicates are found by exact, case-sensitive name, so
				// "Beach" and "beach" are both accepted.
				if (tagEditing.length()>0) {
					boolean isCanAdd=true;
					for (Tag tag : tagsSelected) {
						if (tag.getName().equals(tagEditing)) {
							mActivity.showPopUp(mActivity.getResources().getString(R.string.tag_already_have));
							isCanAdd=false;
							break;
						}
					}
					if (isCanAdd) {
						// Clearing the text fires onTextChanged with empty text, which also
						// empties the suggestions.
						mEditSearch.getText().clear();
						Tag t=new Tag();
						t.setName(tagEditing);
						tagsSelected.add(t);
						adapterSelected.notifyDataSetChanged();
					}
					
				}
				
			}
		});
		mEditSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(final CharSequence s, int start, int before,
					int count) {
				// Each change that leaves text sends a request, and onSuccess replaces the
				// suggestions with the reply.
				if (s.length() > 0)
					tagServiceService.getTags(s.toString());
				else {
					tagsSearch.clear();
					adapterSearch.notifyDataSetChanged();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		mListSearch
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A plain ListView, so the position indexes tagsSearch directly.
						Tag t = tagsSearch.get(position);
						boolean isCanAdd=true;
						for (Tag tag : tagsSelected) {
							if (t.getName().equals(tag.getName())) {
								isCanAdd=false;
								mActivity.showPopUp(mActivity.getResources().getString(R.string.tag_already_have));
								break;
							}
						}
						if (isCanAdd) {
							// The same Tag object moves into the selected list, so clearing
							// tagsSearch afterwards does not remove it there.
							tagsSelected.add(t);
							tagsSearch.clear();
							adapterSearch.notifyDataSetChanged();
							adapterSelected.notifyDataSetChanged();
							mEditSearch.getText().clear();
						}
					}
				});
	}

	@Override
	public void onStart(IxvetoClient client) {

	}

	@Override
	public void onFinish(IxvetoClient client) {

	}

	@Override
	public void onFailure(IxvetoClient client, JSONObject message) {
		Util.showErrorMessage(mActivity, message);

	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject result) {
		// A reply replaces the suggestions rather than appending to them.
		if (client == tagServiceService) {
			if (tagServiceService.parseJson(result)) {
				tagsSearch.clear();
				tagsSearch.addAll(tagServiceService.tags);
				adapterSearch.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onProcess(float percent) {

	}
	@Override
	public void onResume() {
		super.onResume();
		setTitleActionBar(getString(R.string.add_tags));
	}
	@Override
	public void onBackPress() {
		// The photo's tags are rewritten only when a callback is set: selected [a, b] becomes
		// {"a", "b"}.
		if (onTagSelected!=null) {
			List<String> tags=new ArrayList<String>();
			for (Tag t : tagsSelected) {
				tags.add(t.getName());
			}
			String[] array=tags.toArray(new String[tags.size()]);
			photo.setTags(array);
			onTagSelected.onSelected(photo);
		}
		super.onBackPress();
	}

}
