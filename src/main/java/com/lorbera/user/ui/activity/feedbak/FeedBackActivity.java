/*
 * Runs a feedback form: it loads feedback types, report-content options and a hint template from
 * the server, prefills fields from intent extras and stored user data, and lets the user pick a
 * type, a diner and images before submitting. Each edit or selection calls setCommitState, which
 * enables the submit view only while every required field has text. Images live in commitModels,
 * newest first, with an empty add-button item kept at the end while leftNum is above zero; camera
 * and gallery results reach selectImages through onActivityResult. Submitting validates the
 * fields, uploads images not yet committed with a token from ApiUpload, and collects their results
 * in uploadSuccessImageList. Once that list's size matches the number of selected images, update
 * sends the feedback and the activity finishes.
 */
package com.lorbera.user.ui.activity.feedbak;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AliYunAuthModel;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiFeedBack;
import com.lorbera.user.api.ApiUpload;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.FeedBackImgCommitModel;
import com.lorbera.user.model.FeedBackTypeModel;
import com.lorbera.user.ui.adapter.FeedBackDinerAdapter;
import com.lorbera.user.ui.adapter.FeedBackImageCommitAdapter;
import com.lorbera.user.ui.adapter.FeedBackTypeAdapter;
import com.lorbera.user.ui.widget.PhotosGetPopup;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.utils.FileUtils;

/**
 * @name 意见反馈---Activity
 */
public class FeedBackActivity extends BaseActivity {
    private EditText etDetail, etPhone;
    private RecyclerView recyclerView;
    private TextView tvFeedBackType, tvRepastPerson, tvFeedBack, tv_hint, tvNumber,tv_content;
    private FeedBackImageCommitAdapter commitAdapter;
    /**
     * Request code for the gallery picker started in showPopWindow. onActivityResult uses it to
     * tell gallery results from camera results (ImageSelectorUtil.REQUEST_CAMERA).
     */
    private final int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000;
    /**
     * Set when the camera is launched and read back in onActivityResult, because the camera result
     * is taken from this Uri rather than from the returned Intent.
     */
    private Uri camaraImagePath;
    /**
     * Backing list of the image grid, shared with commitAdapter. Real images are inserted at index
     * 0. An item with an empty path is the add button and sits last while leftNum > 0.
     */
    private List<FeedBackImgCommitModel> commitModels = new ArrayList<>();
    /**
     * Paths or upload results sent with the feedback. The list is replaced on every submit
     * attempt, and the upload callbacks compare against that reference.
     */
    private ArrayList<String> uploadSuccessImageList = new ArrayList<>();
    private List<FeedBackTypeModel> feedBackTypeModels = new ArrayList<>();
    private List<DinersModel> feedBackDinerModels = new ArrayList<>();
    private List<FeedBackTypeModel> foodSafetyModels = new ArrayList<>();
    private LinearLayout llDetail,ll_content;
    /**
     * Free image slots left; 6 at start. Adding an image decrements it and deleting one increments
     * it. At 0 the add-button item is removed, and it is restored when the count climbs back to 1.
     */
    private int leftNum = 6;

