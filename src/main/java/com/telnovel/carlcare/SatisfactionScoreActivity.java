/*
 * Collects a star rating, an optional dissatisfaction reason and free text for a service order,
 * then submits them as a CommentInfo through NetworkClient. At start it may ask the server for the
 * latest order. If the reply marks that order as fixed and open to comment, the form switches to
 * online mode, which is tied to that order and shop. Otherwise the user picks a shop through
 * ShopCountryActivity and types a repair number. A static draft, mStayCommentInfo, is written on
 * every submit attempt so that unsent input comes back in the next instance. Replies are routed
 * through onNetworkAction by two tag strings.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telnovel.carlcare.broadcast.PointBroadcast;
import com.telnovel.carlcare.broadcast.PointNotifyListener;
import com.telnovel.carlcare.cache.PointsCache;
import com.telnovel.carlcare.model.AppointmentInfo;
import com.telnovel.carlcare.model.AppointmentStatus;
import com.telnovel.carlcare.model.CommentInfo;
import com.telnovel.carlcare.model.CommonConst;
import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.carlcare.model.PointInfo;
import com.telnovel.network.NetworkClient;
import com.telnovel.util.ContantUtil;
import com.telnovel.util.EmojiInputFilter;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 满意度进行打分
 */
public class SatisfactionScoreActivity extends BaseActivity implements View.OnClickListener {

