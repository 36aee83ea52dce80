package com.ixveto.screen;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBaseOriginal;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixveto.adapter.CommentAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.PEditText;
import com.ixveto.interfaces.CommentListener;
import com.ixveto.object.Comment;
import com.ixveto.service.CommentPlanService;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.ResponseListener;
import com.ixveto.tech.Util;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The type CommentPlanScreen class
 *
 */
public class CommentPlanScreen extends IxvetoFragment implements ResponseListener {

    /** The value to determine that this screen comment for plan or photo. */
    private boolean mIsPlan;
    /**
     * When false, the comment field is hidden. An edit shows it for that edit, and onFinish hides
     * it again.
     */
    private boolean mIsJoin;

    /** The list view of comment item. */
    private PullToRefreshListView mListView;
    private CommentAdapter mAdapter;

    /** The entered comment. */
    private PEditText mEtComment;

    /** The value which Determines that user want to edit comment. */
    private boolean mIsEdit;

    /** The value which Determines that user want to delete comment. */
    private boolean mIsDelete;

    /** The value which Determines that user want to reply for a comment. */
    private boolean mIsReply;

    /** The Listener processor for comment item. */
    private CommentListener mCommentListener;

    /** The Plan or Photo's id. */
    private String mPlanIdOrPhotoId;

    /** The Comment plan service's instance. */
    private CommentPlanService mCommentPlanService;

    /** The Current's comment is processing. */
    private Comment mCurrentComment;

    /** The Entered number of page when call api. */
    private int mPage = 1;

    /** The Entered number of comment when get comment list. */
    private int mNumberComment = 0;

    /** The List of comments. */
    private ArrayList<Comment> mComments;

    /** The Interface Listener processor to process when user have activities. */
    private PlanDetailScreen.OnChangeComment mOnChangeCommentListener;

    /**
     * Instantiates a new CommentPlanScreen fragment.
     *
     * @param planIdOrPhotoId the plan or photo id
     * @param isPlan whether the comments belong to a plan or a photo
     * @param isJoin the value which can let enter comment
     * @param onChangeComment notified of the comments when the view is destroyed
     * @return The CommentPlanScreen fragment new instante
     */
    public static CommentPlanScreen newInstance(String planIdOrPhotoId,
            boolean isPlan, boolean isJoin,
            PlanDetailScreen.OnChangeComment onChangeComment) {
        // The listener is not kept in the bundle. After the system recreates the fragment it is
        // null, and onDestroyView then reports nothing.
        CommentPlanScreen commentPlanScreen = new CommentPlanScreen();
        Bundle bundle = new Bundle();
        bundle.putString("planIdOrPhotoId", planIdOrPhotoId);
        bundle.putBoolean("isPlan", isPlan);
        bundle.putBoolean("isJoin", isJoin);
        commentPlanScreen.setArguments(bundle);
        commentPlanScreen.mOnChangeCommentListener = onChangeComment;
        return commentPlanScreen;
    }