    /**
     * Selected positions in feedBackTypeModels, feedBackDinerModels and foodSafetyModels; -1 means
     * nothing is chosen. They are passed to the dialog adapters so the current choice is marked.
     */
    private int feedBackTypeIndex = -1, feedBackDinerIndex = -1, foodSafetyTypeIndex = -1;
    /**
     * 0 means no diner has been resolved. It can be set from the "dinerId" extra, from a name
     * match, from the diner dialog, or from feedBackDinerIndex just before submitting.
     */
    private long dinerId = 0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        initTitleBarTransparent("意见反馈", true);
        initView();
        initListener();
        updateType();
        getFoodSafety();
        showCustomerService();
    }

    private void initView() {
        tvNumber = $(R.id.tv_number);
        etDetail = $(R.id.et_detail);
        tvFeedBackType = $(R.id.tv_feed_back_type);
        tvRepastPerson = $(R.id.tv_repast_person);
        tvFeedBack = $(R.id.tv_feed_back);
        etPhone = $(R.id.et_phone);
        recyclerView = $(R.id.recyclerView);
        tv_hint = $(R.id.tv_hint);
        llDetail = $(R.id.ll_detail);
        ll_content = $(R.id.ll_content);
        tv_content = $(R.id.tv_content);

        // Seeds the grid with the single add-button item (no path); clicking an item with an empty
        // path opens the picker popup.
        commitModels.add(new FeedBackImgCommitModel());
        recyclerView.setAdapter(commitAdapter = new FeedBackImageCommitAdapter(commitModels));
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));

        mTitleBarView.setRightIcon(R.drawable.icon_feed_back_right, new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                KeyboardUtil.hideSoftKeyboard(mContext, etDetail);
                startActivity(new Intent(mContext, MineFeedBackActivity.class));
            }
        });

        // The stored user phone is the default; a non-empty "phone" extra replaces it.
        etPhone.setText(UserPreferences.getUserPhone());
        if(!TextUtils.isEmpty(getIntent().getStringExtra("phone"))){
            etPhone.setText(getIntent().getStringExtra("phone"));
        }

        if(!TextUtils.isEmpty(getIntent().getStringExtra("child"))){
            tvRepastPerson.setText(getIntent().getStringExtra("child"));
        }

        // The text watcher is attached later in initListener, so the counter for prefilled content
        // is set here by hand. For example, a 12-character "content" extra shows "12/200".
        etDetail.setText(getIntent().getStringExtra("content"));
        tvNumber.setText(etDetail.getText().length()+"/200");
        // Images from the "image" extra arrive as one comma-separated string and are marked as
        // already committed, so submitting sends them without uploading again.
        selectCommitImages(getIntent().getStringExtra("image"));

        if (!ArrayUtil.isEmpty(UserPreferences.getDinersModels())) {//获取就餐人信息
            feedBackDinerModels.addAll(UserPreferences.getDinersModels());
        }

        // A "dinerId" extra takes priority. Name matching on the prefilled diner text is tried
        // only when no id is given.
        dinerId = getIntent().getLongExtra("dinerId",0);

        if(dinerId!=0){
            for (int i = 0; i < feedBackDinerModels.size(); i++) {
                if(feedBackDinerModels.get(i).getId()==dinerId){
                    feedBackDinerIndex = i;
                    break;
                }
            }
        } else if(!TextUtils.isEmpty(tvRepastPerson.getText().toString())){
            for (int i = 0; i < feedBackDinerModels.size(); i++) {
                DinersModel model = feedBackDinerModels.get(i);
                // Builds the same label the diner dialog writes: name, then "-customerName" if
                // present, then "-orgName" if it is non-empty and differs from customerName. For
                // example, name A, customer B and org C gives "A-B-C".
                String name = model.getName() + (TextUtils.isEmpty(model.getCustomerName()) ? "" : ("-" + model.getCustomerName()));
                if (!TextUtils.isEmpty(model.getOrgName()) && !model.getOrgName().equals(model.getCustomerName())) {
                    name += "-" + model.getOrgName();
                }
                // The bare name, or the name followed by "-" and more, also counts as a match, so
                // a diner whose name is only a prefix of another's is not picked.
                if (name.equals(tvRepastPerson.getText().toString())||(tvRepastPerson.getText().toString() + "-").startsWith(model.getName() + "-")) {
                    feedBackDinerIndex = i;
                    dinerId = model.getId();
                    break;
                }
            }
        }

        // Sets the submit view's initial enabled state from the prefilled fields.
        setCommitState();
    }

    private void initListener() {
        etDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setCommitState();
                tvNumber.setText(etDetail.getText().toString().length()+"/200");
            }
        });

        commitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // Only the empty add-button item reacts to a plain click; clicks on real images do
            // nothing here.
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (TextUtils.isEmpty(commitAdapter.getItem(i).getPath())) {
                    showPopWindow();
                }

            }
        });

        commitAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                leftNum++;
                commitModels.remove(i);
                // leftNum reaches 1 only when the grid was full and had no add-button item, so the
                // add button is appended again. For example, with 6 images, leftNum goes from 0 to
                // 1 and the add button returns.
                if (leftNum == 1) {
                    commitModels.add(new FeedBackImgCommitModel());
                }
                baseQuickAdapter.notifyDataSetChanged();
                setCommitState();
            }
        });

        tvFeedBackType.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                KeyboardUtil.hideSoftKeyboard(mContext, view);
                // The type list is filled asynchronously by updateType. Until it arrives, or if it
                // comes back empty, the dialog is not opened.
                if (ArrayUtil.isEmpty(feedBackTypeModels)) {
                    mToast.showMessage("暂无可选类型");
                    return;
                }

                getFeedBackTypeDialog();
            }
        });

        tvRepastPerson.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                KeyboardUtil.hideSoftKeyboard(mContext, view);
                if (ArrayUtil.isEmpty(feedBackDinerModels)) {
                    mToast.showMessage("暂无可选就餐人");
                    return;
                }

                getFeedBackDinerDialog();
            }
        });

        tv_content.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                KeyboardUtil.hideSoftKeyboard(mContext, view);
                // foodSafetyModels is filled by getFoodSafety; while it is empty, a message is
                // shown instead of the dialog.
                if (ArrayUtil.isEmpty(foodSafetyModels)) {
                    mToast.showMessage("暂无可选举报内容");
                    return;
                }
                getFoodSafetyDialog();
            }
        });

        tvFeedBack.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                updateInfo();
            }
        });

        etDetail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Swaps the border drawable to highlight the detail box while it has focus. The
                // phone field below does the same.
                llDetail.setBackgroundResource(hasFocus ? R.drawable.round_white_4dp_stroke_00a95f_1dp : R.drawable.round_white_4dp_stroke_cecece_1dp);
            }
        });

        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                etPhone.setBackgroundResource(hasFocus ? R.drawable.round_white_4dp_stroke_00a95f_1dp : R.drawable.round_white_4dp_stroke_cecece_1dp);
            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone counts as required, so any edit can enable or disable submission.
                setCommitState();
            }
        });
    }

    /**
     * 反馈类型dialog
     */
    private void getFeedBackTypeDialog() {
        //1、设置dialog布局
        View view = View.inflate(mContext, R.layout.dialog_feed_back_type, null);
        //2、构建dialog
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext).setView(view).create();
        //3、展示dialog，这个必须执行，不然看不到东西
        dialog.show();
        //4、点external的地方可关闭dialog
        dialog.setCanceledOnTouchOutside(true);
        //5、把原先的默认背景去掉
        dialog.getWindow().setBackgroundDrawable(null);
        //6、设置弹出位置在底部
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        //7、设置控件
        TextView confirm = view.findViewById(R.id.tv_confirm);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        // The adapter gets the current index so the existing choice is marked when the dialog
        // reopens.
        FeedBackTypeAdapter adapter = new FeedBackTypeAdapter(feedBackTypeModels, feedBackTypeIndex);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // Highlights the type field while the dialog is open; the dismiss listener below restores
        // the plain border.
        tvFeedBackType.setBackgroundResource(R.drawable.round_white_4dp_stroke_00a95f_1dp);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // cancel also fires the dismiss listener, so the field border is reset after every
                // pick as well as after confirm or an outside touch.
                dialog.cancel();
                feedBackTypeIndex = i;
                // Switching away from value 6 hides the row, so the report content no longer
                // blocks submission. foodSafetyTypeIndex keeps its old index.
                ll_content.setVisibility(feedBackTypeModels.get(i).getValue()==6?View.VISIBLE:View.GONE);
                tvFeedBackType.setText(feedBackTypeModels.get(i).getDesc());
                setCommitState();
            }
        });

        confirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                dialog.cancel();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                tvFeedBackType.setBackgroundResource(R.drawable.round_white_4dp_stroke_cecece_1dp);
            }
        });
    }

    /**
     * 就餐人弹框
     */
    private void getFeedBackDinerDialog() {
        //1、设置dialog布局
        View view = View.inflate(mContext, R.layout.dialog_feed_back_diner, null);
        //2、构建dialog
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext).setView(view).create();
        //3、展示dialog，这个必须执行，不然看不到东西
        dialog.show();
        //4、点external的地方可关闭dialog
        dialog.setCanceledOnTouchOutside(true);
        //5、把原先的默认背景去掉
        dialog.getWindow().setBackgroundDrawable(null);
        //6、设置弹出位置在底部
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        //7、设置控件
        TextView confirm = view.findViewById(R.id.tv_confirm);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        // Receives feedBackDinerIndex, which initView may already have set from the "dinerId"
        // extra or a name match.
        FeedBackDinerAdapter adapter = new FeedBackDinerAdapter(feedBackDinerModels, feedBackDinerIndex);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        tvRepastPerson.setBackgroundResource(R.drawable.round_white_4dp_stroke_00a95f_1dp);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                dialog.cancel();
                feedBackDinerIndex = i;
                // Guards the id lookup. The label code below indexes the list with the same
                // position.
                if (i >= 0 && i < feedBackDinerModels.size()) {
                    dinerId = feedBackDinerModels.get(i).getId();
                }
                setCommitState();
                // Produces the same label format that initView matches against, so a diner chosen
                // here and one resolved from the "child" extra look the same.
                String name = feedBackDinerModels.get(i).getName() + (TextUtils.isEmpty(feedBackDinerModels.get(i).getCustomerName()) ? "" : ("-" + feedBackDinerModels.get(i).getCustomerName()));
                if (!TextUtils.isEmpty(feedBackDinerModels.get(i).getOrgName()) && !feedBackDinerModels.get(i).getOrgName().equals(feedBackDinerModels.get(i).getCustomerName())) {
                    name += "-" + feedBackDinerModels.get(i).getOrgName();
                }
                tvRepastPerson.setText(name);
            }
        });

        confirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                dialog.cancel();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                tvRepastPerson.setBackgroundResource(R.drawable.round_white_4dp_stroke_cecece_1dp);
            }
        });
    }

    /**
     * 食品安全举报内容弹框
     */
    private void getFoodSafetyDialog() {
        //1、设置dialog布局
        View view = View.inflate(mContext, R.layout.dialog_feed_back_type, null);
        //2、构建dialog
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext).setView(view).create();
        //3、展示dialog，这个必须执行，不然看不到东西
        dialog.show();
        //4、点external的地方可关闭dialog
        dialog.setCanceledOnTouchOutside(true);
        //5、把原先的默认背景去掉
        dialog.getWindow().setBackgroundDrawable(null);
        //6、设置弹出位置在底部
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        //7、设置控件
        TextView confirm = view.findViewById(R.id.tv_confirm);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        // Reuses the type layout and adapter for report-content items; the selection is kept
        // separately in foodSafetyTypeIndex.
        FeedBackTypeAdapter adapter = new FeedBackTypeAdapter(foodSafetyModels, foodSafetyTypeIndex);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        tv_content.setBackgroundResource(R.drawable.round_white_4dp_stroke_00a95f_1dp);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                dialog.cancel();
                // Only the position is kept here; update later reads foodSafetyModels at this
                // index for the value it sends.
                foodSafetyTypeIndex = i;
                tv_content.setText(foodSafetyModels.get(i).getDesc());
                setCommitState();
            }
        });

        confirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                dialog.cancel();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                tv_content.setBackgroundResource(R.drawable.round_white_4dp_stroke_cecece_1dp);
            }
        });
    }

    /**
     * 获取反馈类型
     */
    private void updateType() {
        // updateType and getFoodSafety both open the loading dialog at start-up, and each callback
        // closes it.
        mDialog.showLoadingDialog();
        ApiFeedBack.getFeedbackType(mContext, new ApiBase.ResponseModel<List<FeedBackTypeModel>>() {
            @Override
            public void onFailure(String code, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(List<FeedBackTypeModel> modelList) {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(modelList)) {
                    feedBackTypeModels.addAll(modelList);
                    // The "type" extra is read as a long, and -1 means it was not supplied. A
                    // supplied type preselects the matching entry and shows or hides the
                    // report-content row.
                    if(getIntent().getLongExtra("type",-1)!=-1) {
                        for (int i=0; i< feedBackTypeModels.size();i++) {
                            // The loop does not break, so if several entries share the value, the
                            // last one ends up selected.
                            if(feedBackTypeModels.get(i).getValue() == getIntent().getLongExtra("type",0)){
                                tvFeedBackType.setText(feedBackTypeModels.get(i).getDesc());
                                ll_content.setVisibility(feedBackTypeModels.get(i).getValue()==6?View.VISIBLE:View.GONE);
                                feedBackTypeIndex = i;
                                setCommitState();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取食品安全举报内容数据
     */
    private void getFoodSafety() {
        mDialog.showLoadingDialog();
        ApiFeedBack.getFoodSafety(mContext, new ApiBase.ResponseModel<List<FeedBackTypeModel>>() {
            @Override
            public void onFailure(String code, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(List<FeedBackTypeModel> modelList) {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(modelList)) {
                    foodSafetyModels.addAll(modelList);
                    // Unlike "type", this extra is read as an int. A match fills the
                    // report-content text and index, which makes update send it when the type
                    // value is 6.
                    if(getIntent().getIntExtra("foodSafetyType",-1)!=-1) {
                        for (int i=0; i< foodSafetyModels.size();i++) {
                            if(foodSafetyModels.get(i).getValue() == getIntent().getIntExtra("foodSafetyType",0)){
                                tv_content.setText(foodSafetyModels.get(i).getDesc());
                                foodSafetyTypeIndex = i;
                                setCommitState();
                            }
                        }
                    }
                }
            }
        });
    }

    /* 获取文案模板并显示反馈提示 */
    private void showCustomerService() {
        ApiTextTemplate.getUaTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel model) {
                // A failed template load is ignored silently, and the hint keeps its layout text.
                if (model != null) {
                    UserPreferences.setAppTextTemplateModel(model);
                    // Caches the template before posting the customer-service event, so
                    // listeners can read it from UserPreferences. The hint keeps its layout text
                    // when the template has no feedback text.
                    EventBus.getDefault().post(new EventCenter<Object>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));

                    if (!TextUtils.isEmpty(model.getFeedbackText())) {
                        tv_hint.setText(model.getFeedbackText());
                    }
                }
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }

    /**
     * 图片选择弹窗
     */
    private void showPopWindow() {
        // The popup is attached to the root layout and offers camera or gallery as the image
        // source.
        PhotosGetPopup photosGetPopup = new PhotosGetPopup(mContext, $(R.id.rl_root));
        photosGetPopup.setOnCamaraClickListener(new PhotosGetPopup.OnCamaraClickListener() {
            @Override
            public void onClick() {
                String[] permissions = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };

                // If camera and storage permissions are missing, an explanation dialog is shown
                // first. The system request is made only after the user confirms it.
                if (!PermissionsRequest.hasPermission(mContext, permissions)) {
                    mDialog.showConfirmDialog("意见反馈拍照说明", "当您使用上传照片拍照，需访问您的相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(mActivity).permission(Manifest.permission.CAMERA).permission(Permission.Group.STORAGE).request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    if (isAll) {
                                        // The returned Uri is kept so onActivityResult can turn it
                                        // into a file path once the camera finishes.
                                        camaraImagePath = ImageSelectorUtil.modifyFromCamara(mActivity);
                                    } else {
                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean never) {
                                    // never means the permission was refused permanently, so the
                                    // only option left is to open the app's permission settings.
                                    if (never) {
                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-示例应用-权限中开启相机，储存空间权限，以正常使用示例应用功能", "去设置", "取消", new Runnable() {
                                            @Override
                                            public void run() {
                                                PermissionsRequest.startPermissionActivity(mActivity, denied);
                                            }
                                        });
                                    } else {
                                        mToast.showMessage("获取权限失败");
                                    }
                                }
                            });
                        }
                    });
                } else {
                    camaraImagePath = ImageSelectorUtil.modifyFromCamara(mActivity);
                }
            }
        });

        photosGetPopup.setOnPhotoClickListener(new PhotosGetPopup.OnPhotoClickListener() {
            @Override
            public void onClick() {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // The gallery needs only storage access, and it follows the same
                // explain-then-request flow as the camera.
                if (!PermissionsRequest.hasPermission(mContext, permissions)) {
                    mDialog.showConfirmDialog("意见反馈相册选择说明", "当您使上传照片用从相册选择，需访问您的存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(mActivity).permission(Permission.Group.STORAGE).request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    if (isAll) {
                                        // setPhotoCount(leftNum) caps the picker to the free
                                        // slots. For example, with 2 images already in the grid,
                                        // leftNum is 4 and at most 4 can be chosen.
                                        PhotoPicker.builder().setPhotoCount(leftNum).setShowCamera(true).setShowGif(true).setPreviewEnabled(true).start(mActivity, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                                    } else {
                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean never) {
                                    if (never) {
                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-示例应用-权限中开启储存空间权限，以正常使用示例应用功能", "去设置", "取消", new Runnable() {
                                            @Override
                                            public void run() {
                                                PermissionsRequest.startPermissionActivity(mActivity, denied);
                                            }
                                        });
                                    } else {
                                        mToast.showMessage("获取权限失败");
                                    }
                                }
                            });
                        }
                    });
                } else {
                    PhotoPicker.builder().setPhotoCount(leftNum).setShowCamera(true).setShowGif(true).setPreviewEnabled(true).start(mActivity, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                }
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are dropped, and the grid stays unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case ImageSelectorUtil.REQUEST_CAMERA:
                if (camaraImagePath != null) {
                    // A camera shot adds exactly one image, taken from the Uri saved when the
                    // camera was launched.
                    selectImages(FileUtils.getRealPathFromUri(mContext, camaraImagePath));
                }
                break;
            case REQUEST_CODE_GET_PICTRUE_FROM_PHOTO:
                final ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                if (!ArrayUtil.isEmpty(photos)) {
                    mDialog.showLoadingDialog("图片处理中，请稍后");
                    // Compression runs on a worker thread. The results are handed back through
                    // runOnUiThread, because selectImages changes the adapter and views.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final List<File> imageFiles = CompressImageUtil.compressImageList(mContext, photos);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.closeDialog();
                                    // A null or empty result counts as a failure, and none of the
                                    // picked photos are added.
                                    if (imageFiles != null && imageFiles.size() != 0) {
                                        for (File file : imageFiles) {
                                            // Each file goes through selectImages one at a time,
                                            // so every image consumes a slot and the add button is
                                            // removed when leftNum hits 0.
                                            selectImages(file.getAbsolutePath());
                                        }
                                    } else {
                                        mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                                    }
                                }
                            });
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * 提交开始
     */
    private void updateInfo() {
        // Checks run in a fixed order: type, diner, phone, then content. A toast names the first
        // missing field and stops the submission.
        KeyboardUtil.hideSoftKeyboard(this, etDetail);

        if (TextUtils.isEmpty(tvFeedBackType.getText().toString().trim())) {
            mToast.showMessage("请选择意见反馈类型");
            return;
        }

        if (TextUtils.isEmpty(tvRepastPerson.getText().toString())) {
            mToast.showMessage("请选择就餐人");
            return;
        }

        // If no id was resolved but a diner position is known, the id is taken from that position.
        // update repeats this step.
        if (dinerId == 0 && feedBackDinerIndex >= 0 && feedBackDinerIndex < feedBackDinerModels.size()) {
            dinerId = feedBackDinerModels.get(feedBackDinerIndex).getId();
        }

        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            mToast.showMessage("请输入联系方式");
            return;
        }

        if (TextUtils.isEmpty(etDetail.getText().toString())) {
            mToast.showMessage("请输入反馈内容");
            return;
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                update();
            }
        };

        // The order is the grid order, newest first, and the placeholder is excluded by
        // getSelectedImages.
        final List<FeedBackImgCommitModel> photos = getSelectedImages();
        if (ArrayUtil.isEmpty(photos)) {
            // With no images, an empty list is sent, so leftover results from an earlier attempt
            // are not included.
            uploadSuccessImageList = new ArrayList<>();
            mHandler.post(runnable);
        } else {
            mDialog.showLoadingDialog();
            // One token is requested per selected image. authModel.getOssList() is then indexed by
            // the same position i to give each image its own object key.
            ApiUpload.uploadToken(mContext, photos.size(), new ApiBase.ResponseModel<AliYunAuthModel>() {
                @Override
                public void onFailure(String code, String message) {
                    mDialog.closeDialog();
                    mToast.showMessage(message);
                }

                @Override
                public void onSuccess(final AliYunAuthModel authModel) {
                    // A new list on each attempt, so that uploads still running from a failed
                    // attempt neither count here nor submit.
                    uploadSuccessImageList = new ArrayList<>();
                    final ArrayList<String> uploaded = uploadSuccessImageList;
                    for (int i = 0; i < photos.size(); i++) {
                        // Committed images came in through the "image" extra and are passed on by
                        // path without uploading. If every image is committed, the size check
                        // fires on the last one.
                        if (photos.get(i).isCommit()) {
                            uploadSuccessImageList.add(photos.get(i).getPath());
                            if (uploadSuccessImageList.size() == photos.size()) {
                                mHandler.post(runnable);
                            }
                        } else {
                            // The object key is the entry's dir followed by its fileName, for the
                            // entry at the same index as the photo.
                            upload(photos.get(i).getPath(), authModel.getOssList().get(i).getDir() + authModel.getOssList().get(i).getFileName(), authModel, new ApiBase.ResponseModel() {
                                @Override
                                public void onFailure(String code, String message) {
                                    mToast.showMessage(message);
                                    mDialog.closeDialog();
                                }

                                @Override
                                public void onSuccess(Object model) {
                                    if (uploaded != uploadSuccessImageList) {
                                        return;
                                    }
                                    // The callback's result, as a string, is stored for
                                    // submission. Uploads finish in any order, so this list
                                    // follows completion order, not grid order.
                                    uploadSuccessImageList.add(model.toString());
                                    // The last upload to finish triggers the submission. For
                                    // example, with 3 photos, update runs when the third entry is
                                    // added, whichever upload that was.
                                    if (uploadSuccessImageList.size() == photos.size()) {
                                        mHandler.post(runnable);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * 提交反馈
     */
    private void update() {
        mDialog.showLoadingDialog();

        // Repeats the diner fallback from updateInfo, so update still has an id if the diner was
        // chosen by index only.
        if (dinerId == 0 && feedBackDinerIndex >= 0 && feedBackDinerIndex < feedBackDinerModels.size()) {
            dinerId = feedBackDinerModels.get(feedBackDinerIndex).getId();
        }
        // feedBackTypeIndex indexes feedBackTypeModels. The report-content value is sent only when the
        // type value is 6, and 0 otherwise. Images are joined into one string by
        // ArrayUtil.listToString.
        ApiFeedBack.commitFeedback(mContext, 0, dinerId, etPhone.getText().toString(), tvRepastPerson.getText().toString(), feedBackTypeModels.get(feedBackTypeIndex).getValue(),feedBackTypeModels.get(feedBackTypeIndex).getValue()==6?foodSafetyModels.get(foodSafetyTypeIndex).getValue():0, etDetail.getText().toString(), ArrayUtil.listToString(uploadSuccessImageList), new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String code, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }

            @Override
            public void onSuccess(String s) {
                mDialog.closeDialog();
                mToast.showMessage("反馈提交成功");
                // On success the activity closes. On failure the form stays as it is and can be
                // submitted again.
                finish();
            }
        });
    }

    private void upload(String imagePath, String objectKey, AliYunAuthModel authModel, ApiBase.ResponseModel callback) {
        // Thin wrapper that turns the local path into a File and uploads it under objectKey with
        // the token data; the result or error goes to callback.
        ApiUpload.uploadMoreFile(authModel, objectKey, new File(imagePath), callback);
    }

    protected final void selectCommitImages(String imagePaths) {
        // A null or empty string adds nothing. Otherwise the string is split on commas, and each
        // part becomes a committed image.
        if (TextUtils.isEmpty(imagePaths)) {
            return;
        }

        for (String path : Arrays.asList(imagePaths.split(","))) {
            leftNum--;
            // Inserting at index 0 keeps the add-button item last, so removing the last element
            // when leftNum reaches 0 drops that button.
            commitModels.add(0, new FeedBackImgCommitModel(true, path));
            if (leftNum == 0) {
                commitModels.remove(commitModels.size() - 1);
            }
        }

        commitAdapter.notifyDataSetChanged();
        setCommitState();
    }

    /**
     * 添加图片到列表
     */
    protected final void selectImages(String... imagePaths) {
        // Accepts any number of local paths. These are marked as not committed, so updateInfo
        // uploads each of them.
        if (imagePaths == null || imagePaths.length == 0) {
            return;
        }

        for (String path : imagePaths) {
            leftNum--;
            commitModels.add(0, new FeedBackImgCommitModel(false, path));
            if (leftNum == 0) {
                commitModels.remove(commitModels.size() - 1);
            }
        }
        setCommitState();
        commitAdapter.notifyDataSetChanged();
    }

    /**
     * Enables the submit view only when type, diner, phone and content all have text. When the
     * report-content row is visible (type value 6), that choice is also required. Any single miss
     * disables the view and returns early.
     */
    private void setCommitState() {
        if(TextUtils.isEmpty(tvFeedBackType.getText().toString().trim())){
            tvFeedBack.setEnabled(false);
            return;
        }

        // The row is visible only after a type with value 6 is chosen, so the report content is
        // checked only in that case.
        if(ll_content.getVisibility()==View.VISIBLE&&TextUtils.isEmpty(tv_content.getText().toString().trim())){
            tvFeedBack.setEnabled(false);
            return;
        }

        if (TextUtils.isEmpty(tvRepastPerson.getText().toString())) {
            tvFeedBack.setEnabled(false);
            return;
        }

        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            tvFeedBack.setEnabled(false);
            return;
        }

        if (TextUtils.isEmpty(etDetail.getText().toString())) {
            tvFeedBack.setEnabled(false);
            return;
        }

        tvFeedBack.setEnabled(true);

    }

    /**
     * 获取已选择的图片
     */
    protected final List<FeedBackImgCommitModel> getSelectedImages() {
        // Builds a new list of the grid items that have a path, which skips the add-button
        // placeholder while keeping grid order.
        List<FeedBackImgCommitModel> images = new ArrayList<>();
        for (FeedBackImgCommitModel model : commitModels) {
            if (!TextUtils.isEmpty(model.getPath())) {
                images.add(model);
            }
        }

        return images;
    }
}
