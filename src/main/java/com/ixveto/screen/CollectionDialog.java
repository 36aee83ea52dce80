/*
 * A top-anchored dialog that adds a photo, taken from the arguments, to a collection, either an
 * existing one or a new one. It previews the photo and loads the user's collections through
 * ListCollectionService. Text in the name field filters that list. Picking a row or pressing
 * create hands the choice to CollectionPhotoListener and closes the dialog; the close icon reports
 * onCloseCollection. The name field stays disabled until the list request answers, through
 * onSuccess, onFailure or onFinish.
 */
package com.ixveto.screen;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixveto.adapter.CollectionAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.IconButton;
import com.ixveto.common.PTextView;
import com.ixveto.object.Collection;
import com.ixveto.object.Photo;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.service.ListCollectionService;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ResponseListener;
import com.ixveto.tech.Util;

import java.util.ArrayList;

import org.json.JSONObject;

public class CollectionDialog extends DialogFragment implements ResponseListener {
	/**
	 * Receives the outcome of the dialog; this class makes no network call to collect or create on
	 * its own.
	 */
	public interface CollectionPhotoListener{
		void onCollection(Collection collection,Photo photo);
		void onCreateCollection(Collection collection,Photo photo);
		void onCloseCollection();
	}
	IconButton iconClose;
	ImageView image;
	EditText editCollectDesc,editCollectName;
	Button btnCreate;
	ListView listCollection;
	Photo photo;
	private IxvetoActivity mActivity;
	View rootView;
	/**
	 * The adapter is given this same list, so onSuccess appends to it and then only needs
	 * notifyDataSetChanged.
	 */
	ArrayList<Collection> collections = new ArrayList<Collection>();
	ListCollectionService listCollectionService;
	CollectionPhotoListener  collectionPhotoListener;
	CollectionAdapter adapter;
	int page = 1;
	PTextView txtAlert;
	public void setCollectionPhotoListener(
			CollectionPhotoListener collectionPhotoListener) {
		this.collectionPhotoListener = collectionPhotoListener;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME,android.R.style.Theme_Translucent_NoTitleBar);
		mActivity = (IxvetoActivity) getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
        getDialog().getWindow().getAttributes().gravity = (Gravity.TOP);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationTranslateTopBotton);
		// The view, the adapter and the list request are set up once per fragment instance; a
		// repeat onCreateView reuses them.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.collection_dialog,container, false);
			iconClose = (IconButton) rootView.findViewById(R.id.btn_close);
			image = (ImageView) rootView.findViewById(R.id.image_to_collection);
		    editCollectDesc = (EditText) rootView.findViewById(R.id.edit_desc);
		    editCollectName =(EditText) rootView.findViewById(R.id.edit_title_folder);
		    btnCreate = (Button) rootView.findViewById(R.id.btn_create);
		    listCollection = (ListView) rootView.findViewById(R.id.list);
		    txtAlert = (PTextView) rootView.findViewById(R.id.txt_alert);
		    // The arguments must carry the Photo under its class name key.
		    photo = (Photo) this.getArguments().getSerializable(Photo.class.getName());
		    adapter =  new CollectionAdapter(mActivity, collections,btnCreate,editCollectName);
		    listCollection.setAdapter(adapter);
		    // Prefers the tile image URL and falls back to the list image URL when the tile URL is
		    // null.
		    if(photo.getImage_tile_url() != null)
		    	PicassoHelper.loadImage(mActivity, photo.getImage_tile_url(), image, null);
		    else
		    	PicassoHelper.loadImage(mActivity, photo.getImage_list_url(), image, null);
		    iconClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(collectionPhotoListener != null){
						collectionPhotoListener.onCloseCollection();
					}
					CollectionDialog.this.dismiss();
				}
			});
		    listCollectionService = new ListCollectionService(getActivity(), this);
		    editCollectName.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
					// Each edit to the name filters the adapter's rows by the typed text.
					adapter.getFilter().filter(cs);
				}
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
				}
				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});
		    listCollectionService.list(page);
		    // Disabled until the first response arrives, after which all three response callbacks
		    // enable it again.
		    editCollectName.setEnabled(false);
		}
		// This listener and the create listener are bound on every onCreateView, outside the
		// one-time setup. With no CollectionPhotoListener set, taps do nothing and the dialog
		// stays open.
		listCollection.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View convertView,
					int position, long arg3) {
				if(collectionPhotoListener != null){
					// The position is resolved through the adapter, so it points at the row in the
					// filtered list that was tapped.
					collectionPhotoListener.onCollection((Collection) adapter.getItem(position), photo);
					CollectionDialog.this.dismiss();
				}
			}
		});
		btnCreate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(collectionPhotoListener != null){
					// Builds the new collection from whatever is in the two fields; no check is
					// made here for an empty name.
					Collection collection = new Collection();
					collection.setName(editCollectName.getText().toString());
					collection.setDescription(editCollectDesc.getText().toString());
					collectionPhotoListener.onCreateCollection(collection, photo);
					CollectionDialog.this.dismiss();
				}
			}
		});
		return rootView;
	}
	@Override
	public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
		// Only answers from the list service are added. Each successful parse appends its
		// collections to the shared list.
		if(client == listCollectionService){
			if(listCollectionService.parseJson(jsonObject)){
				collections.addAll(listCollectionService.collections);
				adapter.notifyDataSetChanged();
			}
		}
		// Runs after any success, even one whose parse failed, and shows the no-folders alert
		// while the list is still empty.
		if(collections.size() == 0){
			txtAlert.setText(R.string.no_folders);
			txtAlert.setVisibility(View.VISIBLE);
		}else{
			txtAlert.setVisibility(View.GONE);
		}
		editCollectName.setEnabled(true);
	}
	
	@Override
	public void onProcess(float percent) {}
	
	@Override
	public void onFailure(IxvetoClient client, JSONObject message) {
		Util.showErrorMessage(mActivity, message);
		editCollectName.setEnabled(true);
	}
	
	@Override
	public void onStart(IxvetoClient client) {}
	
	@Override
	public void onFinish(IxvetoClient client) {
		editCollectName.setEnabled(true);
	}
}