    // *********************************************************************************
    // ****************************** Override method **********************************
    // *********************************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // kept in the arguments: the system makes the screen again after a turn
        mPlanIdOrPhotoId = getArguments().getString("planIdOrPhotoId");
        mIsPlan = getArguments().getBoolean("isPlan");
        mIsJoin = getArguments().getBoolean("isJoin");
        // Controls, events and the first request run only while containerView is not yet built.
        if (containerView == null) {

            // Get the controls for this screen
            getControls();

            // Set all event for this screen
            setEvents();

            // Initial for service
            mCommentPlanService = new CommentPlanService(mActivity, this);

            // Start to get list comment
            mCommentPlanService.getListComment(mPlanIdOrPhotoId, mPage);

            // Show progress dialog when start get data from server
            mActivity.showProgressDialog(getString(R.string.loading));

            if(!mIsJoin){
                mEtComment.setVisibility(View.GONE);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        // Set the title bar's text
        this.setTitleActionBar(getString(R.string.comment_title));
    }

    // *********************************************************************************
    // ***************************** get controls method *******************************
    // *********************************************************************************

    /**
     * Get control.
     */
    private void getControls() {
        // With no parent, the root's layout parameters from the XML are not applied.
        containerView = inflater.inflate(R.layout.comment_fragment_plan, null);
        mListView = (PullToRefreshListView) containerView.findViewById(R.id.pull_list_view);
        mEtComment = (PEditText) containerView.findViewById(R.id.edit_comment);
    }

    // *********************************************************************************
    // ****************************** set event method *********************************
    // *********************************************************************************

    /**
     * Set all event.
     */
    private void setEvents() {
        // Set event for listener process when user have activities
        setEventCommentListener();

        // Set event for entered comment
        setEventOfEtComment();

        // Set event for pull box
        setEventOfListView();
    }

    /**
     * Set event of pull list view.
     */
    private void setEventOfListView() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 makes onSuccess clear the list before adding, so a pull down replaces
                // everything.
                mPage = 1;
                mCommentPlanService.getListComment(mPlanIdOrPhotoId, mPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Later pages are appended to the list in onSuccess.
                mPage++;
                mCommentPlanService.getListComment(mPlanIdOrPhotoId, mPage);
            }

            // The library's other refresh type; this list does nothing for it.
            @Override
            public void onPullDownToRefresh(PullToRefreshBaseOriginal<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBaseOriginal<ListView> refreshView) {
            }
        });
    }

    /**
     * Set event comment listener.
     */
    private void setEventCommentListener() {
        mCommentListener = new CommentListener() {

            @Override
            public void edit(final Comment comment) {
                mIsEdit = true;
                mCurrentComment = comment;
                mEtComment.setVisibility(View.VISIBLE);
                // Posted with a short delay so text, cursor, focus and keyboard are applied after
                // the field has just been made visible.
                Runnable run = new Runnable() {

                    @Override
                    public void run() {
                        mEtComment.setText(comment.getComment());
                        mEtComment.setSelection(mEtComment.getText().length());
                        mEtComment.requestFocus();
                        mActivity.showKeyboard(mEtComment);
                    }
                };
                new Handler().postDelayed(run, 20);
            }

            @Override
            public void delete(Comment comment) {
                // The flag makes onSuccess remove the matching comment from the local list and
                // lower the count.
                mIsDelete = true;
                mCurrentComment = comment;
                mEtComment.getText().clear();
                mActivity.showProgressDialog(getString(R.string.loading));
                mCommentPlanService.deleteComment(mPlanIdOrPhotoId, comment.getId());
            }

            @Override
            public void reply(Comment comment) {
                mIsReply = true;
                mCurrentComment = comment;
            }

        };
    }

    /**
     * Set event of entered comment
     */
    private void setEventOfEtComment() {
        // Resize mode keeps the comment field above the soft keyboard. It is set on the whole
        // activity window and not reset here.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean isEnterAction = false;
                // The key event is null when the action comes from the soft keyboard's action button
                if (keyEvent == null || ((keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    isEnterAction = true;
                    String comment = mEtComment.getText().toString();
                    // Blank or whitespace-only input such as "   " is cleared, and no request is
                    // sent.
                    if (comment.trim().length() == 0) {
                        mEtComment.setText("");
                        mActivity.showPopUp(getString(R.string.please_enter_comment));
                    } else {
                        setEventEnterComment();
                    }
                }
                // True consumes the key; other keys and actions pass on to the field.
                return isEnterAction;
            }
        });
    }

    // *********************************************************************************
    // **************************** handling data method *******************************
    // *********************************************************************************

    /**
     * Set event enter comment.
     */
    private void setEventEnterComment() {
        if (mIsPlan) {
            setEventEnterCommentOfPlan();
        } else {
            setEventEnterCommentOfPhoto();
        }
    }

    /**
     * Set event enter comment of plan.
     */
    private void setEventEnterCommentOfPlan() {
        String comment = mEtComment.getText().toString();
        // Recreated when missing, so sending never hits a null service.
        if (mCommentPlanService == null) {
            mCommentPlanService = new CommentPlanService(mActivity, this);
        }
        // Edit mode needs both the flag and the comment picked by edit().
        if (mIsEdit && mCurrentComment != null) {
            mActivity.showProgressDialog(getString(R.string.loading));
            mCommentPlanService.editComment(mPlanIdOrPhotoId, comment, mCurrentComment.getId());
        } else {
            // In delete mode Enter sends nothing and only hides the keyboard.
            if ((!mIsEdit) && (!mIsDelete)) {
                mActivity.showProgressDialog(getString(R.string.loading));
                mCommentPlanService.comment(mPlanIdOrPhotoId, comment);
            }
            mActivity.hidenKeyboard(mEtComment);
        }
    }

    /**
     * Set event enter comment of photo.
     */
    private void setEventEnterCommentOfPhoto() {}

    // *********************************************************************************
    // ******************************* override method *********************************
    // *********************************************************************************

    
    
    @Override
    public void onDestroyView() {
        // Hands the current list and total to the opener before the view goes, but only once a
        // list exists.
        if (mOnChangeCommentListener != null && mComments != null) {
            mOnChangeCommentListener.onChange(mComments, mNumberComment);
        }
        super.onDestroyView();
    }

    /*
     * (non-Javadoc)
     * @see com.ixveto.service.ResponseListener#onStart(com.ixveto.service.IxvetoClient)
     */
    @Override
    public void onStart(IxvetoClient client) {}

    /*
     * (non-Javadoc)
     * @see com.ixveto.service.ResponseListener#onFinish(com.ixveto.service.IxvetoClient)
     */
    @Override
    public void onFinish(IxvetoClient client) {
        // Every request ends here whatever the outcome. It clears the field, the current comment
        // and all mode flags for the next action.
        mActivity.dismissProgressDialog();
        mListView.onRefreshComplete();
        mEtComment.setText("");
        mActivity.hidenKeyboard(mEtComment);
        mCurrentComment = null;
        mIsEdit = false;
        mIsDelete = false;
        mIsReply = false;
        if (!mIsJoin) {
            mEtComment.setVisibility(View.GONE);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ixveto.service.ResponseListener#onFailure(com.ixveto.service.
     * IxvetoClient, org.json.JSONObject)
     */
    @Override
    public void onFailure(IxvetoClient client, JSONObject message) {
        Util.showErrorMessage(mActivity, message);
    }

    /*
     * (non-Javadoc)
     * @see com.ixveto.service.ResponseListener#onSuccess(com.ixveto.service.
     * IxvetoClient, org.json.JSONObject)
     */
    @Override
    public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
        // Only answers from this screen's service are applied.
        if (client == mCommentPlanService) {
            if (mCommentPlanService.parseJson(jsonObject)) {
                // the first answer may be a new comment, when the list failed to load
                if (mAdapter == null) {
                    mComments = new ArrayList<Comment>();
                    mAdapter = new CommentAdapter(mActivity, mPlanIdOrPhotoId,
                            mComments, mCommentListener, null, true);
                    // Replies are turned off in this list.
                    mAdapter.setIsCanReply(false);
                    mListView.setAdapter(mAdapter);
                }
                // A list answer: page 1 replaces the list and later pages append. The total comes
                // from the server, for example 35.
                if (mCommentPlanService.mListComments != null) {
                    if (mPage == 1) {
                        mComments.clear();
                    }
                    mComments.addAll(mCommentPlanService.mListComments);
                    mAdapter.setListComment(mComments);
                    mAdapter.notifyDataSetChanged();
                    mNumberComment = mCommentPlanService.mTotalCount;
                }

                // A single-comment answer: edit replaces the entry with the same id in place.
                // Otherwise the new comment goes to the top and the count rises, for example 12 to
                // 13.
                if (mCommentPlanService.mComment != null) {
                    if (mIsEdit) {
                        // If the edited id is no longer in the list, nothing changes.
                        for (int i = 0; i < mComments.size(); i++) {
                            String cmId = mComments.get(i).getId();
                            if (mCurrentComment.getId().equals(cmId)) {
                                mComments.remove(i);
                                mComments.add(i, mCommentPlanService.mComment);
                                mAdapter.setListComment(mComments);
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else {
                        mComments.add(0, mCommentPlanService.mComment);
                        mAdapter.setListComment(mComments);
                        mAdapter.notifyDataSetChanged();
                        mNumberComment++;
                    }
                }
            }
            // Delete is applied even when parseJson returns false. Only the first entry with the
            // same id is removed, and the count drops only if one was found.
            if (mIsDelete) {
                for (int i = 0; i < mComments.size(); i++) {
                    String cmId = mComments.get(i).getId();
                    if (mCurrentComment.getId().equals(cmId)) {
                        mComments.remove(i);
                        mAdapter.setListComment(mComments);
                        mAdapter.notifyDataSetChanged();
                        mNumberComment--;
                        break;
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ixveto.service.ResponseListener#onProcess(float)
     */
    @Override
    public void onProcess(float percent) {}
}
