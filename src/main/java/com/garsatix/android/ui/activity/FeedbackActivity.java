/*
 * Runs the feedback form, which collects a description, a contact string and images picked from
 * the gallery, then submits them in two network steps. A submit click goes to submitFeedback,
 * which checks the inputs, shows the loading view and starts an image upload. The upload callback
 * goes to sendFeedback, which posts the text, the contact and the image list returned by the
 * upload; fillFeedbackParams builds that request body. onSubmitResult moves back to the main
 * thread, hides the loading view, and either keeps the form open with an error or finishes the
 * activity.
 */
package com.garsatix.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.garsatix.android.R;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ui.adapter.PictureAdapter;
import com.garsatix.android.ui.widget.CommonActionBar;
import com.garsatix.base.base.BaseActivity;
import com.garsatix.base.base.BaseModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ApiResponse;
import unnamed.BackgroundExecutor;
import unnamed.EventTracker;
import unnamed.StatusBarHelper;
import unnamed.UriUtil;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FeedbackActivity";

    @BindView(R.id.action_bar)
    CommonActionBar mActionBar;

    @BindView(R.id.tv_length)
    TextView mTvLength;
    @BindView(R.id.edt_content)
    EditText mEdtContent;
    @BindView(R.id.edt_contact)
    EditText mEdtContact;
    @BindView(R.id.rcy_pic)
    RecyclerView mRcyPic;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;

    /**
     * Holds the picked image Uris plus the null entry added in initViews; submitFeedback reads
     * both its item count and getPictures.
     */
    private PictureAdapter pictureAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        StatusBarHelper.setLightMode(this, false);
        initViews();
        EventTracker.trackPage("意见反馈");
    }

    private void initViews() {
        initActionBar();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mRcyPic.setLayoutManager(gridLayoutManager);
        pictureAdapter = new PictureAdapter(this);
        // Seeds the adapter with a null entry before any image is picked. submitFeedback relies on
        // this and treats an item count below 2 as "no pictures".
        pictureAdapter.addPicture(null);
        mRcyPic.setAdapter(pictureAdapter);
        mTvSubmit.setOnClickListener(this);

        pictureAdapter.setOnAddPictureClickListener(new PictureAdapter.AddPictureClickListener() {
            @Override
            public void onAddPictureClick() {
                EventTracker.trackEvent("反馈", "添加图片");
                openImagePicker();
            }
        });
        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    int length = editable.length();
                    // Shows the typed length against 500; for example, 12 characters reads
                    // "12/500".
                    mTvLength.setText(length + "/500");
                }
            }
        });

        mEdtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                EventTracker.trackEvent("反馈", "描述");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mEdtContact.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                EventTracker.trackEvent("反馈", "联系方式");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Opens the gallery to pick one image. onActivityResult checks neither request code 0 nor the
     * result code, only that a data Uri came back.
     */
    private void openImagePicker() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, 0);
    }

    private void submitFeedback() {
        String content = mEdtContent.getText().toString();
        String contact = mEdtContact.getText().toString();
        // An empty description passes only if at least one picture was added. With the null seed
        // plus one image the count is 2, so the check is skipped; with the seed alone the count is
        // 1 and the toast shows. A contact is always required.
        if (TextUtils.isEmpty(content) && pictureAdapter.getItemCount() < 2) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            Toast.makeText(this, "请输入您的联系方式", Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading view stays up through both network steps until onSubmitResult hides it.
        showLoading();
        List<String> pathList = new ArrayList<>();
        List<Uri> pictures = pictureAdapter.getPictures();
        // Uris that UriUtil cannot turn into a file path are dropped, so pathList can be shorter
        // than the picture list.
        for (Uri uri : pictures) {
            String filePath = UriUtil.getFilePath(uri, this);
            if (!TextUtils.isEmpty(filePath)) {
                pathList.add(filePath);
            }
        }
        // The upload response is handed to sendFeedback together with the content and contact
        // captured above.
        RequestUtil.uploadImages(pathList, (response) -> sendFeedback(content, contact, response));
    }

    private void sendFeedback(String content, String contact, ApiResponse response) {
        // The list taken from the upload response is sent as is under "images"; a null result is
        // passed on as null.
        List<String> images = (List<String>) response.getData(null);
        // The params lambda fills the request body, and the result lambda routes the reply to
        // onSubmitResult.
        RequestUtil.post("/callshow-account/api/user/feedback", BaseModel.class, (params) -> fillFeedbackParams(content, images, contact, params), (result) -> onSubmitResult(result));
    }

    private static void fillFeedbackParams(String content, List<String> images, String contact, Map params) {
        params.put("content", content);
        params.put("images", images);
        params.put("contact", contact);
    }

    private void onSubmitResult(ApiResponse<BaseModel> response) {
        // Posts to the main thread because hideLoading, the toasts and finish() all touch the UI.
        BackgroundExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // No answer (an empty response), or one the filter marks as failure, shows the
                // error and keeps the form open.
                if (response == null || response.filter(BaseModel::isFailure).orDefault(true)) {
                    Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(FeedbackActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void initActionBar() {
        mActionBar.setTitle("反馈");
        mActionBar.setBackButtonOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned Uri is added to the grid whatever requestCode or resultCode says; when the
        // intent carries no data, nothing is added.
        if (data != null) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                pictureAdapter.addPicture(selectedImage);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Records the back event after the default back handling has run.
        goBack();
    }

    private void goBack() {
        EventTracker.trackEvent("反馈", "返回");
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        // The action bar's back button reaches this branch because initActionBar registers this
        // activity as its listener; tv_submit is wired in initViews.
        if (id == R.id.iv_back) {
            goBack();

        } else if (id == R.id.tv_submit) {
            EventTracker.trackEvent("反馈", "提交");
            submitFeedback();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
