/*
 * Shows the comments on one photo in a list and lets the current user reply to, edit or delete
 * them. setAttr must run before any post, reply, edit or delete, because those paths all use the
 * shared input field and post button. getView binds each row and sets its click handlers. An edit
 * click stores mIsEditing and mComment, and postComment reads them to choose between a new
 * comment, a reply and an edit. Results come back through the ResponseListener callbacks and the
 * DeleteComment request, which update mListComment, redraw the list and report to the
 * PostCommentListener.
 */
package com.ixveto.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.CheckObject;
import com.ixveto.multithread.RequestUI;
import com.ixveto.network.ApiManager;
import com.ixveto.object.Comment;
import com.ixveto.object.Owner;
import com.ixveto.object.PSDLUser;
import com.ixveto.object.Photo;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.picasso.RoundedImageView;
import com.ixveto.picasso.RoundedTransformationBuilder;
import com.ixveto.screen.Users;
import com.ixveto.service.CommentPhotoService;
import com.ixveto.service.EditCommentService;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ResponseListener;
import com.ixveto.tech.Util;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class ItemListViewOfComments extends BaseAdapter implements ResponseListener {

	/**
	 * Holds one row's child views, stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	class ViewHolder {
		public RoundedImageView item_of_comments_avatar;
		public TextView item_of_comments_username;
		public TextView item_of_comments_reply_btn;
		public TextView item_of_comments_delete_btn;
		public TextView item_of_comments_time;
		public TextView item_of_comments_comment;
		public TextView item_of_comments_edit;

		public RelativeLayout layoutControlMe;
		public RelativeLayout layoutControlOthers;

	}

	private IxvetoActivity mActivity;
	private LayoutInflater mInflater;
	private ArrayList<Comment> mListComment;
	private Transformation mTransformation;
	private ApiManager mApiManager;
	private Photo mPhoto;
	private CheckObject mCheckObject = new CheckObject();
	private EditText mEditText;
	private Button mBtnPost;
	private String mCurrentUserId;
	private CommentPhotoService mCommentPhotoService;
	private EditCommentService mEditCommentService;
	private PostCommentListener mPostCommentListener;
	/**
	 * When false, getCount caps the rows at MAX_COMMENT and getView never turns the control
	 * layouts visible.
	 */
	private boolean mIsCanShowControl;

	public void setCanShowControl(boolean isCanShowControl) {
		mIsCanShowControl = isCanShowControl;
	}

	/**
	 * Set together with mComment by an edit click; cleared by a confirmed delete and by
	 * postComment once the edit is sent.
	 */
	private boolean mIsEditing;
	private Comment mComment;

	/**
	 * The current user id is read once here and compared with each comment's author id in getView.
	 */
	public ItemListViewOfComments(IxvetoActivity activity, String tag) {
		mActivity = activity;
		mInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mApiManager = new ApiManager(mActivity);
		mListComment = new ArrayList<Comment>();
		mCurrentUserId = PSDLUser.get(activity).getId();

		mTransformation = new RoundedTransformationBuilder()
				.borderColor(Color.BLACK).borderWidth(1).cornerRadiusDp(0)
				.oval(false).build();
	}

	/**
	 * Keeps the caller's list object itself as the backing list, then redraws.
	 */
	public void setListComment(ArrayList<Comment> mList, String tag) {
		mListComment = mList;
		notifyDataSetChanged();
	}

	/**
	 * Wires the external input field and post button. The button starts disabled and is enabled
	 * only while the field holds at least one character.
	 */
	public void setAttr(Photo photo, final EditText et, final Button btnPost) {
		this.mPhoto = photo;

		this.mEditText = et;

		mBtnPost = btnPost;
		mBtnPost.setEnabled(false);

		this.mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				btnPost.setEnabled(s.length() == 0 ? false : true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Row limit used when controls are hidden, as in a short preview of the comments.
	 */
	private final int MAX_COMMENT = 3;

	@Override
	public int getCount() {
		if (mIsCanShowControl) {
			return mListComment.size();
		} else {
			// For example, 5 comments with controls off give 3 rows, and 2 comments give 2 rows.
			return mListComment.size() > MAX_COMMENT ? MAX_COMMENT
					: mListComment.size();
		}

	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View viewItem = convertView;
		final Comment commentObj = mListComment.get(position);
		ViewHolder viewHolder;

		// A row view is inflated only when no recycled view is offered; otherwise the cached
		// holder is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			viewItem = mInflater.inflate(R.layout.item_comment, null);

			viewHolder.item_of_comments_avatar = (RoundedImageView) viewItem
					.findViewById(R.id.item_of_comments_avatar);
			viewHolder.item_of_comments_comment = (TextView) viewItem
					.findViewById(R.id.item_of_comments_comment);
			viewHolder.item_of_comments_time = (TextView) viewItem
					.findViewById(R.id.item_of_comments_time);
			viewHolder.item_of_comments_reply_btn = (TextView) viewItem
					.findViewById(R.id.item_of_comments_replybtn);
			viewHolder.item_of_comments_delete_btn = (TextView) viewItem
					.findViewById(R.id.item_of_comments_deletebtn);
			viewHolder.item_of_comments_username = (TextView) viewItem
					.findViewById(R.id.item_of_comments_username);
			viewHolder.item_of_comments_edit = (TextView) viewItem
					.findViewById(R.id.item_of_comments_edit);

			viewHolder.layoutControlMe = (RelativeLayout) viewItem
					.findViewById(R.id.layout_control_me);

			viewHolder.layoutControlOthers = (RelativeLayout) viewItem
					.findViewById(R.id.layout_control_others);

			viewItem.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) viewItem.getTag();
		}

		PicassoHelper.loadImage(mActivity, commentObj.getAvatar_url(),
				viewHolder.item_of_comments_avatar, mTransformation,
				R.drawable.item_listview_of_mtl_avatar);

		viewHolder.item_of_comments_username.setText(commentObj.getUsername());

		viewHolder.item_of_comments_comment.setText(commentObj.getComment());

		viewHolder.item_of_comments_time.setText(Util.getTimeCount(
				commentObj.getCreated_at(), mActivity));

		// For the current user's own comment the others' controls are hidden. For someone else's
		// comment they are made visible only when controls are allowed; otherwise their visibility
		// is left as the row had it.
		if (mCurrentUserId.equals(commentObj.getUser_id())) {
			viewHolder.layoutControlOthers.setVisibility(View.GONE);
		} else {
			if (mIsCanShowControl)
				viewHolder.layoutControlOthers.setVisibility(View.VISIBLE);
		}

		if (mCurrentUserId.equals(commentObj.getUser_id())) {
			if (mIsCanShowControl)
				viewHolder.layoutControlMe.setVisibility(View.VISIBLE);
		} else {
			viewHolder.layoutControlMe.setVisibility(View.GONE);
		}

		// Handlers are reattached on every bind so that a recycled row acts on the comment it now
		// shows.
		setClickAvatarAndUsername(viewHolder.item_of_comments_avatar,
				viewHolder.item_of_comments_username, commentObj);

		setClickEditComment(viewHolder.item_of_comments_edit, commentObj);

		setReplyComment(viewHolder.item_of_comments_reply_btn, commentObj);

		setClickDeleteButtonListener(viewHolder.item_of_comments_delete_btn,
				commentObj.getId());

		return viewItem;
	}

	/**
	 * Action when tap on reply button
	 * 
	 * @param txtReply
	 *            : reply
	 * @param comment
	 *            : the comment whose author will receive this reply
	 */
	public void setReplyComment(TextView txtReply, final Comment comment) {

		txtReply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reply prefix is built from a string resource holding the author's username,
				// plus a trailing space. The prefix is appended to any text already typed, not put
				// in its place.
				String context_post = mActivity.getResources().getString(
						R.string.context_comment, comment.getUsername())
						+ " ";
				if (context_post == null || context_post.length() <= 0)
					return;
				mEditText.append(context_post);
				// Focus and the soft keyboard are requested in a posted Runnable, so they run
				// after the appended text has been handled.
				mEditText.post(new Runnable() {

					@Override
					public void run() {
						mEditText.requestFocusFromTouch();
						InputMethodManager lManager = (InputMethodManager) mActivity
								.getSystemService(mActivity.INPUT_METHOD_SERVICE);
						lManager.showSoftInput(mEditText, 0);
					}
				});
			}
		});
	}

	private void setClickAvatarAndUsername(RoundedImageView itemAvatar,
			TextView itemUsername, final Comment comment) {

		itemAvatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToUserScreen(comment.getUser_id(), comment.getUsername());
			}
		});
		itemUsername.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToUserScreen(comment.getUser_id(), comment.getUsername());
			}
		});
	}

	private void setClickEditComment(TextView commentEdit,
			final Comment comment) {
		commentEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks edit mode for postComment and loads the comment's text with the cursor
				// placed at the end.
				mIsEditing = true;
				mComment = comment;
				mEditText.setText(comment.getComment());
				mEditText.setSelection(mEditText.getText().length());

				mActivity.showKeyboard(mEditText);
			}
		});
	}

	private void setClickDeleteButtonListener(TextView deleteBtn,
			final String commentId) {
		deleteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming queues a background DeleteComment and resets the edit state, so the
				// next post is a new comment rather than an edit of this one.
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DeleteComment deleteComment = null;
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							deleteComment = new DeleteComment(mActivity,
									commentId);
							mActivity.getRequestQueue().addRequest(
									deleteComment);
							mEditText.getText().clear();
							mComment = null;
							mIsEditing = false;
							dialog.cancel();
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.cancel();
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage(R.string.confirm_delete_comment)
						.setPositiveButton(R.string.yes, dialogClickListener)
						.setNegativeButton(R.string.no, dialogClickListener)
						.show();
			}
		});
	}

	/**
	 * Opens the user screen with an Owner that carries only the id and username.
	 */
	private void moveToUserScreen(String id, String username) {
		Owner owner = new Owner();
		owner.setId(id);
		owner.setUsername(username);
		mActivity.showFragment(Users.getInstance(owner));
	}

	/**
	 * Disables the post button first; onFinish turns it back on after a service call ends. An
	 * empty trimmed text only shows a popup.
	 */
	public void postComment(IxvetoActivity activity, EditText editText) {
		mBtnPost.setEnabled(false);
		String contentComment = editText.getText().toString();
		contentComment = contentComment.trim();
		String userId = null;

		if (contentComment.length() == 0) {
			activity.showPopUp(activity.getResources().getString(
					R.string.please_enter_comment));
		} else {
			// A leading "@username " marks a reply to that user
			if (contentComment.startsWith("@")) {
				// For "@bob hi" the space is at index 4, so the 3 characters "bob" are copied and
				// matched against each comment author's name. The first match's user id makes this
				// a reply. "@ hi" (space at index 1) or "@bob" (no space) is not treated as a
				// reply.
				int indexOfSpace = contentComment.indexOf(' ');
				if (indexOfSpace > 1) {
					char[] username_array = new char[indexOfSpace - 1];
					contentComment.getChars(1, indexOfSpace, username_array, 0);

					for (Comment comment : mListComment) {
						if (Arrays.equals(username_array, comment.getUsername()
								.toCharArray())) {
							userId = comment.getUser_id();
							break;
						}
					}
				}
			}

			// Each service is created on first use with this adapter as its listener; onSuccess
			// tells them apart by object identity.
			if (mCommentPhotoService == null)
				mCommentPhotoService = new CommentPhotoService(activity, this);
			if (!mIsEditing && userId == null)
				mCommentPhotoService.comment(mPhoto, contentComment);

			if (!mIsEditing && userId != null)
				mCommentPhotoService.commentReply(mPhoto, contentComment,
						userId);

			// An edit changes the local comment and redraws before the server answers, then sends
			// the changed comment.
			if (mIsEditing) {
				mIsEditing = false;
				mComment.setComment(contentComment);
				notifyDataSetChanged();

				if (mEditCommentService == null)
					mEditCommentService = new EditCommentService(activity, this);

				mEditCommentService.edit(mPhoto, mComment);
			}

		}
	}

	public ArrayList<Comment> getListComment() {
		return mListComment;
	}

	/**
	 * Deletes one comment by id. The constructor shows a progress dialog, doBackground calls the
	 * API, and finishedThread closes the dialog and applies the result.
	 */
	private class DeleteComment extends RequestUI {
		private String commentID;

		private String response = "";

		public DeleteComment(Activity activity, String commentID) {
			super(activity);
			mActivity.showProgressDialog(mActivity.getResources().getString(
					R.string.loading));
			this.commentID = commentID;
		}

		@Override
		public void doBackground() throws Exception {
			response = mApiManager.deleteComment(mPhoto.getId(), commentID);

		}

		@Override
		public void finishedThread(Exception err) {
			mActivity.dismissProgressDialog();

			// On success the first comment with the same id is removed and the listener is told of
			// a delete. If no id matches, the listener is not called.
			if (mCheckObject.checkResponse(response)) {

				for (int i = 0; i < mListComment.size(); i++) {
					String cmId = mListComment.get(i).getId();
					if (commentID.equals(cmId)) {
						mListComment.remove(i);
						notifyDataSetChanged();
						mPostCommentListener.onPost(false, true, false,
								mListComment);
						return;
					}
				}
			} else {
				// On failure the listener gets isFailure and isDelete both true, and the server
				// response text is shown in a popup.
				mPostCommentListener.onPost(true, true, false, mListComment);
				mActivity.showPopUp(response);
			}
		}
	}

	public void setOnPostCommentListener(PostCommentListener postCommentListener) {
		mPostCommentListener = postCommentListener;

	}

	/**
	 * In onPost, the three flags report failure, delete and post, and the current list is passed
	 * along.
	 */
	public interface PostCommentListener {
		void onPost(boolean isFailure, boolean isDelete, boolean isPost,
				ArrayList<Comment> listComment);
		void onEdited(Comment comment);
	}

	/**
	 * Shared by both services, so a new comment, a reply and an edit each show the same loading
	 * dialog.
	 */
	@Override
	public void onStart(IxvetoClient client) {
		mActivity.showProgressDialog(mActivity.getResources().getString(
				R.string.loading));
	}

	/**
	 * Runs after either service finishes, whether it succeeded or failed: it clears the field,
	 * turns the post button back on and hides the keyboard.
	 */
	@Override
	public void onFinish(IxvetoClient client) {
		mActivity.dismissProgressDialog();
		mEditText.setText("");
		mBtnPost.setEnabled(true);
		mActivity.hidenKeyboard(mEditText);

	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
		// comment
		if (client == mCommentPhotoService) {
			if (mCommentPhotoService.parseJson(jsonObject)) {
				// A new comment is inserted at index 0, so the newest comment shows first.
				mListComment.add(0, mCommentPhotoService.comment);
				notifyDataSetChanged();

				if (mPostCommentListener != null)
					mPostCommentListener.onPost(false, false, true,
							mListComment);
			}
		}
		// An edit success passes on the comment held in mComment.
		if (client == mEditCommentService && mPostCommentListener != null)
			mPostCommentListener.onEdited(mComment);
	}

	@Override
	public void onFailure(IxvetoClient client, JSONObject message) {
		// Any service failure is reported with isDelete false and isPost true, then the error
		// message is shown.
		if (mPostCommentListener != null)
			mPostCommentListener.onPost(true, false, true, mListComment);
		Util.showErrorMessage(mActivity, message);
	}

	@Override
	public void onProcess(float percent) {

	}

}
