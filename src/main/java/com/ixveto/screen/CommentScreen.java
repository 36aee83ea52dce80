package com.ixveto.screen;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBaseOriginal;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixveto.adapter.ItemListViewOfComments;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.object.Comment;
import com.ixveto.object.Photo;
import com.ixveto.service.CommentService;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ResponseListener;
import com.ixveto.tech.Util;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Screen showing the comments of a photo.
 */
public class CommentScreen extends IxvetoFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, ResponseListener {

    /**
     * Variable and Initialize an empty list for comment in this photo
     */
    private ArrayList<Comment> mListComments = new ArrayList<>();

    /**
     * Variable ListView
     */
    private ListView mListView;

    /**
     * Variable ProgressBar
     */
    private FrameLayout mProgressLayout;

    /**
     * Variable is adapter of ListView
     */
    private ItemListViewOfComments mAdapter;

    /**
     * Variable layout refresh and load more
     */
    private PullToRefreshListView mPullListView;

    /**
     * Variable CommentChangeListener
     */
    private CommentChangeListener mCommentChangeListener;

    /**
     * Set the listener called when a comment is posted, edited or deleted.
     */
    public void setOnCommentChange(CommentChangeListener commentChangeListener) {
        mCommentChangeListener = commentChangeListener;
    }

    /**
     * The photo object.
     */
    private Photo mPhoto;

    /**
     * Page for resource of input page when having load more or refresh.
     */
    private int mPage = 1;

    /**
     * Variable CommentService
     */
    private CommentService mCommentService;

    /**
     * Variable EditText
     */
    private EditText mEtComment;

    /**
     * Variable Button
     */
    private Button mBtnSend;

    /**
     * Called when the activity is starting. This is where most initialization should go
     *
     * @param savedInstanceState {@link Bundle}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding "NameClass" and a Photo stored under
        // Photo's class name. getArguments() is not null-checked.
        String mNameClass = getArguments().getString("NameClass");
        mPhoto = (Photo) getArguments().getSerializable(Photo.class.getName());
        // A new service is built on every onCreate. onSuccess and onFinish match the client by
        // identity, so responses from a previous instance's service are ignored.
        mCommentService = new CommentService(getActivity(), this);
        // The view is inflated and the first page requested only once. On later onCreate calls the
        // existing view and the fields set here are reused without refetching.
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.comment_fragment, null, false);
            mPullListView = (PullToRefreshListView) containerView.findViewById(R.id.pull_list_view);
            mEtComment = (EditText) containerView.findViewById(R.id.edit_comment);
            mBtnSend = (Button) containerView.findViewById(R.id.btn_send);
            mListView = mPullListView.getRefreshableView();
            mProgressLayout = (FrameLayout) containerView.findViewById(R.id.progress_bar_layout);
            // Requests page 1. mPage then always holds the next page to ask for, here 2.
            mCommentService.getCommentPhoto(mPhoto, mPage);
            // mPage advances as soon as the request is sent, whatever its outcome.
            mPage++;
        }

        // The lines from here run on every onCreate. They rebuild the adapter over the same
        // mListComments list.
        mPullListView.setOnRefreshListener(this);

        mAdapter = new ItemListViewOfComments(mActivity, mNameClass);
        mAdapter.setCanShowControl(true);
        mAdapter.setListComment(mListComments, mNameClass);
        mAdapter.setAttr(mPhoto, mEtComment, mBtnSend);
        mListView.setAdapter(mAdapter);
        setPostCommentListener();
        setClickListener();
        setTouchListener();
    }

    /**
     * Set on listener for posting new comment or edit comment.
     */
    private void setPostCommentListener() {
        mAdapter.setOnPostCommentListener(mPostCommentListener);
    }

    /**
     * Set click listener for button send comment.
     */
    private void setClickListener() {
        mBtnSend.setOnClickListener(mOnClick);
    }

    /**
     * Set touch listener for count line of EditText.
     */
    private void setTouchListener() {
        mEtComment.setOnTouchListener(mOnTouchListener);
    }

