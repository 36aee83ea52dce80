/*
 * Lets the user attach a landmark to the Photo passed in the fragment arguments. The user picks
 * from nearby landmarks, fetched page by page around the photo's coordinates and filtered locally
 * by the search text, or types a name for a new landmark. onCreate builds the view once and wires
 * the listeners. onResume restarts at page 1, requests nearby results and sets up the skip button.
 * Replies arrive in onSuccess, which fills the landmarks list the adapter shows, and a pull-up
 * fetches and appends the next page. Leaving goes forward to Uploadnew or back through
 * onBackPressed, depending on whether an OnBackToUpload callback is set.
 */
package com.ixveto.screen;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBaseOriginal;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixveto.adapter.SelectLandmarkAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.object.Landmark;
import com.ixveto.object.Photo;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.service.LandmarkNearbyService;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ResponseListener;
import com.ixveto.tech.BitmapProcess;
import com.ixveto.tech.Blur;
import com.ixveto.tech.ImageUtils;
import com.ixveto.tech.Util;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class SelectLandmark extends IxvetoFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,ResponseListener{
	PullToRefreshListView list;
	EditText editSearch;
	Button btnNew;
	ImageView mImgBlur;

	LandmarkNearbyService landmarkNearbyService;
	SelectLandmarkAdapter mAdapter;
	/**
	 * Shared with mAdapter and changed in place, so the adapter only shows the changes after
	 * notifyDataSetChanged.
	 */
	ArrayList<Landmark> landmarks=new ArrayList<Landmark>();
	
	/**
	 * One-based page of nearby results: reset to 1 on every resume and raised by each pull-up;
	 * onSuccess clears the list only for page 1.
	 */
	int page=1;
	Photo photo;

	/**
	 * Decides navigation: with onBackToUpload null, choices open a new Uploadnew, otherwise they
	 * return through a back press.
	 */
	private OnBackToUpload onBackToUpload;
	private OnBackToCamera onBackToCamera;
	public interface OnBackToUpload{
		public void onBack(Photo photo);
		
	}
	public void setOnBackToUpload(OnBackToUpload onBackToUpload) {
		this.onBackToUpload = onBackToUpload;
	}

	public interface OnBackToCamera{
		public void onBack();
		
	}
	public void setOnBackToCamera(OnBackToCamera onBackToCamera) {
		this.onBackToCamera = onBackToCamera;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		landmarkNearbyService = new LandmarkNearbyService(getActivity(),
				this);
		mActivity.dismissProgressDialog();
		// The arguments must hold a Photo keyed by the Photo class name, because the next line
		// dereferences it with no null check.
		photo=(Photo) getArguments().getSerializable(Photo.class.getName());
		// The constructor takes longitude before latitude, while setLocation in onResume takes
		// latitude first.
		mAdapter=new SelectLandmarkAdapter(mActivity, landmarks,photo.getLon(),photo.getLat());
		// containerView is reused across creations, so views are inflated and looked up only once.
		if (containerView==null) {
			containerView=inflater.inflate(R.layout.layout_landmark, null, false);
			editSearch=(EditText) containerView.findViewById(R.id.edit_search);
			btnNew=(Button) containerView.findViewById(R.id.btn_new);
			list=(PullToRefreshListView) containerView.findViewById(R.id.list_pull);
			mImgBlur = (ImageView) containerView.findViewById(R.id.img_blur);
			mImgBlur.setAlpha(1f);
			initBackground();
		}
		setAdapterAndListener();
	}
	private void initBackground() {

		final int screenWidth = ImageUtils.getScreenWidth(mActivity);
		final int screenHeight = ImageUtils.getScreenHeight(mActivity);
		// A photo with a remote list URL shows that image; a local photo shows a blurred copy of
		// its file.
		if (photo.getImage_list_url()!=null) {
			PicassoHelper
			.loadImage(mActivity, photo.getImage_list_url(), mImgBlur, null);
		}
		else{

			// Blurred copy of the local photo is cached next to it
			final File file = new File(photo.getPath().replace(".jpg","_blur.jpg"));
			// With no cached blur, decoding and blurring run off the UI thread. On a 1080x1920
			// screen the decode is requested at 540x960, then blurred with radius 12 and stored.
			if (!file.exists()) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						Bitmap image=BitmapProcess.decodeSampledBitmap(Util.getBytePhoto(photo.getPath()),screenWidth/2, screenHeight/2);

						Bitmap newImg = Blur.fastblur(mActivity, image, 12);
						ImageUtils.storeImage(newImg, file);
						newImg.recycle();
						image.recycle();
						// The view update must run back on the UI thread.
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
	private void setAdapterAndListener() {
		list.setAdapter(mAdapter);
		editSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change refilters the list, and New is enabled only while the text is
				// non-empty.
				mAdapter.getFilter().filter(s);
				btnNew.setEnabled(s.length()!=0);
				}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		list.setOnRefreshListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				if (onBackToUpload==null) {
					Uploadnew f=new Uploadnew();
					// Positions are offset by one against the adapter, so tapping position 1 picks
					// adapter item 0.
					Landmark lm=(Landmark) mAdapter.getItem(position-1);
					photo.setLandmark(lm);
					getArguments().putSerializable(Photo.class.getName(), photo);
					f.setArguments(getArguments());
					// Uploadnew hands back its edited Photo, which replaces this.photo and is what
					// onResume then reads.
					f.setOnUploadBack(new Uploadnew.OnUploadBack() {
						
						@Override
						public void onBack(Photo photo) {
							SelectLandmark.this.photo=photo;
						}
					});
					showFragment(f);
				} else {
					Landmark lm=(Landmark) mAdapter.getItem(position-1);
					photo.setLandmark(lm);
					mActivity.onBackPressed();
				}
			}
		});
		btnNew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The new landmark carries only the typed name; LocationForLandmark receives a
				// fresh bundle holding the photo.
				Landmark landmark=new Landmark();
				landmark.setName(editSearch.getText().toString());
				photo.setLandmark(landmark);
				LocationForLandmark f=new LocationForLandmark();
				Bundle bundle=new Bundle();
				bundle.putSerializable(Photo.class.getName(), photo);
				f.setArguments(bundle);
				showFragment(f);
			}
		});
	}
	@Override
	public void onBackPress() {
		// Both callbacks fire if both are set.
		if (onBackToCamera!=null) {
			onBackToCamera.onBack();
		}
		if (onBackToUpload!=null) {
			onBackToUpload.onBack(photo);
		}
		super.onBackPress();
	}
	@Override
	public void onResume() {
		super.onResume();
		page=1;
		// With no landmark yet, the search text and list are cleared and the adapter is re-centred
		// on the photo; with a landmark, the list is kept.
		if (page==1&&photo.getLandmark()==null) {
			mAdapter.setLocation(photo.getLat(), photo.getLon());
			editSearch.getText().clear();
			landmarks.clear();
			mAdapter.notifyDataSetChanged();
			mAdapter.getFilter().filter(editSearch.getText().toString());	
		}
		// Every resume requests page 1 again; the reply is handled in onSuccess.
		landmarkNearbyService.listNearBy(photo.getLat(), photo.getLon(), 100, page);
		setTitleActionBar(getString(R.string.landmark).toUpperCase());
		getCustomActionBar().getRightBtnHaveText().setVisibility(View.VISIBLE);
		getCustomActionBar().getRightBtnHaveText().setBackgroundResource(R.drawable.round_red_conner_button);
		getCustomActionBar().getRightBtnHaveText().setText(R.string.skip);
		getCustomActionBar().getRightBtnHaveText().setTextColor(Color.WHITE);
		if (photo.getLandmark()!=null) {
			// setText fires the TextWatcher, so the filter runs and New becomes enabled.
			editSearch.setText(photo.getLandmark().getName());
		}
		// Skip: an empty search box clears any landmark, while non-empty text leaves the photo's
		// current landmark as is without turning the text into a landmark.
		getCustomActionBar().getRightBtnHaveText().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onBackToUpload==null) {
					Uploadnew f=new Uploadnew();
					if (editSearch.getText().length()==0) {
						photo.setLandmark(null);
						getArguments().putSerializable(Photo.class.getName(), photo);
					}
					f.setArguments(getArguments());
					f.setOnUploadBack(new Uploadnew.OnUploadBack() {
						
						@Override
						public void onBack(Photo photo) {
							SelectLandmark.this.photo=photo;
						}
					});
					showFragment(f);
				} else {
					if (editSearch.getText().length()==0)
						photo.setLandmark(null);
					mActivity.onBackPressed();
				}
			}
		});
	}
	@Override
	public void onSuccess(IxvetoClient client, JSONObject result) {
		// Only replies from the nearby service are used.
		if (client==landmarkNearbyService) {
			if (landmarkNearbyService.parseJson(result)) {
				// Page 1 replaces the list, and later pages append: after one pull-up, page 2's
				// landmarks follow page 1's.
				if (page==1)
					landmarks.clear();
				landmarks.addAll(landmarkNearbyService.landmarks);
				mAdapter.notifyDataSetChanged();
				// Refiltering applies the current search text to the new rows.
				mAdapter.getFilter().filter(editSearch.getText().toString());			}
		}
	}
	@Override
	public void onProcess(float percent) {
	}
	@Override
	public void onStart(IxvetoClient client) {
	}
	@Override
	public void onFinish(IxvetoClient client) {
		if (client==landmarkNearbyService) {
			// Ends the pull-to-refresh indicator for the nearby request.
			list.onRefreshComplete();
		}
	}
	@Override
	public void onFailure(IxvetoClient client, JSONObject message) {

		Util.showErrorMessage(mActivity, message);
	}
	/**
	 * Neither overload for the original base class nor either pull-down does anything; only a
	 * pull-up on PullToRefreshBase loads more.
	 */
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBaseOriginal<ListView> refreshView) {
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBaseOriginal<ListView> refreshView) {
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		landmarkNearbyService.listNearBy(photo.getLat(), photo.getLon(), 100, page);
	}
}
