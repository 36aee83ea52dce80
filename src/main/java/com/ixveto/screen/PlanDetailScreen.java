/*
 * Shows one plan in a pull-to-refresh screen: onCreate builds the views once and asks
 * PlanDetailService for the plan, and every reply comes back through the ResponseListener
 * callbacks. onSuccess sends each reply by which client it came from: a plan reply stores mPlan
 * and redraws everything through setData, a join/leave reply fetches the plan again, and a comment
 * reply puts the new comment at the top of the list. The join, comment, participant and owner
 * flags are shared state that decides which buttons and inputs show. When the view is torn down, a
 * changed plan is handed back to the list that opened the screen.
 */
package com.ixveto.screen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBaseOriginal;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixveto.adapter.CommentAdapter;
import com.ixveto.app.R;
import com.ixveto.base.IxvetoFragment;
import com.ixveto.common.ListViewHelper;
import com.ixveto.common.PEditText;
import com.ixveto.common.PTextView;
import com.ixveto.common.SubImageViewCustom;
import com.ixveto.object.Comment;
import com.ixveto.object.CreatorPlan;
import com.ixveto.object.Owner;
import com.ixveto.object.PSDLUser;
import com.ixveto.object.ParticipantsPlan;
import com.ixveto.object.Photo;
import com.ixveto.object.Plan;
import com.ixveto.picasso.PicassoHelper;
import com.ixveto.picasso.RoundedImageView;
import com.ixveto.service.CommentPlanService;
import com.ixveto.service.JoinAndUnjoinPlanService;
import com.ixveto.service.IxvetoClient;
import com.ixveto.service.PlanDetailService;
import com.ixveto.service.ResponseListener;
import com.ixveto.tech.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class PlanDetailScreen extends IxvetoFragment implements
		PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener, ResponseListener {

	// Only the id and join status are copied from the plan passed to newInstance; the full plan is
	// fetched from the server.
	private String mPlanId;
	// Index of the plan in the list that opened this screen, handed back with the updated plan in
	// onDestroyView.
	private int mPositionOfPlan;
	private BasePlanList.PlanListener mPlanListener;
	private PullToRefreshScrollView mScrollView;
	private ImageView mImage;
	private PTextView[] mDateTime;
	private PTextView mAddress;
	private PTextView mTitle;
	private PTextView mDescription;
	private SubImageViewCustom mMap;
	private RoundedImageView mAvatarOrganizer;
	private RoundedImageView[] mTopPhotoOfOrganizer;
	private PTextView mUsernameOrganizer;
	private PTextView mNumberPhotosAndFollowers;
	private LinearLayout mLayoutAvatarOfParticipants;
	private RoundedImageView[] mAvatarOfParticipants;
	private PTextView mNumberGoingAndSpotsLeft;
	private ListView mListViewComment;
	private CommentAdapter mAdapter;
	private PEditText mEtComment;
	private PTextView mTvNumberComment;
	private PTextView mTvSeeAllComment;
	private RelativeLayout mViewDetailMap;
	// Total comment count from the server, which can exceed the size of mComments; -1 from the
	// server is read as 0.
	private int mNumberComment = 0;
	private boolean mIsJoin;
	// Set when the plan has no spots left and the user has not joined; while true, the join button
	// does nothing.
	private boolean mIsFull;
	// False until the first setActionBar call, which hides the join button and sets it; later
	// resumes show the button unless the user owns the plan.
	private boolean mIsCreated;
	private boolean mIsOwnerPlan;
	// Set after a join or leave succeeds so that onFinish keeps the progress dialog up while the
	// plan is fetched again; onSuccess clears it.
	private boolean mIsJoining;
	// Makes sure the content is hidden only on the first failed plan fetch; any later success
	// shows it again.
	private boolean mIsFirstFailure;
	// Set once a join or leave succeeds; tells onDestroyView to push the updated plan back through
	// mPlanListener.
	private boolean mIsDataChanged;
	private Plan mPlan;
	private ArrayList<Comment> mComments;

	private PlanDetailService mPlanDetailService;
	private JoinAndUnjoinPlanService mJoinPlanService;
	private CommentPlanService mCommentPlanService;

	private UiLifecycleHelper mUIHelper;

	protected FrameLayout mProgressBar;
	private LinearLayout mLayoutContent;
	// Suffix for each day of the month, indexed by day minus 1: day 1 gives "st", 22 gives "nd",
	// 13 gives "th", 31 gives "st".
	private String[] mDayOfMonth = { "st", "nd", "rd", "th", "th", "th", "th",
			"th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th",
			"th", "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th",
			"th", "st" };

	// Passed to the comment list screen and the adapter so that changes made there redraw this
	// screen's comment section.
	public interface OnChangeComment {
		public void onChange(ArrayList<Comment> listComments, int numberComment);
	}

	// Passed to the participants screen; when called, it fetches the plan again so the avatars and
	// counts update.
	public interface OnChangeParticipants {
		public void onChangeParticipants();
	}

	private OnChangeComment mOnChangeComment;
	private OnChangeParticipants mOnChangeParticipants;

	// Copies the fields straight onto the new instance instead of using an arguments bundle.
	public static PlanDetailScreen newInstance(Plan plan, int positionOfPlan,
			BasePlanList.PlanListener planListener, boolean isOwnerPlan) {
		PlanDetailScreen fragment = new PlanDetailScreen();
		fragment.mPlanId = plan.getId();
		fragment.mPositionOfPlan = positionOfPlan;
		fragment.mPlanListener = planListener;
		fragment.mIsJoin = plan.isJoin_status();
		fragment.mIsOwnerPlan = isOwnerPlan;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Facebook's UiLifecycleHelper gets each lifecycle event below so it can track the share
		// dialog started in postToFacebook.
		mUIHelper = new UiLifecycleHelper(mActivity, null);
		mUIHelper.onCreate(savedInstanceState);

		// The layout is inflated, wired up and fetched only when no view exists yet, so a reused
		// fragment keeps its views and does not fetch again here.
		if (null == containerView) {
			containerView = inflater.inflate(R.layout.plan_detail, null);
			getControls();
			setEvents();
			mPlanDetailService = new PlanDetailService(mActivity, this);
			if (mPlanId != null) {
				mPlanDetailService.getPlan(mPlanId);
			}
		}
	}

	private void getControls() {
		mScrollView = (PullToRefreshScrollView) containerView
				.findViewById(R.id.plan_detail_scroll_view);
		mImage = (ImageView) containerView
				.findViewById(R.id.plan_detail_photo_iv);
		mDateTime = new PTextView[3];
		mDateTime[0] = (PTextView) containerView
				.findViewById(R.id.plan_detail_date_time_ptv_1);
		mDateTime[1] = (PTextView) containerView
				.findViewById(R.id.plan_detail_date_time_ptv_2);
		mDateTime[2] = (PTextView) containerView
				.findViewById(R.id.plan_detail_date_time_ptv_3);
		mAddress = (PTextView) containerView
				.findViewById(R.id.plan_detail_address_ptv);
		mTitle = (PTextView) containerView
				.findViewById(R.id.plan_detail_title_ptv);
		mDescription = (PTextView) containerView
				.findViewById(R.id.plan_detail_description_ptv);
		mMap = (SubImageViewCustom) containerView
				.findViewById(R.id.plan_detail_map_static);
		// The static map height keeps a 320:180 ratio to the screen width; a 720 px wide screen
		// gives ceil(720 * 180 / 320) = 405 px.
		mMap.getLayoutParams().height = (int) Math.ceil(View.MeasureSpec
				.getSize(mActivity.getWidthScreen())
				* 180.0F / 320.0F);
		mViewDetailMap = (RelativeLayout) containerView
				.findViewById(R.id.plan_detail_view_detail_map_rl);
		mAvatarOrganizer = (RoundedImageView) containerView
				.findViewById(R.id.plan_detail_organizer_avatar_iv);
		mTopPhotoOfOrganizer = new RoundedImageView[3];
		mTopPhotoOfOrganizer[0] = (RoundedImageView) containerView
				.findViewById(R.id.plan_detail_organizer_top_photo_1);
		mTopPhotoOfOrganizer[1] = (RoundedImageView) containerView
				.findViewById(R.id.plan_detail_organizer_top_photo_2);
		mTopPhotoOfOrganizer[2] = (RoundedImageView) containerView
				.findViewById(R.id.plan_detail_organizer_top_photo_3);
		mUsernameOrganizer = (PTextView) containerView
				.findViewById(R.id.plan_detail_organizer_username_ptv);
		mNumberPhotosAndFollowers = (PTextView) containerView
				.findViewById(R.id.plan_detail_organizer_number_photos_follower_tv);
		mLayoutAvatarOfParticipants = (LinearLayout) containerView
				.findViewById(R.id.plan_detail_layout_avatar_participants_ll);
		mNumberGoingAndSpotsLeft = (PTextView) containerView
				.findViewById(R.id.plan_detail_participants_going_spot_ptv);
		mListViewComment = (ListView) containerView
				.findViewById(R.id.plan_detail_listview_comment_lv);
		mEtComment = (PEditText) containerView
				.findViewById(R.id.plan_detail_edit_comment);
		mTvNumberComment = (PTextView) containerView
				.findViewById(R.id.plan_detail_number_comment_ptv);
		mTvSeeAllComment = (PTextView) containerView
				.findViewById(R.id.plan_detail_see_all_comment_ptv);
		mProgressBar = (FrameLayout) containerView
				.findViewById(R.id.follow_common_fl);
		mLayoutContent = (LinearLayout) containerView
				.findViewById(R.id.plan_layout_1);
	}

	private void setEvents() {
		mScrollView.setOnRefreshListener(this);
		mViewDetailMap.setOnClickListener(this);
		mTvSeeAllComment.setOnClickListener(this);
		mLayoutAvatarOfParticipants.setOnClickListener(this);
		setEventEnterComment();
		setEventOnChangeComment();
		setEventOnChangeParticipants();
		mListViewComment
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping a comment opens the full comment screen only when there are more
						// than three comments, the same rule that shows the see-all link.
						if (mPlan != null && mNumberComment > 3) {
							mActivity.showFragment(CommentPlanScreen
									.newInstance(mPlan.getId(), true,
											mIsJoin, mOnChangeComment));
						}
					}
				});
	}

	private void setEventOnChangeComment() {
		mOnChangeComment = new OnChangeComment() {

			@Override
			public void onChange(ArrayList<Comment> listComments,
					int numberComment) {
				setDataComment(listComments, numberComment);
			}
		};
	}

	private void setEventOnChangeParticipants() {
		mOnChangeParticipants = new OnChangeParticipants() {

			@Override
			public void onChangeParticipants() {
				// Uses mPlan, which is set by then because the participants screen opens only when
				// a plan has loaded.
				mPlanDetailService.getPlan(mPlan.getId());
			}
		};
	}

	// Shows the shared action bar for this screen: the share button stays disabled until setData
	// runs, and the join button is hidden on the first call and on any call for the user's own
	// plan. The calendar button is made visible here, so onResume calls setCalendarButton right
	// after to hide it again when needed.
	private void setActionBar() {
		getCustomActionBar().getActionBar().show();
		getCustomActionBar().getTitleActionBar().setVisibility(View.GONE);
		getCustomActionBar().getLeftCalendar().setVisibility(View.VISIBLE);
		getCustomActionBar().getLeftBtnShare().setVisibility(View.VISIBLE);
		getCustomActionBar().getLeftBtnShare().setOnClickListener(this);
		getCustomActionBar().getLeftCalendar().setOnClickListener(this);
		getCustomActionBar().getRightBtnJoin().setOnClickListener(this);
		getCustomActionBar().getLeftBtnShare().setEnabled(false);
		// Hide button join when created screen by button create and click on
		// plan own
		if (mIsCreated && !mIsOwnerPlan) {
			getCustomActionBar().getRightBtnJoin().setVisibility(View.VISIBLE);
		} else {
			mIsCreated = true;
			getCustomActionBar().getRightBtnJoin().setVisibility(View.GONE);
		}
	}

	private void setData() {
		if (mPlan != null) {
			// Share becomes usable only once a plan has loaded, because the share actions read
			// mPlan.
			getCustomActionBar().getLeftBtnShare().setEnabled(true);
			setDataJoinBtn();
			setDataImage();
			setDataTimeCreatePlan();
			setDataAddress();
			setDataTitleAndDescription();
			PicassoHelper.loadImage(
					mActivity,
					Util.mapStaticUrl(mActivity, mPlan.getLon(), mPlan.getLat()),
					mMap, null, R.drawable.empty_photo);
			setDataOfOrganizer();
			setDataOfParticipants();
			// Starts from the comments in the plan reply; posting a comment later adds to this
			// same list.
			setDataComment(mPlan.getComments(), mPlan.getComments_count());
			setCalendarButton();
		}
	}

	// The calendar entry is offered only to users who joined the plan or own it.
	private void setCalendarButton() {
		if ((mIsJoin || mIsOwnerPlan)) {
			getCustomActionBar().getLeftCalendar().setVisibility(View.VISIBLE);
		} else {
			getCustomActionBar().getLeftCalendar().setVisibility(View.GONE);
		}
	}

	private void setDataImage() {
		// Set layout background image
		float w = Util.convertDpToPixel(320.0F,
				mActivity);
		float h = Util.convertDpToPixel(240.0F,
				mActivity);
		// The header photo height is width * 240dp / 320dp, a 3:4 ratio, so a 720 px wide screen
		// gets 540 px.
		mImage.getLayoutParams().height = (int) Math.ceil(View.MeasureSpec
				.getSize(mActivity.getWidthScreen()) * h / w);
		// Uses the first photo's list URL, then its tile URL, and if the plan has no usable photo,
		// a map image of the plan's location with no pin.
		if (!mPlan.getPhotos().isEmpty() && mPlan.getPhotos().get(0).getImage_list_url() != null) {
			PicassoHelper.loadImage(mActivity, mPlan.getPhotos().get(0)
					.getImage_list_url(), mImage, null);
		} else if (!mPlan.getPhotos().isEmpty() && mPlan.getPhotos().get(0).getImage_tile_url() != null) {
			PicassoHelper.loadImage(mActivity, mPlan.getPhotos().get(0)
					.getImage_tile_url(), mImage, null);
		} else {
			PicassoHelper.loadImage(mActivity, Util.mapStaticUrlWithoutPin(
					mActivity, mPlan.getLon(), mPlan.getLat()), mImage, null, R.drawable.empty_photo);
		}
	}

	// Redraws the comment count, the see-all link, the list and the input box. The adapter is
	// created with mPlan's id, so this runs only after a plan has loaded.
	private void setDataComment(ArrayList<Comment> comments, int numberComment) {
		mNumberComment = numberComment;
		mComments = comments;
		if (mComments != null) {
			if (mNumberComment == -1) {
				mNumberComment = 0;
			}
			// With 0 or 1 comments the singular string is used, with 2 or 3 the plural; neither
			// case shows see-all. For 5 comments the plural string is used and see-all is shown.
			if (mNumberComment <= 3) {
				if (mNumberComment > 1) {
					mTvNumberComment.setText(mActivity.getResources()
							.getString(R.string.plan_number_comments,
									String.valueOf(mNumberComment)));
				}
				else {
					mTvNumberComment.setText(mActivity.getResources()
							.getString(R.string.plan_number_comment,
									String.valueOf(mNumberComment)));
				}
				mTvSeeAllComment.setVisibility(View.GONE);
			} else {
				mTvNumberComment.setText(mActivity.getResources().getString(
						R.string.plan_number_comments,
						String.valueOf(mNumberComment)));
				mTvSeeAllComment.setVisibility(View.VISIBLE);
			}
		}
		// The adapter is built once; later calls only swap its list, and ListViewHelper then
		// resizes the list view to fit its rows inside the scroll view.
		if (mAdapter == null) {
			mAdapter = new CommentAdapter(mActivity, mPlan.getId(), mComments,
					null, mOnChangeComment, true);
			mAdapter.setCanShowControl(false);
			mListViewComment.setAdapter(mAdapter);
		} else {
			mAdapter.setListComment(mComments);
		}
		mAdapter.notifyDataSetChanged();
		ListViewHelper.setListViewSize(mListViewComment, mActivity);
		// Only participants and the owner can write comments, so the input is hidden for everyone
		// else.
		if (!(mIsJoin || mIsOwnerPlan)) {
			mEtComment.setVisibility(View.GONE);
		} else {
			mEtComment.setVisibility(View.VISIBLE);
		}
	}

	private void setDataTitleAndDescription() {
		mTitle.setText(mPlan.getName());
		if (mPlan.getDescription() != null && !mPlan.getDescription().equals("")) {
			mDescription.setVisibility(View.VISIBLE);
			mDescription.setText(mPlan.getDescription());
		} else {
			mDescription.setVisibility(View.GONE);
		}
	}

	private void setDataAddress() {
		String address = getDataAddress();
		if (address != null && !address.equals("")) {
			mAddress.setText("@" + "\n" + " " + address);
		} else {
			// With no address in the chosen language, the coordinates are shown as
			// latitude/longitude.
			mAddress.setText("@" + "\n" + " " + mPlan.getLat() + "/"
					+ mPlan.getLon());
		}
	}

	// Picks the address that matches the device language: Japanese and Chinese have their own
	// fields, and every other language uses the default address.
	private String getDataAddress() {
		String language = Locale.getDefault().getLanguage();
		String address;
		if (language.equals(Locale.JAPANESE.getLanguage())) {
			address = mPlan.getAddress_jp();
		} else if (language.equals(Locale.CHINESE.getLanguage())) {
			address = mPlan.getAddress_cn();
		} else {
			address = mPlan.getAddress();
		}
		return address;
	}

	// Opens a dialog listing the sharing_items array: index 0 shares to Facebook, index 1 to
	// Twitter, and other entries do nothing.
	private void setEventShare() {
		final String[] items = mActivity.getResources().getStringArray(
				R.array.sharing_items);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					postToFacebook(mPlan);
				}
				if (item == 1) {
					postToTwitter(mPlan);
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	// Set data join button
	private void setDataJoinBtn() {
		// The owner never sees a join button. For anyone else, the join state is worked out again
		// from the participant list instead of being taken from the flag passed in.
		if (PSDLUser.get(mActivity).getId().equals(mPlan.getUser_id())) {
			mIsOwnerPlan = true;
			getCustomActionBar().getRightBtnJoin().setVisibility(View.GONE);
		} else {
			mIsOwnerPlan = false;
			Button btnJoin = getCustomActionBar().getRightBtnJoin();
			getCustomActionBar().getRightBtnJoin().setVisibility(View.VISIBLE);
			mIsJoin = checkJoined();
			// The plan counts as full only when the participant count equals capacity and the user
			// is not one of them; a joined user always gets the leave button.
			if (mPlan.getParticipants_count() == mPlan.getCapacity()
					&& !mIsJoin) {
				mIsFull = true;
				btnJoin.setBackgroundResource(R.drawable.btn_full_bg);
				btnJoin.setText(getString(R.string.plan_full));
				btnJoin.setTextColor(getResources().getColor(R.color.red));
			} else {
				if (mIsJoin) {
					btnJoin.setBackgroundResource(R.drawable.btn_leave_bg);
					btnJoin.setText(getString(R.string.plan_leave));
					btnJoin.setTextColor(getResources().getColor(R.color.black));
					mIsFull = false;
				} else {
					btnJoin.setBackgroundResource(R.drawable.btn_route_bg);
					btnJoin.setText(getString(R.string.plan_join));
					btnJoin.setTextColor(getResources().getColor(R.color.white));
					mIsFull = false;
					mIsJoin = false;
				}
			}
			btnJoin.setTypeface(null, Typeface.BOLD);
		}
	}

	// Checks the first getParticipants_count() entries of the participant list for the current
	// user's id.
	private boolean checkJoined() {
		String userId = PSDLUser.get(mActivity).getId();
		for (int i = 0; i < mPlan.getParticipants_count(); i++) {
			if (userId.equals(mPlan.getParticipants().get(i).getId())) {
				return true;
			}
		}
		return false;
	}

	@SuppressLint("SimpleDateFormat")
	private void setDataTimeCreatePlan() {
		// If the planned-at string cannot be parsed, the three date/time views keep their old
		// text.
		Calendar cal = Util.convertStringToCalendar(mPlan.getPlaned_at());
		if (cal != null) {
			int day = cal.get(Calendar.DAY_OF_MONTH);
			mDateTime[0].setText(cal.get(Calendar.YEAR) + "");
			if (day > 0) {
				mDateTime[1].setText((DateFormat.format("MMM", cal.getTime()))
						+ " " + day + mDayOfMonth[day - 1]);
			}
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			String m = "AM";
			String twoDots = ":";
			// Converts 24-hour time to 12-hour time: 15 becomes 3 PM, 12 becomes 0 and then 12 PM,
			// 0 becomes 12 AM.
			if (hour >= 12) {
				hour = hour % 12;
				m = "PM";
			}
			if (hour == 0) {
				hour = 12;
			}
			// Pads single-digit minutes, so 15:05 shows as "3:05PM".
			if (minute < 10) {
				twoDots = ":0";
			}
			mDateTime[2].setText(hour + twoDots + minute + m);
		}
	}

	private void setDataOfOrganizer() {
		CreatorPlan creatorPlan = mPlan.getCreator();
		mUsernameOrganizer.setText(creatorPlan.getUsername().toUpperCase());
		int numberPhotos = creatorPlan.getPhotos_count();
		int numberFollowers = creatorPlan.getFollowers_count();
		// A count of -1 is shown as 0. A count of 0 or 1 uses the singular label and anything
		// higher uses the plural.
		if (numberPhotos == -1) {
			numberPhotos = 0;
		}
		if (numberFollowers == -1) {
			numberFollowers = 0;
		}
		String textPhoto;
		String textFollower;
		if (numberPhotos > 1) {
			textPhoto = getString(R.string.photos);
		} else {
			textPhoto = getString(R.string.plan_photo);
		}
		if (numberFollowers > 1) {
			textFollower = getString(R.string.user_follower_tab);
		} else {
			textFollower = getString(R.string.plan_follower);
		}
		mNumberPhotosAndFollowers.setText(textPhoto + " " + numberPhotos + "/"
				+ textFollower + " " + numberFollowers);
		PicassoHelper.loadAvatar(mActivity, creatorPlan.getAvatar_url(),
				mAvatarOrganizer, null);
		mAvatarOrganizer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoUser(mPlan.getCreator().getId(), mPlan.getCreator().getUsername());
			}
		});
		mUsernameOrganizer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoUser(mPlan.getCreator().getId(), mPlan.getCreator().getUsername());
			}
		});
		// Shows at most three of the creator's photos, using the tile URL, then the mobile URL,
		// then the list URL. Slots with no photo keep their layout visibility.
		List<Photo> topPhoto = creatorPlan.getPhotos();
		if (topPhoto != null && topPhoto.size() > 0) {
			int size = 3;
			if (topPhoto.size() < 3) {
				size = topPhoto.size();
			}
			for (int i = 0; i < size; i++) {
				if (topPhoto.get(i) != null) {
					mTopPhotoOfOrganizer[i].setVisibility(View.VISIBLE);
					if (topPhoto.get(i).getImage_tile_url() != null) {
						PicassoHelper.loadImage(mActivity, topPhoto.get(i)
								.getImage_tile_url(), mTopPhotoOfOrganizer[i],
								null);
					} else if (topPhoto.get(i).getImage_mobile_url() != null) {
						PicassoHelper.loadImage(mActivity, topPhoto.get(i)
								.getImage_mobile_url(), mTopPhotoOfOrganizer[i],
								null);
					} else if (topPhoto.get(i).getImage_list_url() != null) {
						PicassoHelper.loadImage(mActivity, topPhoto.get(i)
								.getImage_list_url(), mTopPhotoOfOrganizer[i],
								null);
					}
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void setDataOfParticipants() {
		// Rebuilds the avatar grid for the reported count, then loads each listed participant into
		// the slot with the same index, preferring getAvatar over getAvatar_url.
		createParticipants(mPlan.getParticipants_count());
		List<ParticipantsPlan> listParticipants = mPlan.getParticipants();
		for (int j = 0; j < listParticipants.size(); j++) {
			if (listParticipants.get(j).getAvatar() != null) {
				PicassoHelper.loadAvatar(mActivity, listParticipants.get(j)
						.getAvatar(), mAvatarOfParticipants[j]);
			} else if (listParticipants.get(j).getAvatar_url() != null) {
				PicassoHelper.loadAvatar(mActivity, listParticipants.get(j)
						.getAvatar_url(), mAvatarOfParticipants[j]);
			}
		}
		// Spots left is capacity minus participants, so capacity 10 with 8 going gives 2 and the
		// plural label. A value of 1 or less uses the singular label.
		int numberSpotLeft = mPlan.getCapacity() - mPlan.getParticipants_count();
		if (numberSpotLeft > 1) {
			mNumberGoingAndSpotsLeft.setText(mPlan.getParticipants_count()
					+ " " + getString(R.string.plan_going) + "/"
					+ numberSpotLeft + " "
					+ getString(R.string.plan_spots_left));
		} else {
			mNumberGoingAndSpotsLeft.setText(mPlan.getParticipants_count()
					+ " " + getString(R.string.plan_going) + "/"
					+ numberSpotLeft + " "
					+ getString(R.string.plan_spot_left));
		}
	}

	@SuppressWarnings("deprecation")
	private void addAvatarOfParticipants(LinearLayout linearLayout, int start,
			int end) {
		// Each avatar is 48 by 48 raw pixels with a 1 pixel margin and shows a placeholder until
		// Picasso loads the real image.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				48, 48);
		layoutParams.setMargins(1, 1, 1, 1);
		for (int i = start; i < end; i++) {
			RoundedImageView roundedImageView = new RoundedImageView(mActivity);
			roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			roundedImageView.setImageResource(R.drawable.item_listview_of_mtl_avatar);
			// Stored by participant index so setDataOfParticipants can find the view for each
			// participant.
			mAvatarOfParticipants[i] = roundedImageView;
			linearLayout.addView(roundedImageView, layoutParams);
		}
	}

	// Lays out one avatar slot per participant in horizontal rows of eight, stacked vertically.
	// Earlier rows are removed first, so each refresh starts from an empty grid.
	private void createParticipants(int number) {
		mAvatarOfParticipants = new RoundedImageView[number];
		mLayoutAvatarOfParticipants.removeAllViews();
		mLayoutAvatarOfParticipants.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int numberLine;
		// For example, 10 participants give 10 / 8 + 1 = 2 rows, holding slots 0-7 and 8-9. An
		// exact multiple such as 16 adds a third row with no avatars.
		numberLine = number / 8 + 1;

		for (int j = 0; j < numberLine; j++) {
			LinearLayout linearLayout = new LinearLayout(mActivity);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			int start = j * 8;
			int end = (j + 1) * 8;
			if (end <= number) {
				addAvatarOfParticipants(linearLayout, start, end);
			} else {
				addAvatarOfParticipants(linearLayout, start, number);
			}

			mLayoutAvatarOfParticipants.addView(linearLayout, layoutParams);
		}
	}

	// Opens the user screen with an Owner built from only the id and username.
	private void gotoUser(String id, String username) {
		Owner owner = new Owner();
		owner.setId(id);
		owner.setUsername(username);
		showFragment(Users.getInstance(owner));
	}

	// Pulling down fetches the plan again; onFinish then closes the refresh indicator.
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (mPlanId != null) {
			mPlanDetailService.getPlan(mPlanId);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	public void onClick(View v) {
		if (v == getCustomActionBar().getLeftCalendar()) {
			setEventClickCalendarBtn();
		} else if (v == getCustomActionBar().getRightBtnJoin()) {
			// The join button both joins and leaves: the same service call toggles membership on
			// the server, and is not sent while the plan is full.
			if (!mIsFull) {
				if (mPlan != null) {
					mActivity.showProgressDialog(getString(R.string.loading));
					if (mJoinPlanService == null) {
						mJoinPlanService = new JoinAndUnjoinPlanService(
								mActivity, this);
					}
					mJoinPlanService.joinAndUnjoinPlan(mPlan.getId());
				}
			}
		} else if (v == mTvSeeAllComment) {
			if (mPlan != null) {
				mActivity.showFragment(CommentPlanScreen.newInstance(mPlan.getId(), true,
						mIsJoin, mOnChangeComment));
			}
		} else if (v == mLayoutAvatarOfParticipants) {
			if (mPlan != null) {
				showFragment(Participants.newInstance(mPlan,
						mOnChangeParticipants));
			}
		}
		// Checked separately from the chain above, so the map and share buttons are handled even
		// though they are not in it.
		if (v == mViewDetailMap) {
			setEventClickViewDetailMap();
		} else if (v == getCustomActionBar().getLeftBtnShare()) {
			setEventShare();
		}
	}

	// Opens the system calendar editor with the plan's time, location, title and description,
	// unless an event with the same title already exists. The start and end are the same moment.
	@SuppressLint("NewApi")
	private void setEventClickCalendarBtn() {
		if (mPlan != null) {
			if (!checkCalendar(mPlan.getName())) {
				Calendar cal = Util
						.convertStringToCalendar(mPlan.getPlaned_at());
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				if (cal != null) {
					intent.putExtra(
							android.provider.CalendarContract.EXTRA_EVENT_BEGIN_TIME,
							cal.getTimeInMillis());
					intent.putExtra(
							android.provider.CalendarContract.EXTRA_EVENT_END_TIME,
							cal.getTimeInMillis());
				}
				String address = getDataAddress();
				if (address != null) {
					intent.putExtra(
							android.provider.CalendarContract.Events.EVENT_LOCATION,
							address);
				}
				intent.putExtra(
						android.provider.CalendarContract.Events.ALL_DAY, false);
				intent.putExtra(
						android.provider.CalendarContract.Events.TITLE,
						mPlan.getName());
				intent.putExtra(
						android.provider.CalendarContract.Events.DESCRIPTION,
						mPlan.getDescription());
				startActivity(intent);
			} else {
				mActivity.showPopUp(mActivity.getResources().getString(
						R.string.plan_event_exist));
			}
		}
	}

	private boolean checkCalendar(String title) {
		ContentResolver cr = mActivity.getContentResolver();
		// Reads the id and title of every event from the calendar provider and looks for an exact
		// title match. A null cursor means no match is found.
		Cursor cursor = cr.query(Uri.parse("content://com.android.calendar/events"),
				new String[] { "_id", "title" }, null, null, null);
		if (cursor == null) {
			return false;
		}
		boolean isEvent = false;
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			if ((cursor.getString(1) != null) && cursor.getString(1).equals(title)) {
				isEvent = true;
				break;
			}
			cursor.moveToNext();
		}
		cursor.close();
		return isEvent;
	}

	// Resize mode keeps the comment box above the soft keyboard. Enter sends the comment.
	private void setEventEnterComment() {
		mActivity
				.getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only a hardware-style Enter key-down event counts. When the editor sends an
				// action with no KeyEvent, false is returned and nothing is posted.
				if (event != null && (event.getAction() == KeyEvent.ACTION_DOWN)
						&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String comment = mEtComment.getText().toString();
					comment = comment.trim();
					// Whitespace-only input clears the box and shows a prompt. Otherwise the
					// trimmed text is posted, and the box is cleared and the keyboard hidden
					// before the reply arrives.
					if (comment.length() == 0) {
						mEtComment.setText("");
						mActivity.showPopUp(getString(R.string.please_enter_comment));
					} else {
						if (mCommentPlanService == null) {
							mCommentPlanService = new CommentPlanService(mActivity, PlanDetailScreen.this);
						}
						mCommentPlanService.comment(mPlan.getId(), comment);
						mActivity.showProgressDialog(getString(R.string.loading));
						mEtComment.setText("");
						mActivity.hidenKeyboard(v);
					}
					handled = true;
				}
				return handled;
			}
		});
	}

	// Hands the loaded plan to a new PlanMap screen for the detailed map.
	private void setEventClickViewDetailMap() {
		PlanMap planMap = new PlanMap();
		planMap.setPlanDataForMap(mPlan);
		showFragment(planMap);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBaseOriginal<ScrollView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBaseOriginal<ScrollView> refreshView) {
	}

	@Override
	public void onStart(IxvetoClient client) {
	}

	// Runs after every request ends. The dialog stays up while a join's follow-up fetch is still
	// running, but the pull-to-refresh and loading overlay always close.
	@Override
	public void onFinish(IxvetoClient client) {
		if (!mIsJoining) {
			mActivity.dismissProgressDialog();
		}
		mScrollView.onRefreshComplete();

		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onFailure(IxvetoClient client, JSONObject message) {
		Util.showErrorMessage(mActivity, message);
		// Every failure shows the server message, but only the first failed plan fetch hides the
		// content area.
		if (!mIsFirstFailure && client == mPlanDetailService) {
			mLayoutContent.setVisibility(View.GONE);
			mIsFirstFailure = true;
		}
	}

	@Override
	public void onSuccess(IxvetoClient client, JSONObject jsonObject) {
		// Cleared at the start of every success, so a plan reply that follows a join lets onFinish
		// dismiss the dialog.
		mIsJoining = false;
		mLayoutContent.setVisibility(View.VISIBLE);
		if (client == mPlanDetailService) {
			if (mPlanDetailService.parseJson(jsonObject)) {
				mPlan = mPlanDetailService.plan;
				setData();
			}
		} else if (client == mJoinPlanService) {
			// A join or leave reply carries no plan, so the plan is fetched again and
			// setDataJoinBtn redraws the button from the fresh participant list.
			if (mPlan != null) {
				mIsJoining = true;
				mIsDataChanged = true;
				mPlanDetailService.getPlan(mPlan.getId());
			}
		} else if (client == mCommentPlanService) {
			if (mCommentPlanService.parseJson(jsonObject)) {
				Comment comment = mCommentPlanService.mComment;
				if (comment != null) {
					// The new comment goes to the top of the shared list and the total goes up by
					// one, so the count updates without a new fetch.
					mComments.add(0, comment);
					mNumberComment = mNumberComment + 1;
					setDataComment(mComments, mNumberComment);
				}
			}
		}
	}

	@Override
	public void onProcess(float progress) {
	}

	@Override
	public void onResume() {
		super.onResume();
		setActionBar();
		// Needed after setActionBar, which always makes the calendar button visible.
		setCalendarButton();
		mUIHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mUIHelper.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mUIHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mUIHelper.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Writes back the join state worked out here and passes the plan with its list position to
		// the listener, but only if a join or leave happened.
		if (mIsDataChanged && mPlanListener != null && mPlan != null) {
			// Update info of plan
			mPlan.setJoin_status(mIsJoin);
			mPlanListener.onChangePlan(mPlan, mPositionOfPlan);
		}
		// Cancels pending plan requests so no reply tries to update views after they are
		// destroyed.
		if (mPlanDetailService != null) {
			mPlanDetailService.cancelAll();
		}
		super.onDestroyView();
	}

	// Builds a Facebook share dialog with the plan link, first photo, name and description. Any
	// exception while building or showing it leads to the install-Facebook popup.
	public void postToFacebook(Plan plan) {
		try {
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
					mActivity)
					.setLink(
							mActivity.getResources().getString(
									R.string.url_plan)
									+ plan.getId())
					.setPicture(
							plan.getPhotos().get(0).getImage_list_url())
					.setName(plan.getName())
					.setDescription(plan.getDescription()).build();
			mUIHelper.trackPendingDialogCall(shareDialog.present());
		} catch (Exception e) {
			e.printStackTrace();
			mActivity.showPopUp(mActivity.getResources().getString(
					R.string.please_install_facebook));
		}
	}

	// Post to twitter
	private void postToTwitter(Plan plan) {
		// Builds a tweet intent URL with the encoded text and plan link, then opens it only in an
		// installed app whose package starts with "com.twitter". If none is found, the
		// install-Twitter popup is shown.
		try {
			String tweetUrl = String.format(
					"https://twitter.com/intent/tweet?text=%s&url=%s",
					Util.urlEncode("Share photo"),
					Util.urlEncode(mActivity.getResources().getString(
							R.string.url_plan)
							+ plan.getId()));
			Uri uri = Uri.parse(tweetUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Narrow down to just Twitter app
			boolean checkTwitter = false;
			List<ResolveInfo> matches = mActivity.getPackageManager()
					.queryIntentActivities(intent, 0);
			// When several activities match, the last matching package is the one set on the
			// intent.
			for (ResolveInfo info : matches) {
				if (info.activityInfo.packageName.toLowerCase().startsWith(
						"com.twitter")) {
					intent.setPackage(info.activityInfo.packageName);
					checkTwitter = true;
				}
			}
			if (checkTwitter) {
				startActivity(intent);
			} else {
				mActivity.showPopUp(mActivity.getResources().getString(
						R.string.please_install_twitter));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
