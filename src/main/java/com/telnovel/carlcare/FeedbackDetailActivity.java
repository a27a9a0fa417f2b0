/*
 * Form for one feedback category: it reads the category index from "feedback_type_id", offers
 * sub-options for every category except the advice one, collects a description and up to four
 * photos, and sends everything with NetworkClient.FeedBackHttpRequest. The reply arrives in
 * onNetworkAction under the action name registered in onCreate and passed with the request. Photos
 * are kept in mEntities as WallEntity tiles: photo tiles followed by action tiles (add, delete or
 * save), and every edit rebuilds the trailing action tiles before handing the whole list to
 * mPhotoWallView.setData. Pictures come either from a gallery pick (request code 1) or a camera
 * capture (request code 2), and fCurrentFile carries the camera's target file across that round
 * trip, also through instance state.
 */
package com.telnovel.carlcare;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.carlcare.model.CommonConst;
import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.carlcare.model.FeedBackInfo;
import com.telnovel.carlcare.model.WallEntity;
import com.telnovel.customview.PhotoWallView;
import com.telnovel.network.NetworkClient;
import com.telnovel.util.CommonUtils;
import com.telnovel.util.ContantUtil;
import com.telnovel.util.EmojiInputFilter;
import com.telnovel.util.PhoneDeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * feedback from activity
 * 
 */
