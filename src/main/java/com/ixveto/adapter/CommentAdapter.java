/*
 * Binds a list of Comment objects to rows showing avatar, username, text and relative time, and
 * decides for each row which action controls appear. Visibility depends on whether the comment's
 * user_id equals the current user's id read at construction, on mIsPlan, and on the
 * mIsCanShowControl and mIsCanReply flags set through the setters. Taps on the avatar or username
 * open a Users fragment through the activity. Reply, edit and delete taps go to the
 * CommentListener, and delete only after a yes/no dialog. When controls are hidden, the list shows
 * at most three comments.
 */
package com.ixveto.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveto.app.R;
import com.ixveto.base.IxvetoActivity;
import com.ixveto.interfaces.CommentListener;
import com.ixveto.object.Comment;
import com.ixveto.object.Owner;
import com.ixveto.object.PSDLUser;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.picasso.RoundedImageView;
import com.ixveto.picasso.RoundedTransformationBuilder;
import com.ixveto.screen.PlanDetailScreen;
import com.ixveto.screen.Users;
import com.ixveto.tech.Util;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
    private ArrayList<Comment> mListComment;
    private LayoutInflater mInflater;
    private IxvetoActivity mActivity;
    private CommentListener mCommentListener;
    private boolean mIsPlan;
    private String mCurrentUserId;
    private String mPlanIdOrPhotoId;
    /**
     * Starts true in the constructor. When false, getCount caps the rows at three and the
     * own-comment controls are not made visible.
     */
    private boolean mIsCanShowControl;
    /**
     * Only consulted for other users' comments on photos, where it can show their control layout
     * even when mIsCanShowControl is false.
     */
    private boolean mIsCanReply;
    private PlanDetailScreen.OnChangeComment mOnChangeComment;
    private Transformation mTransformation;

    public void setIsCanReply(boolean isCanReply) {
        mIsCanReply = isCanReply;
    }

    public void setCanShowControl(boolean isShowControl) {
        mIsCanShowControl = isShowControl;
    }

    public CommentAdapter(IxvetoActivity ixvetoActivity, String planIdOrPhotoId, ArrayList<Comment> listComment, CommentListener commentListener, PlanDetailScreen.OnChangeComment onChangeComment, boolean isPlan) {
        mInflater = (LayoutInflater) ixvetoActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mActivity = ixvetoActivity;
        mIsCanShowControl = true;
        mListComment = listComment;
        mCommentListener = commentListener;
        mIsPlan = isPlan;
        mPlanIdOrPhotoId = planIdOrPhotoId;
        mOnChangeComment = onChangeComment;
        // The id is read once here and compared with each comment's user_id on every bind.
        mCurrentUserId = PSDLUser.get(ixvetoActivity).getId();

        //avatar transformation
        mTransformation = new RoundedTransformationBuilder()
                .borderColor(Color.BLACK)
                .borderWidth(1.f)
                .cornerRadiusDp(0)
                .oval(false)
                .build();
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list view to
     * pick up the new list.
     */
    public void setListComment(ArrayList<Comment> listComment) {
        mListComment = listComment;
    }

    /**
     * Example: with controls hidden, 7 comments give 3 rows and 2 comments give 2; with controls
     * shown, all 7 rows appear.
     */
    @Override
    public int getCount() {
        return mIsCanShowControl ? mListComment.size() : mListComment.size() > 3 ? 3 : mListComment.size();
    }

    /**
     * Returns the position itself, boxed, not the Comment; callers must index mListComment
     * themselves.
     */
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
        ViewHolder viewHolder;
        // Read before the recycle branch; position must stay below mListComment.size(), which
        // getCount never exceeds.
        final Comment commentObj = mListComment.get(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            viewItem = mInflater.inflate(R.layout.item_comment, null);
            viewHolder.item_of_comments_avatar = (RoundedImageView) viewItem.findViewById(R.id.item_of_comments_avatar);
            viewHolder.item_of_comments_comment = (TextView) viewItem.findViewById(R.id.item_of_comments_comment);
            viewHolder.item_of_comments_time = (TextView) viewItem.findViewById(R.id.item_of_comments_time);
            viewHolder.item_of_comments_reply_btn = (TextView) viewItem
                    .findViewById(R.id.item_of_comments_replybtn);
            viewHolder.item_of_comments_delete_btn = (TextView) viewItem.findViewById(R.id.item_of_comments_deletebtn);
            viewHolder.item_of_comments_username = (TextView) viewItem
                    .findViewById(R.id.item_of_comments_username);
            viewHolder.item_of_comments_edit = (TextView) viewItem.findViewById(R.id.item_of_comments_edit);
            viewHolder.layoutControlMe = (RelativeLayout) viewItem.findViewById(R.id.layout_control_me);
            viewHolder.layoutControlOthers = (RelativeLayout) viewItem.findViewById(R.id.layout_control_others);

            viewItem.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) viewItem.getTag();
        }

        // The avatar loads with the bordered transformation built in the constructor and the given
        // drawable resource.
        PicassoHelper.loadImage(mActivity, commentObj.getAvatar_url(), viewHolder.item_of_comments_avatar, mTransformation, R.drawable.item_listview_of_mtl_avatar);
        viewHolder.item_of_comments_username.setText(commentObj.getUsername());
        viewHolder.item_of_comments_comment.setText(commentObj.getComment());
        viewHolder.item_of_comments_time.setText(Util.getTimeCount(commentObj.getCreated_at(), mActivity));

        // For another user's comment, the others' layout is made visible only on photo comments
        // (mIsPlan false) when either flag is set. For the current user's comment it is always
        // hidden.
        if (!mCurrentUserId.equals(commentObj.getUser_id())) { //the comment is not mine
            if (!mIsPlan) {
                if (mIsCanShowControl || mIsCanReply)
                    viewHolder.layoutControlOthers.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.layoutControlOthers.setVisibility(View.GONE);
        }

        // Mirrors the step above for the own-comment layout: it is shown on the current user's
        // comments while controls are allowed, and hidden on everyone else's.
        if (mCurrentUserId.equals(commentObj.getUser_id())) {
            if (mIsCanShowControl)
                viewHolder.layoutControlMe.setVisibility(View.VISIBLE);
        } else {
            viewHolder.layoutControlMe.setVisibility(View.GONE);
        }

        // Listeners are set on every bind, not just on inflate, because a recycled row must point
        // at the comment now at this position.
        setClickAvatarAndUsername(viewHolder.item_of_comments_avatar, viewHolder.item_of_comments_username, commentObj);

        // With no CommentListener, no reply, edit or delete handlers are attached in this call.
        if (mCommentListener != null) {
            setClickReplyComment(viewHolder.item_of_comments_reply_btn, commentObj);
            setClickEditComment(viewHolder.item_of_comments_edit, commentObj);
            setClickDeleteButtonListener(viewHolder.item_of_comments_delete_btn, commentObj);
        }
        return viewItem;
    }

    private void setClickEditComment(TextView editComment, final Comment commentObj) {
        editComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCommentListener.edit(commentObj);
            }
        });
    }

    private void setClickAvatarAndUsername(RoundedImageView avatar, TextView txtUsername, final Comment comment) {
        avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moveToUserScreen(comment.getUser_id(), comment.getUsername());
            }
        });

        txtUsername.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moveToUserScreen(comment.getUser_id(), comment.getUsername());
            }
        });
    }

    private void setClickReplyComment(TextView commentEdit, final Comment comment) {
        commentEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCommentListener.reply(comment);
            }
        });
    }

    private void setClickDeleteButtonListener(TextView deleteBtn, final Comment comment) {

        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both dialog buttons dismiss it, and only the positive (yes) button calls delete,
                // so choosing no leaves the comment untouched.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                mCommentListener.delete(comment);
                                dialog.cancel();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.cancel();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage(R.string.confirm_delete_comment).setPositiveButton(R.string.yes, dialogClickListener)
                        .setNegativeButton(R.string.no, dialogClickListener).show();
            }
        });
    }

    /**
     * The Owner carries only the id and username, which is all the Users fragment receives from a
     * comment tap.
     */
    private void moveToUserScreen(String id, String username) {
        Owner owner = new Owner();
        owner.setId(id);
        owner.setUsername(username);

        mActivity.showFragment(Users.getInstance(owner));
    }

    /**
     * Stored in each row's tag so that a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        public RelativeLayout layoutControlMe;
        public RelativeLayout layoutControlOthers;
        public TextView item_of_comments_username;
        public TextView item_of_comments_time;
        public TextView item_of_comments_comment;
        public RoundedImageView item_of_comments_avatar;
        public TextView item_of_comments_reply_btn;
        public TextView item_of_comments_delete_btn;
        public TextView item_of_comments_edit;
    }
}