    /**
     * Handle for posting, edit and delete comment.
     */
    private ItemListViewOfComments.PostCommentListener mPostCommentListener = new ItemListViewOfComments.PostCommentListener() {
        /**
         * Callback when post comment.
         */
        public void onPost(boolean haveErrorResponse, boolean deleted, boolean posted,
                           ArrayList<Comment> comments) {
            // Only forwards the change to the outer listener. The flags and the comment list are
            // not used here.
            if (CommentScreen.this.mCommentChangeListener != null)
                CommentScreen.this.mCommentChangeListener.onChange();
        }

        /**
         * Callback when edit comment.
         */
        public void onEdited(Comment comment) {
            // Replaces the edited comment at the same index so its position in the list is kept.
            // Every comment's id must be non-null for equals to work.
            int i = 0;
            for (Comment c : mListComments) {
                if (c.getId().equals(comment.getId())) {
                    mListComments.remove(i);
                    mListComments.add(i, comment);
                    mAdapter.notifyDataSetChanged();
                    // The break is required. Continuing the for-each after remove/add would throw
                    // ConcurrentModificationException.
                    break;
                }
                i++;
            }
            // The outer listener is notified even if no comment with that id was found.
            if (CommentScreen.this.mCommentChangeListener != null)
                CommentScreen.this.mCommentChangeListener.onChange();
        }
    };

    /**
     * Click listener for button send comment.
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {
        /**
         * Called when clicking button send comment.
         *
         * @param view View is clicked.
         */
        public void onClick(View view) {
            mAdapter.postComment(mActivity, mEtComment);
        }
    };

    /**
     * A Touch listener to handle for EditText.
     * Just call this if count line of EditText is greater than 5 in line.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @SuppressWarnings("deprecation")
        /**
         * Called when a user's interaction with a touch.
         *
         * @param view View is touched.
         * @param event {@link MotionEvent}
         */
        public boolean onTouch(View view, MotionEvent event) {
            // Above 5 lines the EditText scrolls itself. The parent is told not to intercept the
            // touch until the finger lifts, so the list does not steal the gesture.
            if (view.getId() == R.id.edit_comment) {
                EditText editText = (EditText) view;
                if (editText.getLineCount() > 5) {
                    view.setVerticalScrollBarEnabled(true);
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK strips the pointer index bits so multi-touch events still match
                    // ACTION_UP.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                } else {
                    view.setVerticalScrollBarEnabled(false);
                }
            }
            // Returning false lets the EditText still handle the touch itself, placing the cursor
            // and scrolling.
            view.performClick();
            return false;
        }
    };

    /**
     * Occur when there is a successful communication with the server
     *
     * @param client     {@link IxvetoClient}
     * @param jsonObject {@link JSONObject}
     */
    @Override
    public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
        if (client == mCommentService && mCommentService.parseJson(jsonObject)) {
            // Clears only for a pull-down response: a refresh that reset mPage to 1 leaves it at
            // 2. A load-more has mPage above 2 and appends instead.
            if (mPullListView.isRefreshing() && mPage == 2) mListComments.clear();
            mListComments.addAll(mCommentService.comments);
            mAdapter.notifyDataSetChanged();
            // The progress layout is hidden only after a successful parse.
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Process the data and display a progress
     *
     * @param percent progress of the request
     */
    @Override
    public void onProcess(float percent) {
    }

    /**
     * Occur when the RequestHandle starts
     *
     * @param client {@link IxvetoClient}
     */
    @Override
    public void onStart(IxvetoClient client) {

    }

    /**
     * Occur when the RequestHandle completes
     *
     * @param client {@link IxvetoClient}
     */
    @Override
    public void onFinish(IxvetoClient client) {
        if (client == mCommentService) {
            // Runs on both success and failure, so the pull spinner always stops.
            mPullListView.onRefreshComplete();
        }
    }

    /**
     * Occur when the RequestHandle fails
     *
     * @param client  {@link IxvetoClient}
     * @param message {@link JSONObject} error message from the server
     */
    @Override
    public void onFailure(IxvetoClient client, JSONObject message) {
        Util.showErrorMessage(mActivity, message);
    }

    /**
     * Called when the fragment is visible to the use and actively running.
     */
    @Override
    public void onResume() {
        super.onResume();
        setTitleActionBar(getString(R.string.comment_title));
    }

    /**
     * Called when the list view is pulled down to update.
     *
     * @param refreshView {@link PullToRefreshListView}
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts paging. After the request, mPage is 2 again.
        mPage = 1;
        mCommentService.getCommentPhoto(mPhoto, mPage);
        mPage++;
    }

    /**
     * Not used.
     *
     * @param refreshView {@link PullToRefreshBaseOriginal}
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBaseOriginal<ListView> refreshView) {

    }

    /**
     * Called when the list view is pulled up to update.
     *
     * @param refreshView {@link PullToRefreshListView}
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the page mPage points at, then moves on to the following one.
        mCommentService.getCommentPhoto(mPhoto, mPage);
        mPage++;
    }

    /**
     * Not used.
     *
     * @param refreshView {@link PullToRefreshBaseOriginal}
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBaseOriginal<ListView> refreshView) {

    }


    /**
     * Listener for posting, editing, deleting comment.
     */
    public interface CommentChangeListener {
        public void onChange();
    }
}