public class FeedbackDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mFBTypeTextView;
    private TextView mFBOptTextView;
    private EditText mDescEditText;
    private TextView mPhoneTextView;
    private Button mSubmitButton;
    private PhotoWallView mPhotoWallView;
    /**
     * Comment type code sent with the feedback: "X1" for the advice category, otherwise
     * CommonConst.commentType[mSelTypeId - 1].
     */
    private String mComNum;
    /**
     * Sub-type code picked in the option dialog; it stays null until a pick is made and a
     * non-advice submit is refused while it is empty.
     */
    private String mSubNum;
    /**
     * Category index into the CommonConst arrays; 0 is the advice category.
     */
    private int mSelTypeId = 0;
    private String mTitleName;
    /**
     * Set for category 0: the option selector is hidden and no sub-type is required on submit.
     */
    private boolean isAdviceType = false;
    /**
     * Sub-type codes in the same order as mSpinnerItemList, so the picked index maps straight to a
     * code; empty until loadTypeDatas runs for a non-advice category.
     */
    private String[] mCommentIdRef = new String[0];
    /**
     * Last picked option index, handed back to the dialog so it opens on the previous choice.
     */
    private int mSelectedId = 0;

    private FeedBackInfo feedBackInfo;
    /**
     * Waiting dialog shown after a submit and dismissed when the reply arrives.
     */
    private CustomDialog mCustomDialog;
    private SpinnerDialog mSpinnerDialog;
    private RelativeLayout mSelectTypeLayout;
    private ArrayList<String> mSpinnerItemList;
    private MyPhotoWallListener mPhotoWallListener;
    private AvatarChooseDialog mAvatarChooseDialog;

    // photo types: 0 picture, 1 add, 2 delete, 3 save
    private List<WallEntity> mEntities;
    /**
     * Last picked or captured image; for a camera capture it is set to the output file before the
     * camera starts and read again when request 2 returns.
     */
    private File fCurrentFile;
    /**
     * Files to upload, rebuilt from the photo tiles on each submit.
     */
    private ArrayList<File> mList;
    private String sCameraFilename;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
        Intent intent = getIntent();

        // A missing extra yields 0, which selects the advice category.
        mSelTypeId = intent.getIntExtra("feedback_type_id", 0);
        if (mSelTypeId == 0) {
            isAdviceType = true;
        }

        TextView title = ((TextView)findViewById(R.id.title_tv_content));
        // The same index into commentValue as the category grid, so the title here matches the
        // tapped cell.
        mTitleName = getString(CommonConst.commentValue[mSelTypeId]);
        title.setText(mTitleName);
        findViewById(R.id.title_btn_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed() ;
                    }
                });
        
        // Order matters: initViews also loads the option data, cleanViews empties the fields, and
        // setDatas then fills the category title and account; running setDatas before cleanViews
        // would leave those fields blank.
        initViews();
        cleanViews();
        setDatas();
        // The same action string is passed with the request in onSubmitPressed.
        setNetworkAction("FeedbackDetailActivity.feedback.detail");
        // A screen made again while the camera app is open still knows the file it writes.
        if (savedInstanceState != null) {
            fCurrentFile = (File) savedInstanceState.getSerializable("current_file");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the pending capture file so onCreate can restore it if the activity is rebuilt
        // while the camera is open.
        outState.putSerializable("current_file", fCurrentFile);
    }

    private void initViews() {

        mFBTypeTextView = (TextView) findViewById(R.id.feedback_type);
        mFBOptTextView = (TextView) findViewById(R.id.feedback_option);

        mDescEditText = (EditText) findViewById(R.id.feedback_describe);
        // Emoji are filtered out and the description is capped at 250 characters.
        mDescEditText.setFilters(new InputFilter[] {new EmojiInputFilter(),new InputFilter.LengthFilter(250)});
        mPhoneTextView = (TextView) findViewById(R.id.feedback_phone);
        mPhotoWallView = (PhotoWallView) findViewById(R.id.photo_wall_view);
        mSelectTypeLayout = (RelativeLayout) findViewById(R.id.layout_selection);
        mSubmitButton = (Button) findViewById(R.id.submit);
        mSpinnerDialog = new SpinnerDialog(this);
        // Maps the picked index to its code in mCommentIdRef; the index is remembered even when no
        // value is passed.
        mSpinnerDialog.setSpinnerItemClickListener(new SpinnerDialog.onSpinnerItemClickListener() {

            @Override
            public void onSpinnerItemClick(int iIndex, String strValue) {
                if (strValue != null) {
                    mFBOptTextView.setText(strValue);
                    mSubNum = mCommentIdRef[iIndex];
                }
                mSelectedId = iIndex;
            }

        });

        mCustomDialog = new CustomDialog(this);

        mList = new ArrayList<File>();
        feedBackInfo = new FeedBackInfo();

        mEntities = new ArrayList<WallEntity>();
        mPhotoWallListener = new MyPhotoWallListener();
        // mEntities was just created empty, so the first branch runs and the wall starts as a
        // single add tile.
        if (mEntities.size() <= 0) {
            mEntities.add(new WallEntity(null, WallEntity.PhotoTypeAdd));
        } else if (mEntities.size() < 4) {
            mEntities.add(new WallEntity(null, WallEntity.PhotoTypeAdd));
            mEntities.add(new WallEntity(null, WallEntity.PhotoTypeDelete));
        } else {
            mEntities.add(new WallEntity(null, WallEntity.PhotoTypeDelete));
        }
        mPhotoWallView.setData(FeedbackDetailActivity.this, mEntities, mPhotoWallListener);
        // The advice category has no sub-options, so its selector row is hidden.
        if (isAdviceType) {
            mSelectTypeLayout.setVisibility(View.GONE);
        } else {
            mSelectTypeLayout.setVisibility(View.VISIBLE);
        }

        mSubmitButton.setOnClickListener(this);
        // The option list is built here, before the click listener below can open the dialog with
        // it.
        loadTypeDatas();
        mFBOptTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        
                mSpinnerDialog.ShowListDialog(getString(R.string.option),
                        mSpinnerItemList, mSelectedId);
            }
        });
    }

    private void cleanViews() {
        mFBTypeTextView.setText("");
        mDescEditText.setText("");
        mPhoneTextView.setText("");
    }

    private void loadTypeDatas() {
        if (mSpinnerItemList == null) {
            mSpinnerItemList = new ArrayList<String>();
        }
        mSpinnerItemList.clear();
        // For a non-advice category, option titles come from commentValueRef[mSelTypeId] and their
        // codes from commentIdRef[mSelTypeId], while the type code is read one slot lower, e.g.
        // category 3 uses commentType[2].
        if (mSelTypeId != 0) {
            for (int i = 0; i < CommonConst.commentValueRef[mSelTypeId].length; i++) {
                mSpinnerItemList.add(getString(CommonConst.commentValueRef[mSelTypeId][i]));
            }
            mCommentIdRef = CommonConst.commentIdRef[mSelTypeId];
            mComNum = CommonConst.commentType[mSelTypeId - 1];
        } else {
            // The advice category sends the fixed type code "X1".
            mComNum = "X1";
        }
    }

    private void setDatas() {
        // The logged-in account is shown in the phone field and sent as the contact number; the
        // field stays blank when there is no account.
        String mAccout = PhoneDeviceInfo.getLoginData().getAccount();
        mFBTypeTextView.setText(mTitleName);
        if (mAccout != null) {
            mPhoneTextView.setText(mAccout);
        }
    }

    private void onAddClipPressed() {
        onAddPicPressed();
    }

    private void onSubmitPressed() {
        String strCountry = PhoneDeviceInfo.getLoginData().getCountry();
        String strRegion = PhoneDeviceInfo.getLoginData().getRegion();

        String mImsi = PhoneDeviceInfo.getImsi();
        String mImei = PhoneDeviceInfo.getImei();
        String mDescPriValue = mDescEditText.getText().toString();

        // Checks run in order, sub-type first (non-advice only) and then description; each failure
        // shows a dialog and returns before anything is sent.
        if (!isAdviceType && ContantUtil.isEmpty(mSubNum)) {
            new CustomDialog(this).ShowConfirmDialog(
                    getString(R.string.select_feedbacktype),
                    getString(R.string.text_ok), null, null, null);
            return;
        } else if (ContantUtil.isEmpty(mDescPriValue)) {
            new CustomDialog(this).ShowConfirmDialog(
                    getString(R.string.fill_problem_description),
                    getString(R.string.text_ok), null, null, null);
            return;
        }

        // Missing or empty country and region, and null IMSI or IMEI, are sent as empty strings.
        if (TextUtils.isEmpty(strCountry)) {
            strCountry = "";
        }

        if (TextUtils.isEmpty(strRegion)) {
            strRegion = "";
        }

        if (mImsi == null) {
            mImsi = "";
        }

        if (mImei == null) {
            mImei = "";
        }

        feedBackInfo.setCommentType(mComNum);
        feedBackInfo.setSubCommentType(mSubNum);
        feedBackInfo.setContent(mDescEditText.getText().toString());
        feedBackInfo.setPhone(mPhoneTextView.getText().toString());
        feedBackInfo.setCountry(strCountry);
        feedBackInfo.setState(strRegion);
        feedBackInfo.setImei(mImei);
        feedBackInfo.setImsi(mImsi);
        // Every tile carrying a file except add tiles is uploaded. Action tiles are built with a
        // null file and are skipped. The list is rebuilt on each submit.
        mList.clear();
        if (mEntities != null && mEntities.size() > 0) {
            for (WallEntity item : mEntities) {
                if (item != null && item.getFile() != null
                        && item.getPhotoType() != WallEntity.PhotoTypeAdd) {
                    mList.add(item.getFile());
                }
            }
            
        }
        
        feedBackInfo.setImg(mList);
        // The action name here must equal the one registered in onCreate so the reply reaches
        // onNetworkAction.
        NetworkClient.FeedBackHttpRequest(this, "FeedbackDetailActivity.feedback.detail", feedBackInfo);
        // This waiting dialog is dismissed in onNetworkAction whatever the outcome.
        mCustomDialog.ShowWaitingDialogNoSoftKey(R.string.loading);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                onSubmitPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the gallery pick started by doGoToImg.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // A URI with an authority is resolved through the MediaStore DATA column to a file
                // path; the image is then compressed into a copy with the same name under
                // PhoneDeviceInfo.getImagePath(), and that copy is what goes on the wall.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    // 查询选择图片
                    Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
                    // 光标移动至开头 获取图片路径
                    String newFilepath=null;
                    // The cursor is closed on both the found and the not-found path; with no row a
                    // short toast is shown and nothing is added.
                    if (cursor != null && cursor.moveToFirst()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        cursor.close();
                        Log.i("InformationActivity","path="+path);
                        fCurrentFile = new File(path);
                        newFilepath = PhoneDeviceInfo.getImagePath() + File.separator + fCurrentFile.getName();
                        CommonUtils.imageCompressionAndSavePhotowall(fCurrentFile.getAbsolutePath(), newFilepath);
                        fCurrentFile = new File(newFilepath);
                        addAndUpdate(fCurrentFile);
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        Toast.makeText(
                                this,
                                getString(R.string.choose_nothing), Toast.LENGTH_SHORT)
                                .show();
                    }
                    
                } else {
                    // A URI without an authority is taken as a plain file path and added without
                    // compression.
                    Log.i("InformationActivity","path="+uri.getPath());
                    fCurrentFile = new File(uri.getPath());
                    addAndUpdate(fCurrentFile);
                }

            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            String newFilepath = PhoneDeviceInfo.getImagePath() + File.separator + fCurrentFile.getName();
            CommonUtils.imageCompressionAndSavePhotowall(fCurrentFile.getAbsolutePath(), newFilepath);
            fCurrentFile = new File(newFilepath);
            addAndUpdate(fCurrentFile);
        }
    }

    /**
     * Removes every add tile; walking from the end keeps the indices of not yet visited items
     * valid after each removal.
     */
    private void removeAddPhoto() {
        int size = mEntities.size();
        for (int i = size - 1; i >= 0; i--) {
            WallEntity item = mEntities.get(i);
            if (item != null && item.getPhotoType() == WallEntity.PhotoTypeAdd) {
                mEntities.remove(i);
            }
        }
    }

    /**
     * Removes every delete tile with the same backward walk.
     */
    private void removeDelPhoto() {
        int size = mEntities.size();
        for (int i = size - 1; i >= 0; i--) {
            WallEntity item = mEntities.get(i);
            if (item != null && item.getPhotoType() == WallEntity.PhotoTypeDelete) {
                mEntities.remove(i);
            }
        }
    }

    /**
     * Removes every save tile with the same backward walk.
     */
    private void removeSavePhoto() {
        int size = mEntities.size();
        for (int i = size - 1; i >= 0; i--) {
            WallEntity item = mEntities.get(i);
            if (item != null && item.getPhotoType() == WallEntity.PhotoTypeSave) {
                mEntities.remove(i);
            }
        }
    }


    /**
     * Inserts a new photo tile ahead of the action tiles, choosing those tiles from what
     * mPhotoWallView reports; when the view reports no add tile the list is only redrawn,
     * unchanged.
     */
    private void addAndUpdate(File file) {

        if (mEntities != null && mEntities.size() > 0) {
            int size = mEntities.size();
            // A wall with an add tile and no delete tile holds no photos yet, so [add] becomes
            // [photo, add, delete].
            if (mPhotoWallView.isHasAddType()&&!mPhotoWallView.isHasDelType()) {
                removeAddPhoto();
                WallEntity item = new WallEntity(file, WallEntity.PhotoTypePhoto);
                mEntities.add(item);
                WallEntity addItem = new WallEntity(null, WallEntity.PhotoTypeAdd);
                mEntities.add(addItem);
                WallEntity delItem = new WallEntity(null, WallEntity.PhotoTypeDelete);
                mEntities.add(delItem);
            } else if (mPhotoWallView.isHasAddType()&&mPhotoWallView.isHasDelType()) {
                // Size counts the add and delete tiles, so at most four photos fit: 2 photos + add
                // + delete (size 4) becomes 3 photos + add + delete, while 3 photos + add + delete
                // (size 5) becomes 4 photos + delete with no add tile.
                if (size < 5) {
                    removeAddPhoto();
                    removeDelPhoto();
                    WallEntity item = new WallEntity(file, WallEntity.PhotoTypePhoto);
                    mEntities.add(item);
                    WallEntity addItem = new WallEntity(null, WallEntity.PhotoTypeAdd);
                    mEntities.add(addItem);
                    WallEntity delItem = new WallEntity(null, WallEntity.PhotoTypeDelete);
                    mEntities.add(delItem);

                } else {
                    removeAddPhoto();
                    removeDelPhoto();
                    WallEntity item = new WallEntity(file, WallEntity.PhotoTypePhoto);
                    mEntities.add(item);
                    WallEntity delItem = new WallEntity(null, WallEntity.PhotoTypeDelete);
                    mEntities.add(delItem);
                }
            }
            mPhotoWallView.setData(FeedbackDetailActivity.this, mEntities, mPhotoWallListener);
        }
    }

    /**
     * Offers gallery or camera; each choice dismisses the dialog and starts an activity whose
     * result is handled in onActivityResult.
     */
    public void onAddPicPressed() {

        mAvatarChooseDialog = new AvatarChooseDialog(this) {

            @SuppressWarnings("deprecation")
            @Override
            public void doGoToImg() {
                // Gallery pick of any image type, answered as request 1.
                Intent getImage = new Intent();
                getImage.setAction(Intent.ACTION_PICK);
                getImage.setType("image/*");
                FeedbackDetailActivity.this.startActivityForResult(getImage, 1);
                mAvatarChooseDialog.dismiss();
            }

            @SuppressWarnings("deprecation")
            @Override
            public void doGoToPhone() {
                mAvatarChooseDialog.dismiss();
                // 获取SD卡状态， 判断sd卡是否可读写

                String status = Environment.getExternalStorageState();

                // With external storage mounted the SD card space is checked, otherwise system
                // space; both branches then start the same camera capture.
                if (Environment.MEDIA_MOUNTED.equals(status)) {
                    // 判断SD卡存储空间是否足够

                    if (!CommonUtils.isSDEnoughSpace()) {
                        new CustomDialog(FeedbackDetailActivity.this).ShowConfirmDialog(
                            FeedbackDetailActivity.this.getString(R.string.not_enough_space),
                            FeedbackDetailActivity.this.getString(R.string.text_ok), null, null, null);
                        return;
                    }

                    try {
                        Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                        // The target file is chosen and stored in fCurrentFile before launch,
                        // because the camera writes to the EXTRA_OUTPUT location and request 2
                        // reads the file back from that field.
                        sCameraFilename = CommonUtils.getCurrentFilename();
                        Log.d("camera->", sCameraFilename);
                        fCurrentFile = new File(
                            PhoneDeviceInfo.getCameraPath(),
                            sCameraFilename);

                        Uri u = Uri.fromFile(fCurrentFile);
                        intent.putExtra("orientation", 0);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        FeedbackDetailActivity.this.startActivityForResult(intent, 2);
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {

                    }

                } else {
                    if (!CommonUtils.isSystemEnoughSpace()) {
                        new CustomDialog(FeedbackDetailActivity.this).ShowConfirmDialog(
                            FeedbackDetailActivity.this.getString(R.string.not_enough_space),
                            FeedbackDetailActivity.this.getString(R.string.text_ok), null, null, null);
                        return;
                    }

                    try {
                        Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                        sCameraFilename = CommonUtils.getCurrentFilename();
                        Log.d("camera->", sCameraFilename);
                        fCurrentFile = new File(
                            PhoneDeviceInfo.getCameraPath(),
                            sCameraFilename);

                        Uri u = Uri.fromFile(fCurrentFile);
                        intent.putExtra("orientation", 0);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        FeedbackDetailActivity.this.startActivityForResult(intent, 2);
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {

                    }
                }

            }
        };
        mAvatarChooseDialog.show();
    }

    /**
     * Removes the tile at position while in delete mode, where the list is photos followed by one
     * save tile; lists with fewer than two tiles or an out-of-range position are left alone.
     */
    private void AfterDelete(int position) {
        if (position >= 0 && position < mEntities.size()) {
            WallEntity temp = mEntities.get(position);
            int size = mEntities.size();

            if (size >= 2) {
                // Removing the last photo from [photo, save] leaves only the save tile, which is
                // replaced so the wall returns to [add].
                if (size == 2) {
                    mEntities.remove(position);
                    removeSavePhoto();
                    WallEntity item = new WallEntity(null, WallEntity.PhotoTypeAdd);
                    mEntities.add(item);
                } else if (size > 2) {
                      // With more photos left the save tile stays, keeping the wall in delete
                      // mode.
                      mEntities.remove(position);
                }
                mPhotoWallView.setData(FeedbackDetailActivity.this, mEntities, mPhotoWallListener);
            }
        }

    }

    /**
     * Enters delete mode when there are at least three tiles (at least one photo plus action
     * tiles): the add and delete tiles are swapped for a single save tile.
     */
    private void onDeletePhotoPressed() {
        if (mEntities != null && mEntities.size() >= 3) {
            int size = mEntities.size();
            removeAddPhoto();
            removeDelPhoto();
            WallEntity item = new WallEntity(null, WallEntity.PhotoTypeSave);
            mEntities.add(item);
            mPhotoWallView.setData(FeedbackDetailActivity.this, mEntities, mPhotoWallListener);
        }

    }

    /**
     * Leaves delete mode, rebuilding the action tiles from the size, which still includes the save
     * tile.
     */
    private void onSavePhotoPressed() {

        if (mEntities != null && mEntities.size() >= 0) {
            int size = mEntities.size();
            // Only the save tile remains (size 1), so the wall becomes [add].
            if (size <= 1) {
                removeSavePhoto();
                WallEntity item = new WallEntity(null, WallEntity.PhotoTypeAdd);
                mEntities.add(item);
            } else if (size <= 4) {
                removeSavePhoto();
                WallEntity item = new WallEntity(null, WallEntity.PhotoTypeAdd);
                mEntities.add(item);
                WallEntity delItem = new WallEntity(null, WallEntity.PhotoTypeDelete);
                mEntities.add(delItem);
            } else {
                removeSavePhoto();
                WallEntity delItem = new WallEntity(null, WallEntity.PhotoTypeDelete);
                mEntities.add(delItem);
            }
            mPhotoWallView.setData(FeedbackDetailActivity.this, mEntities, mPhotoWallListener);

        }
    }

    /**
     * Routes taps on the wall by tile type: action tiles change the wall, photo tiles open a full
     * view.
     */
    private class MyPhotoWallListener implements PhotoWallView.PhotoWallListener {
        @Override
        public void onPhotoClick(final WallEntity wallEntity, int position) {
            if (wallEntity.photoType == WallEntity.PhotoTypeAdd) {
                onAddClipPressed();
            } else if (wallEntity.photoType == WallEntity.PhotoTypeDelete) {
                onDeletePhotoPressed();
            } else if (wallEntity.photoType == WallEntity.PhotoTypeSave) {
                onSavePhotoPressed();
            } else if (wallEntity.photoType == WallEntity.PhotoTypePhoto) {
                // The full view gets the file path plus the thumbnail's on-screen position and
                // size; overridePendingTransition(0, 0) turns off the default activity animation.
                Intent intent = new Intent(FeedbackDetailActivity.this, SpaceImageActivity.class);
                String url = null;
                File file = wallEntity.getFile();
                if (file != null) {
                    url = file.getAbsolutePath();
                }
                if (url != null) {
                    intent.putExtra("smoothurl_key", url);// 图片的路径
                    int[] img_local = new int[2];
                    ImageView imageView = mPhotoWallView.getImageViewAry(position);
                    imageView.getLocationOnScreen(img_local);
                    intent.putExtra("locationX", img_local[0]);
                    intent.putExtra("locationY", img_local[1]);
                    intent.putExtra("width", imageView.getWidth());
                    intent.putExtra("height", imageView.getHeight());
                    startActivity(intent);
                    FeedbackDetailActivity.this.overridePendingTransition(0, 0);
                }
            }
        }

        @Override
        public void onDelPhotoClick(WallEntity wallEntity, int position) {
            // Deletion taps are handled by AfterDelete with the tapped tile's position.
            AfterDelete(position);
        }
    }
    /**
     * Reads "result", "code" and "desc" from the reply; only result true with code
     * ErrorCode.SUCCESS counts as success, whose dialog finishes the activity on OK, while any
     * other case shows desc or a generic network error text.
     */
    @Override
    public void onNetworkAction(String actionName, Intent intent,
            BroadcastReceiver mBroadcastReceiver) {
        String desc = null;
        boolean result = false;
        int code = 0;
        // Any exception here is dropped so the waiting dialog below is still dismissed.
        try {
            result = intent.getBooleanExtra("result", false);
            code = intent.getIntExtra("code", 0);
            desc = intent.getStringExtra("desc");

            if (result) {
                if (code == ErrorCode.SUCCESS) {
                    new CustomDialog(this).ShowConfirmDialog(getString(R.string.submit_success),
                        getString(R.string.text_ok), null, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                FeedbackDetailActivity.this.finish();
                            }
                        }, null);
                } else {
                    if (desc == null) {
                        desc = getString(R.string.tips_network_error);
                    }
                    // 系统确认对话框
                    new CustomDialog(this).ShowConfirmDialog(desc,
                        getString(R.string.text_ok), null, null, null);
                }
            } else {
                if (desc == null) {
                    desc = getString(R.string.tips_network_error);
                }
                // 系统确认对话框
                new CustomDialog(this).ShowConfirmDialog(desc,
                    getString(R.string.text_ok), null, null, null);
            }
        } catch (Exception e) {

        }

        // Closes the waiting dialog opened by onSubmitPressed on every reply.
        if(mCustomDialog!=null && mCustomDialog.isShowing()){
            mCustomDialog.dismiss();
        }
    }

   
}