	/** 上一个点评 **/
	private static CommentInfo mStayCommentInfo = null;
	/** 最近的订单 **/
	private AppointmentInfo mAppointmentInfo;
	/** 评论信息 **/
	private CommentInfo mCommentInfo;
	private TextView mShopNumTextView;//标题栏店名
	private TextView mOrderNumTextView;//订单号
	private TextView mSatisTypeTextView;//不满意度类型
	private TextView mShopNameTextView;//点名
	private ImageView mSatisStarImageView;//不满意度类型的图标资源
	private ImageView mNameStarImageView;//点名星星图标
	private EditText mOrderNumEditText;//维修单号
	private EditText mSatisfactionEditText;//不满意度内容
	private Button mSubmitButton;//提交
	private RatingBar mStarRatingBar;//打分的星星
	/** 打分后的不满意度标号 **/
	private int mUnsatisNum = -1;
	/** 自定义加载对话框 **/
	private CustomDialog mCustomDialog;
	private MySubmitClickListener mListener;
	/** 点名列表 **/
	private ArrayList<String> mList;
	private ArrayList<PointInfo> mPointList = null;
	private ArrayList<String> mSatisList = new ArrayList<String>();
	private SpinnerDialog mShopNameSpinnerDialog;//点名选择
	private SpinnerDialog mSatisTypeSpinnerDialog;//不满意度类型选择
	private ArrayList<String> mSpinnerItemList;
	private int mPointNum = -1;
	private String mShopNum;
	private String mOrderNum;
	/**
	 * Index into mSatisList that the reason dialog preselects when it opens.
	 */
	private int mSelectedId = 0;
	private PointBroadcast mPointBroadcast;
	/**
	 * False when the caller already supplied the shop and order numbers. In that case no
	 * latest-order request is sent and the form starts in online mode.
	 */
	private boolean isNeedNet = true;
    /**
     * True when the comment is tied to a known order (order number plus shop number). False when
     * the user picks a shop and enters a repair number. It selects both the layout in updateViews
     * and the fields filled on submit.
     */
    private boolean isOnLine = false;
    private String fromActivity;
    private static final String LAST_TAG = "SatisfactionScoreActivity.score.last";
    private static final String USER_COMMENT_TAG = "SatisfactionScoreActivity.score.user.comment";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_satisfaction_score);
		Intent intent = getIntent();
		
		mShopNum = intent.getStringExtra("shopNum_key");
		mOrderNum = intent.getStringExtra("orderNum_key");
		isNeedNet = intent.getBooleanExtra("isNeedNet", true);
		if (!isNeedNet) {
		    isOnLine = true;
		}
		// Removing the three extras means later getIntent() reads in this activity no longer see
		// them.
		intent.removeExtra("shopNum_key");
		intent.removeExtra("orderNum_key");
		intent.removeExtra("isNeedNet");
		//初始化标题栏的信息
		TextView title = (TextView) findViewById(R.id.title_tv_content);
		title.setText(getString(R.string.satisfaction_score));
		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The order matters. initViews creates the views and dialogs, getSatisfactionData fills
		// mSatisList, and initWithStayCommentInfo needs both to restore the draft's reason label.
		initViews();
		getSatisfactionData();
		initWithStayCommentInfo();
		//选择店名
		mShopNameSpinnerDialog.setSpinnerItemClickListener(new SpinnerDialog.onSpinnerItemClickListener() {
			@Override
			public void onSpinnerItemClick(int position, String des) {
				mShopNameTextView.setText(des);
				mPointNum = position;
			}
		});
		//选择不满意度
		mSatisTypeSpinnerDialog.setSpinnerItemClickListener(new SpinnerDialog.onSpinnerItemClickListener() {
			@Override
			public void onSpinnerItemClick(int position, String des) {
				if (!TextUtils.isEmpty(des)) {
					mSatisTypeTextView.setText(des);
				}
				mSelectedId = position;
				// The bounds check keeps CommonConst.satisfactionNum from being indexed for an
				// item outside mSatisList. An empty label still updates mSelectedId but leaves the
				// old text shown.
				if (mSatisList != null && mSatisList.size() >= 1 && position>=0 && position<mSatisList.size()) {
					mUnsatisNum = Integer.valueOf(CommonConst.satisfactionNum[position]);
				}
			}
		});
		
		// These are the two tags that onNetworkAction tells apart. LAST_TAG carries the
		// latest-order reply and USER_COMMENT_TAG carries the submit reply.
		String[] tags = {LAST_TAG, USER_COMMENT_TAG};
		setNetworkAction(tags);
        
		if (isNeedNet) {
			NetworkClient.LastestOrderHttpRequest(this, LAST_TAG);
			// Blocks input until the reply arrives; onNetworkAction dismisses it.
			mCustomDialog.ShowWaitingDialogNoSoftKey(getString(R.string.loading));
		}

		// When points are broadcast as updated, the shop-name list is rebuilt from the cache and
		// the shop dialog is told to refresh.
		mPointBroadcast = new PointBroadcast(this);
		mPointBroadcast.RegistPointBroadcastReceiver();
		mPointBroadcast.setPointNotifyListener(new PointNotifyListener() {
			@Override
			public void onPointNotify(String action) {
				if ("ACTION_POINT_NOTIFY".equals(action)) {

					getShopNumList();

					mShopNameSpinnerDialog.DialogListNotify();

				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		mPointBroadcast.unRegistPointBroadcast();
	}
	
	/**
	 * 初始化
	 */
	private void initViews() {
		mShopNameTextView = (TextView) findViewById(R.id.spinner_shopname);
		mSatisTypeTextView = (TextView) findViewById(R.id.spinner_satis);
		mShopNumTextView = (TextView) findViewById(R.id.tv_shopname);
		mOrderNumTextView = (TextView) findViewById(R.id.tv_ordernum);
		mOrderNumEditText = (EditText) findViewById(R.id.et_ordernum);
		mSatisfactionEditText = (EditText) findViewById(R.id.satisfaction_content);
		mSubmitButton = (Button) findViewById(R.id.btn_submit);
		mNameStarImageView = (ImageView) findViewById(R.id.iv_shopnamestar);
		mSatisStarImageView = (ImageView) findViewById(R.id.iv_satisstar);
		mSatisStarImageView.setVisibility(View.GONE);
		mStarRatingBar = (RatingBar) findViewById(R.id.star_ratingbar);
		mShopNameSpinnerDialog = new SpinnerDialog(this);
		mSatisTypeSpinnerDialog = new SpinnerDialog(this);
		mShopNameTextView.setOnClickListener(this);
		mSatisTypeTextView.setOnClickListener(this);
		mCommentInfo = new CommentInfo();
		mCustomDialog = new CustomDialog(this);
		mSatisTypeTextView.setVisibility(View.VISIBLE);
		// Emoji are filtered out and the description is capped at 250 characters.
		mSatisfactionEditText.setFilters(new InputFilter[] { new EmojiInputFilter(),
				new InputFilter.LengthFilter(250) });
		
		
		mListener = new MySubmitClickListener();
		mSubmitButton.setOnClickListener(mListener);
		//加载点名数据
		getShopNumList();
		updateViews();
		mList = new ArrayList<String>();
		mStarRatingBar.setOnRatingBarChangeListener(new SatisRatingBarChangeListener());
	}
	
	/**
	 * 根据是否已维修选择所显示的view
	 */
    private void updateViews() {
        // Online mode hides the shop picker and the editable repair-number field. It shows the
        // fixed order number and the shop name instead, and the name is found by matching mShopNum
        // against the cached points. With no match the label is set to null, which shows as empty.
        if (isOnLine) {
            mShopNumTextView.setVisibility(View.GONE);
            mOrderNumEditText.setVisibility(View.GONE);
            mShopNameTextView.setVisibility(View.GONE);
            mOrderNumTextView.setVisibility(View.VISIBLE);
            mShopNumTextView.setVisibility(View.VISIBLE);
            mNameStarImageView.setVisibility(View.GONE);
            mOrderNumTextView.setText(mOrderNum);
            mShopNumTextView.setText(mShopNum);
            String shopnameString = null;
            for (PointInfo item : mPointList) {
                if ((item != null) && (item.getShopNum() != null) && (item.getShopNum().equals(mShopNum))) {
                    shopnameString = item.getShopName();
                    break;
                }
            }
            mShopNumTextView.setText(shopnameString);
        } else {
            mShopNumTextView.setVisibility(View.VISIBLE);
            mOrderNumEditText.setVisibility(View.VISIBLE);
            mShopNameTextView.setVisibility(View.VISIBLE);
            mOrderNumTextView.setVisibility(View.GONE);
            mShopNumTextView.setVisibility(View.GONE);
            mNameStarImageView.setVisibility(View.VISIBLE);
        }
    }
	
	private void getShopNumList() {
		initPointList();
		// With a null or empty point list, mList keeps whatever it already held.
		if (mPointList != null && mPointList.size() >= 1) {
			if (mList == null) {
				mList = new ArrayList<String>();
			}
			mList.clear();
			for (PointInfo item : mPointList) {
				if ((item != null) && (item.getShopName() != null)) {
					mList.add(item.getShopName());
				}
			}
		}
	}

	private void initPointList() {
		// Resets the cache's working list to its full list before reading it back, so mPointList
		// reflects every cached point.
		PointsCache.getInstance(this).setPointList(PointsCache.getInstance(this).getAllPointList());
		mPointList = PointsCache.getInstance(this).getPointList();
	}
	
    /**
     * 初始化满意度选项
     */
    private void getSatisfactionData() {
        if (mSatisList == null) {
            mSatisList = new ArrayList<String>();
        }
        // Appends one label per entry of CommonConst.satisfactionValue without clearing first, so
        // it is meant to run once per instance.
        for (int i = 0; i < CommonConst.satisfactionValue.length; i++) {
            mSatisList.add(getString(CommonConst.satisfactionValue[i]));
        }
    }

	/**
	 * Clears the form, the reason label and the selection state; -1 means unselected and null means
	 * unknown order or shop.
	 */
	private void clearContent() {
		mOrderNumEditText.setText("");
		mOrderNumTextView.setText("");
		mShopNumTextView.setText("");
		mSatisfactionEditText.setText("");
		mStarRatingBar.setRating(0);
		mSatisTypeTextView.setText("");
		mUnsatisNum = -1;
		mPointNum = -1;
		mShopNum = null;
		mOrderNum = null;
	}
	
	private void onSubmitPressed() {
		String desc = mSatisfactionEditText.getText().toString();//不满意度内容
		// The rating is truncated to a whole number of stars, so 3.5 becomes 3.
		int grade = (int) mStarRatingBar.getRating();//满意度等级
		String shopname = mShopNameTextView.getText().toString();//店名
		String fixNum = mOrderNumEditText.getText().toString();//维修
		// The draft is saved before any validation, so input is kept even when a prompt below
		// stops the submit.
		setStayCommentInfo();
		
		if (isOnLine) {
			mCommentInfo.setChoiceNum(mUnsatisNum);
			mCommentInfo.setDesc(desc);
			mCommentInfo.setGrade(grade);
			mCommentInfo.setOrderNum(mOrderNum);
			mCommentInfo.setRepairNum(null);
			mCommentInfo.setShopNum(mShopNum);
		} else {
			// Only offline mode needs a picked shop. Online mode takes the shop from the order.
			if (TextUtils.isEmpty(shopname)) {
				new CustomDialog(this).ShowConfirmDialog(getString(R.string.input_point), getString(R.string.text_ok), null, null, null);
				return;
			}
			mCommentInfo.setChoiceNum(mUnsatisNum);
			mCommentInfo.setDesc(desc);
			mCommentInfo.setGrade(grade);
			mCommentInfo.setOrderNum(null);
			mCommentInfo.setRepairNum(fixNum);
			mCommentInfo.setShopNum(mShopNum);
		}
		//判断提交的不满意度数据的合法性
		if (grade <= 0) {
			new CustomDialog(this).ShowConfirmDialog(getString(R.string.choice_grade),
					getString(R.string.text_ok), null, null, null);
		} else if (grade < mStarRatingBar.getNumStars() && mUnsatisNum < 0) {
			new CustomDialog(this).ShowConfirmDialog(getString(R.string.choice_unsatisfy),
					getString(R.string.text_ok), null, null, null);
		} else {
			NetworkClient.UserCommentHttpRequest(this, USER_COMMENT_TAG, mCommentInfo);
			mCustomDialog.ShowWaitingDialogNoSoftKey(getString(R.string.loading));
		}

	}
	
	/**
	 * 对所选不满意度的初始化
	 */
	private void initWithStayCommentInfo() {
		if (mStayCommentInfo != null) {
			int rating = mStayCommentInfo.getGrade();
			mUnsatisNum = mStayCommentInfo.getChoiceNum();
			// Treats the stored choice number minus one as the index into mSatisList. Values
			// outside the list leave the label and mSelectedId unchanged.
			int choice = mUnsatisNum-1;
			if (mSatisList != null && choice >= 0 && choice < mSatisList.size()) {
				String unSatis = mSatisList.get(choice);
				mSatisTypeTextView.setText(unSatis);
				if (TextUtils.isEmpty(unSatis)) {
					mSelectedId = 0;
				} else {
					mSelectedId = choice;
				}
			}
			// A full-star draft carries no reason, so the label is cleared.
			if (rating == mStarRatingBar.getNumStars()) {
				mSatisTypeTextView.setText("");
			}
			// setRating also fires SatisRatingBarChangeListener. Restoring 5 stars from the
			// initial 0 therefore resets mUnsatisNum to -1, while restoring 0 fires nothing.
			mStarRatingBar.setRating(rating);
			mSatisfactionEditText.setText(mStayCommentInfo.getDesc());
			if (!isOnLine) {
				// In offline mode the draft's order-number field holds the shop label text, as
				// written by setStayCommentInfo, and this puts it back on the shop label.
				mShopNameTextView.setText(mStayCommentInfo.getOrderNum());
				mOrderNumEditText.setText(mStayCommentInfo.getRepairNum());
				mShopNum = mStayCommentInfo.getShopNum();
			}
		}

	}
	
	private void setStayCommentInfo() {
		if (mStayCommentInfo == null) {
			mStayCommentInfo = new CommentInfo();
		}
		mStayCommentInfo.setChoiceNum(mUnsatisNum);
		mStayCommentInfo.setDesc(mSatisfactionEditText.getText().toString());
		mStayCommentInfo.setGrade((int) mStarRatingBar.getRating());
		if (isOnLine) {
			mStayCommentInfo.setShopNum(mShopNum);
			mStayCommentInfo.setOrderNum(mOrderNum);
		} else {
			// Offline mode derives the shop number from the label text. The loop does not stop at
			// the first match, so when two points share a name the last one wins. An empty label
			// leaves mShopNum as it was.
			String shopname = mShopNameTextView.getText().toString();
			if (!TextUtils.isEmpty(shopname)) {
				for (PointInfo item : mPointList) {
					if ((item != null) && (item.getShopName() != null) && (item.getShopName().equals(shopname))) {
						mShopNum = item.getShopNum();
					}
				}
			}
			mStayCommentInfo.setShopNum(mShopNum);
			mStayCommentInfo.setOrderNum(mShopNameTextView.getText().toString());
			mStayCommentInfo.setRepairNum(mOrderNumEditText.getText().toString());
		}
		
	}

	/**
	 * Does nothing when there is no draft.
	 */
	public static void clearStayCommentInfo() {
		if (mStayCommentInfo == null) {
			return;
		}
		// The fields are reset before the static reference is dropped. The method is public and
		// static, so it can discard the draft without an instance.
		mStayCommentInfo.setChoiceNum(-1);
		mStayCommentInfo.setDesc("");
		mStayCommentInfo.setGrade(5);
		mStayCommentInfo.setShopNum("");
		mStayCommentInfo.setRepairNum("");
		mStayCommentInfo = null;
	}
	
	private class MySubmitClickListener implements View.OnClickListener {
		public void onClick(View v) {
			onSubmitPressed();
		}
	}

	@Override
	public void onNetworkAction(String action, Intent intent,
			BroadcastReceiver receiver) {
		// The "desc" extra is the JSON payload on success and the error message on failure.
		boolean result = intent.getBooleanExtra("result", false);
		int code = intent.getIntExtra("code", 0);
		String desc = intent.getStringExtra("desc");
		if (LAST_TAG.equals(action)) {
			if (mCustomDialog.isShowing()) {
				mCustomDialog.dismiss();
			}
			try {
				if (result) {
					if (code == ErrorCode.SUCCESS) {
						// Wipes the form, including any shop and order numbers taken from the
						// intent extras, before the reply decides the mode.
						clearContent();
						String buf = intent.getStringExtra("desc");
						if (buf != null) {
							Gson gson = new Gson();
							mAppointmentInfo = gson.fromJson(buf, AppointmentInfo.class);
							if (mAppointmentInfo != null) {
								String status = mAppointmentInfo.getStatus();
								int sta = -1;
                                if (status != null) {
                                    // A status that is not numeric throws here. The catch below
                                    // then swallows it, and updateViews is skipped.
                                    sta = Integer.valueOf(status);
                                }
								String canComment = mAppointmentInfo.getCanComment();
								boolean canCom = (canComment != null && canComment.equals("T")) ? true : false;
								// Online mode is entered only when canComment is exactly "T" and
								// the status equals AppointmentStatus.FIXED. Any other reply keeps
								// offline mode.
								if (canCom && sta == AppointmentStatus.FIXED) {
									isOnLine = true;
									mOrderNum = mAppointmentInfo.getOrderNum();
									mShopNum = mAppointmentInfo.getShopNum();
								}
							}
						}

					} else {
						if (desc == null) {
							desc = getString(R.string.tips_network_error);
						}
						Log.d("TELNOVEL_DEBUG", "get lastest order failed->desc=" + desc);
					}
				} else {
					if (desc == null) {
						desc = getString(R.string.tips_network_error);
					}
					Log.d("TELNOVEL_DEBUG", "get lastest order failed->desc=" + desc);
					new CustomDialog(this).ShowConfirmDialog(desc, getString(R.string.text_ok), null, null, null);
				}
				// Reapplies the layout for whichever mode the reply left.
				updateViews();
			} catch (Exception e) {
			}
		} else {
			if (mCustomDialog.isShowing()) {
				mCustomDialog.dismiss();
			}
			try {
				if (result) {
					if (code == ErrorCode.SUCCESS) {
						// Once the server has accepted the comment, both the static draft and the
						// form are cleared. The confirm button then closes the activity.
						clearStayCommentInfo();
						clearContent();
						final CustomDialog customDialog = new CustomDialog(this);
						customDialog.ShowConfirmDialog(getString(R.string.submit_success),
								getString(R.string.text_ok), null, new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										customDialog.dismiss();
										finish();
									}
								}, null);
					} else {
						if (desc == null) {
							desc = getString(R.string.tips_network_error);
						}
						final CustomDialog customDialog = new CustomDialog(this);
						customDialog.ShowConfirmDialog(desc, getString(R.string.text_ok), null, new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								customDialog.dismiss();
							}
						}, null);
					}
				} else {
					if (desc == null) {
						desc = getString(R.string.tips_network_error);
					}
					new CustomDialog(this).ShowConfirmDialog(desc, getString(R.string.text_ok), null, null, null);
				}
			} catch (Exception e) {
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spinner_shopname:
			onShopNamePressed();
			break;
		case R.id.spinner_satis:
			onSatisTypePressed();
			break;
		default:
			break;
		}
	}

	private void onShopNamePressed() {
		Intent intent = new Intent(this, ShopCountryActivity.class);
		startActivityForResult(intent, ContantUtil.AF_REQUEST_CODE);
	}
	
	private void onSatisTypePressed() {
		mSatisTypeSpinnerDialog.ShowListDialog(null, mSatisList, mSelectedId);
	}
	
	/**
	 * Receives the shop chosen through ShopCountryActivity under the same keys that
	 * ShopPointsActivity puts in its result. Any other request code, or a cancelled result,
	 * changes nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ContantUtil.AF_REQUEST_CODE && resultCode == RESULT_OK) {
			if (data != null) {
				mShopNum = data.getStringExtra("shopNum_key");
				String shopname = data.getStringExtra("shopName_key");
				mShopNameTextView.setText(shopname);
			}
		}
	}
	
	private class SatisRatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {
	    /**
	     * Whole-star rating seen by the previous callback. It starts at 0, so the first change to
	     * 5 counts as a change.
	     */
	    private int lastRating = 0;
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			if (fromUser) {
				mStarRatingBar.setRating(rating);
			}
			// Only a move to 5 stars from a different value clears the reason. For example, 3 to 5
			// clears it, while a repeated 5 keeps it. The reason icon is shown for every rating
			// below 5.
			if ((int)rating == 5) {
				mSatisStarImageView.setVisibility(View.GONE);
				if (lastRating != rating) {
				    mSatisTypeTextView.setText("");
				    mUnsatisNum = -1;
				}
			} else {
				mSatisStarImageView.setVisibility(View.VISIBLE);
			}
			lastRating = (int) rating;
		}
	}
}
