/*
 * Shows the meal-package purchase screen for the current diner and lets the user open a package's
 * detail page, switch diners or go to extra meal services. initViewsAndEvents binds views, then
 * setView reads the stored diner and starts several independent server requests (plan config,
 * production config, package list, paid packages, home menus), each filling fields or views when
 * it returns. Switching diner goes through choiceRole, then syncRole and saveUserInfo, which saves
 * the new diner list to UserPreferences and calls setView again so the whole screen reloads for
 * that diner. teacherChoiceTime, productionConfigVO and the service flags stay at their defaults
 * until their responses arrive, so clicks before then use those defaults.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.AssigningPlanConfigModel;
import com.lorbera.framework.model.NewPackageListModel;
import com.lorbera.framework.model.PaidSetMealModel;
import com.lorbera.framework.model.ProductionConfigVO;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.PickerViewUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.ParentBalanceModel;
import com.lorbera.user.ui.BaseActivityPayRelated;
import com.lorbera.user.ui.activity.ForbiddenStudentDialogActivity;
import com.lorbera.user.ui.activity.regist.BeiDouRuleActivity;
import com.lorbera.user.ui.adapter.PackageAdapter;
import com.lorbera.user.ui.adapter.PackageStarAdapter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is split between the stored diner in UserPreferences and the local lists below, and
 * both must agree after a diner switch.
 */
public class FoodPayActivity extends BaseActivityPayRelated {
    private TextView tv_message;
    private TextView tv_pay_text;
    private RecyclerView ry_food_type;
    private PackageAdapter packageAdapter;
    private MultiStateView multiStateView;
    /**
     * Row picked last in the diner picker; it indexes studentList and studentStringList and is
     * used as the picker's preselected row and by syncRole's failure path.
     */
    private int selectedDinerIndex;
    private LinearLayout ll_select_student;
    private ImageView im_select;
    private TextView tv_student_name;
    private TextView tv_school_name;
    private TextView tv_select_text;
    private AlertDialog notificationDialog;
    private PackageStarAdapter packageStarAdapter;
    /**
     * Diner list read from UserPreferences in loadInfo; it is the source initStudentName copies
     * into the picker lists.
     */
    private List<DinersModel> dinersModels = new ArrayList<>();
    /**
     * Set by loadInfo from the stored diner; loadNewPackage falls back to UserPreferences while
     * this is still null.
     */
    private DinersModel currentDiners;
    private TextView tv_graduation;
    /**
     * Balance from getParentPrice, clamped so it is never below zero.
     */
    private long kNumber;
    /**
     * Stays 0 until getAssigningPlanConfig answers with a non-null model, so earlier package
     * clicks open the regular detail page.
     */
    private int teacherChoiceTime;//教师套餐选购时间 只有1的时候才做特殊处理
    private ImageView intermediate_meal_service;
    private AlertDialog bdNotificationDialog;
    /**
     * Null until getProductionConfig answers; package-detail intents carry it only when it is
     * non-null.
     */
    private ProductionConfigVO productionConfigVO;
    /**
     * Filled together with studentStringList by initStudentName, so index i of one list is the
     * diner whose label is at index i of the other.
     */
    private List<DinersModel> studentList = new ArrayList<>();
    private List<String> studentStringList;
    /**
     * These three flags are reset by loadHomeMenus before each request and set from menu codes in
     * its success callback.
     */
    boolean isHaveTable = false;//是否有搭餐服务
    boolean isHaveSpecial = false;//是否有特殊餐服务
    private boolean isHaveMealSelection;//是否有选餐权限

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_food_pay;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        // Lays the title bar under a transparent status bar with dark icons on a light bar color.
        ImmersionBar.with(this)
                .transparentStatusBar()//透明状态栏
                .statusBarColor(R.color.Cr_F5F6F7)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        // Order matters: initView must bind the views and adapter before setView writes into them,
        // and initEvent attaches listeners to that adapter.
        initView();
        setView();
        initEvent();
        List<HomeMenuModel> homeMenuList = UserPreferences.getHomeMenuList();
        if (!ArrayUtil.isEmpty(homeMenuList)) {
            for (HomeMenuModel menuModel : homeMenuList) {
                if ("1".equals(menuModel.getCode())) {
                    break;
                }
            }

        }


    }

    private void initView() {
        initTitleBarTransparent("", true);
        tv_message = $(R.id.tv_message);
        tv_pay_text = $(R.id.tv_pay_text);
        multiStateView = $(R.id.multiStateView);
        intermediate_meal_service = $(R.id.intermediate_meal_service);
        ll_select_student = $(R.id.ll_select_student);
        im_select = $(R.id.im_select);
        tv_student_name = $(R.id.tv_student_name);
        tv_select_text = $(R.id.tv_select_text);
        tv_school_name = $(R.id.tv_school_name);
        ry_food_type = $(R.id.ry_food_type);
        tv_graduation = $(R.id.tv_graduation);
        // The adapter is created once; every reload only replaces its list through setPackageList.
        packageAdapter = new PackageAdapter(mContext);
        ry_food_type.setLayoutManager(new LinearLayoutManager(mContext));
        ry_food_type.setAdapter(packageAdapter);
    }

    private void setView() {
        // loadInfo runs first because it sets currentDiners, which loadNewPackage reads to choose
        // the role sent to the server; the other requests do not depend on each other.
        loadInfo();
        getAssigningPlanConfig();
        getProductionConfig();
        loadNewPackage();
        loadUserByPackage();
        loadHomeMenus();
    }

    private void loadHomeMenus() {
        // Reset before the request so that a failed or repeated load never keeps flags from an
        // earlier diner.
        isHaveTable = false;//是否有搭餐服务
        isHaveSpecial = false;//是否有特殊餐服务
        isHaveMealSelection = false;//是否有选餐权限
        ApiUser.getHomepageMenus(mContext, new ApiBase.ResponseModel<List<HomeMenuModel>>() {
            @Override
            public void onSuccess(List<HomeMenuModel> models) {
                // The full menu list is cached in UserPreferences before the icon logic runs.
                UserPreferences.setHomeMenuList(models);
                // The icon starts hidden and becomes visible only when one of the two service
                // codes is present.
                intermediate_meal_service.setVisibility(View.GONE);
                for (HomeMenuModel model : models) {
                    if ("4096".equals(model.getCode())) {
                        isHaveTable = true;
                    }
                    if ("8192".equals(model.getCode())) {
                        isHaveSpecial = true;
                    }
                    if ("32768".equals(model.getCode())) {
                        isHaveMealSelection = true;
                    }
                }
                // With both services the special icon is shown; with only the table code the
                // intermediate icon; with only the special code the special icon. Example: codes
                // [4096] give the intermediate icon, codes [4096, 8192] give the special icon.
                if (isHaveTable || isHaveSpecial) {
                    intermediate_meal_service.setVisibility(View.VISIBLE);
                    if (isHaveTable && isHaveSpecial) {
                        intermediate_meal_service.setImageResource(R.drawable.icon_special_meal_service);
                    } else {
                        if (isHaveTable) {
                            intermediate_meal_service.setImageResource(R.drawable.icon_intermediate_meal_service);
                        }
                        if (isHaveSpecial) {
                            intermediate_meal_service.setImageResource(R.drawable.icon_special_meal_service);
                        }
                    }

                }

            }

            @Override
            public void onFailure(String code, String msg) {
                intermediate_meal_service.setVisibility(View.GONE);
            }
        });
    }

    private void getAssigningPlanConfig() {
        ApiPackagePay.getAssigningPlanConfig(mContext, new ApiBase.ResponseModel<AssigningPlanConfigModel>() {
            @Override
            public void onSuccess(AssigningPlanConfigModel assigningPlanConfigModel) {
                // A null model leaves teacherChoiceTime unchanged.
                if (null != assigningPlanConfigModel) {
                    teacherChoiceTime = assigningPlanConfigModel.getTeacherChoiceTime();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
    }

    private void getProductionConfig() {
        ApiPackagePay.getProductionConfig(mContext, new ApiBase.ResponseModel<ProductionConfigVO>() {
            @Override
            public void onSuccess(ProductionConfigVO configVO) {
                // Stored as returned, null included, so initEvent checks it before attaching it to
                // an intent.
                productionConfigVO = configVO;
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
    }

    private void loadUserByPackage() {
        ApiPackagePay.getPaidSetMeal(mContext, new ApiBase.ResponseModel<List<PaidSetMealModel>>() {
            @Override
            public void onFailure(String code, String msg) {
                tv_pay_text.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<PaidSetMealModel> paidSetMealModels) {
                // Each paid package adds "meal type-package name," to the text. Example: two
                // packages A-x and B-y give "您已选购A-x,B-y,您可以继续选购其他套餐餐型", with a comma before the
                // closing sentence.
                if (!ArrayUtil.isEmpty(paidSetMealModels)) {
                    tv_pay_text.setVisibility(View.VISIBLE);
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("您已选购");
                    for (PaidSetMealModel paidSetMealModel : paidSetMealModels) {
                        buffer.append(paidSetMealModel.getMealTypeName());
                        buffer.append("-");
                        buffer.append(paidSetMealModel.getSetmealName());
                        buffer.append(",");
                    }
                    tv_pay_text.setText(buffer + "您可以继续选购其他套餐餐型");
                } else {
                    tv_pay_text.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadNewPackage() {
        // The loading dialog is closed in both callbacks.
        mDialog.showLoadingDialog();

        // The role comes from currentDiners, else from the stored diner, else null is passed to
        // the request.
        Integer role = null;
        if (currentDiners != null) {
            role = currentDiners.getRole();
        } else {
            if (UserPreferences.getDinersModel() != null)
                role = UserPreferences.getDinersModel().getRole();
        }

        ApiPackagePay.packageList(mContext, 0, role, new ApiBase.ResponseModel<List<NewPackageListModel>>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(List<NewPackageListModel> newPackageListModels) {
                mDialog.closeDialog();
                // An empty list switches the state view to its empty layout; otherwise the
                // adapter's list is replaced with the new one.
                if (newPackageListModels.size() == 0) {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    packageAdapter.setPackageList(newPackageListModels, "");
                }

            }
        });

    }

    /**
     * Fetches the parent's balance and may offer the balance dialog. The loading dialog shown here
     * is closed in both callbacks.
     */
    private void getBeidou() {
        mDialog.showLoadingDialog();
        ApiUser.getParentPrice(mContext, new ApiBase.ResponseModel<ParentBalanceModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(ParentBalanceModel parentBalanceModel) {
                mDialog.closeDialog();
                if (null != parentBalanceModel) {
                    // A negative value is clamped, for example -5 becomes 0, so the dialog below
                    // is not shown.
                    kNumber = parentBalanceModel.getKbi() < 0 ? 0 : parentBalanceModel.getKbi();
                    // The dialog opens only when ImageLoaderHelper.isDestroy returns true for the
                    // context and the balance is above zero.
                    if (ImageLoaderHelper.isDestroy(mContext) && kNumber > 0) {
                        showBeidouDialog(kNumber, "");
                    }
                }
            }
        });
    }

    /**
     * Builds a new dialog on each call and keeps it in bdNotificationDialog, which every button
     * listener cancels. The tips text goes into the content view.
     */
    private void showBeidouDialog(long beidouCount, String tips) {
        View bdNotificationView = View.inflate(mContext, R.layout.dialog_beidou_alert, null);
        bdNotificationDialog = new AlertDialog.Builder(mContext).setView(bdNotificationView).create();
        bdNotificationDialog.show();
        bdNotificationDialog.setCanceledOnTouchOutside(true);
        // The transparent background and zero padding let the inflated layout draw its own shape
        // edge to edge.
        bdNotificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        bdNotificationDialog.getWindow().getDecorView().setPadding(0,
                0, 0, 0);

        TextView beidou_count = bdNotificationView.findViewById(R.id.beidou_count);
        TextView content = bdNotificationView.findViewById(R.id.content);
        TextView tv_explain = bdNotificationView.findViewById(R.id.tv_explain);
        TextView btn_get_beidou = bdNotificationView.findViewById(R.id.btn_get_beidou);
        TextView btn_invite_beidou = bdNotificationView.findViewById(R.id.btn_invite_beidou);
        TextView tv_beidou_message = bdNotificationView.findViewById(R.id.tv_beidou_message);
        ImageView close = bdNotificationView.findViewById(R.id.close);

        beidou_count.setText(beidouCount + "");
        content.setText(tips);
        // Button labels depend on the running app's package name: one fixed package name gets one
        // wording, and every other package gets the other.
        if ("com.sx.kaixinhu".equals(mContext.getPackageName())) {
            btn_get_beidou.setText("积贝豆");
            btn_invite_beidou.setText("邀请好友帮我积贝豆");
        } else {
            btn_get_beidou.setText("赚贝豆");
            btn_invite_beidou.setText("邀请好友帮我赚贝豆");
        }
        tv_beidou_message.setText("您有" + beidouCount + "贝豆可用来抵扣餐费");
        btn_get_beidou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before any check, so it is gone even when no mini program is
                // launched.
                bdNotificationDialog.cancel();

                DinersModel dinersModel = UserPreferences.getDinersModel();
                // Without a stored diner nothing is launched, because the path below needs its
                // ckId.
                if (dinersModel == null) return;

                // The WeChat API is created on each click; if WeChat is not installed, a toast is
                // shown and nothing is sent.
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
                if (!api.isWXAppInstalled()) {
                    mToast.showMessage(getString(com.lorbera.paylib.R.string.pay_wx_uninstalled));
                    return;
                }
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                // The mini-program path carries the user's phone and the stored diner's ckId with
                // type=1; the invite button sends the same path with type=2.
                req.path = "?mobile=" + UserPreferences.getUserPhone() + "&ckIds=" + UserPreferences.getDinersModel().getCkId() + "&fromType=app&type=1";
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);

                // Both buttons log the same analytics event.
                MobclickAgent.onEvent(mContext, "yibeiduo");
            }
        });
        btn_invite_beidou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the button above; only the type parameter in the path differs.
                bdNotificationDialog.cancel();

                DinersModel dinersModel = UserPreferences.getDinersModel();
                if (dinersModel == null) return;
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
                if (!api.isWXAppInstalled()) {
                    mToast.showMessage(getString(com.lorbera.paylib.R.string.pay_wx_uninstalled));
                    return;
                }
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                req.path = "?mobile=" + UserPreferences.getUserPhone() + "&ckIds=" + UserPreferences.getDinersModel().getCkId() + "&fromType=app&type=2";
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);

                MobclickAgent.onEvent(mContext, "yibeiduo");
            }
        });
        tv_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bdNotificationDialog.cancel();
                // Opens the rule page after closing the dialog.
                startActivity(new Intent(mContext, BeiDouRuleActivity.class));
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bdNotificationDialog.cancel();
            }
        });
    }

    /**
     * Needs a current diner in UserPreferences, since its fields are read directly, and also
     * rebuilds the picker lists through initStudentName.
     */
    private void loadInfo() {
        dinersModels = UserPreferences.getDinersModels();

        currentDiners = UserPreferences.getDinersModel();
        tv_student_name.setText(currentDiners.getName());
        String schoolName = currentDiners.getCustomerName();
        // The org name is appended only when it is non-empty and differs from the customer name.
        // Example: customer "X" and org "Y" give "X-Y"; org "X" or empty gives "X".
        if (!TextUtils.isEmpty(currentDiners.getOrgName()) && !currentDiners.getOrgName().equals(currentDiners.getCustomerName())) {
            schoolName = schoolName + "-" + currentDiners.getOrgName();
        }
        tv_school_name.setText(schoolName);
        // The graduation tag shows only for a role-8 diner marked graduated.
        tv_graduation.setVisibility(8 == currentDiners.getRole() && currentDiners.isGraduated() ? View.VISIBLE : View.GONE);
        // Role 8 gets prompt texts that refer to a child; every other role gets the generic
        // wording.
        if (8 == currentDiners.getRole()) {
            tv_select_text.setText("请选择孩子用餐类型");
            tv_message.setText("提示：套餐种类不同，价格不同请根据孩子实际需求自主选择！");
        } else {
            tv_select_text.setText("请选择用餐类型");
            tv_message.setText("提示：套餐种类不同，价格不同请根据您实际需求自主选择！");
        }
        // The selection arrow shows only with more than one diner, and its visibility also decides
        // whether the picker can open.
        if (initStudentName().size() > 1) {
            im_select.setVisibility(View.VISIBLE);
        } else {
            im_select.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds both picker lists from dinersModels, prefixing graduated role-8 diners with the
     * graduated label. With an empty or null source, both lists end up empty.
     */
    private List<String> initStudentName() {
        studentStringList = new ArrayList<>();
        studentList = new ArrayList<>();
        if (!ArrayUtil.isEmpty(dinersModels)) {
            for (DinersModel model : dinersModels) {
                String stu_name;
                if (8 == model.getRole() && model.isGraduated()) {
                    stu_name = "（已毕业）" + model.getName();
                } else {
                    stu_name = model.getName();
                }
                studentStringList.add(stu_name);
                studentList.add(model);
            }
        }
        return studentStringList;
    }

    private void initEvent() {
        packageAdapter.setOnItemClickListener(new PackageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent;
                // The teacher detail page opens only when teacherChoiceTime is 1, the diner's role
                // is not 8 and the customer type is "1"; every other case opens the regular detail
                // page.
                if (teacherChoiceTime == 1 && currentDiners.getRole() != 8
                        && "1".equals(currentDiners.getCustomerType())) {
                    intent = new Intent(mContext, NewTeacherPackageDetailActivity.class);
                    // The clicked model is taken by position from the adapter's current list, so
                    // it matches what is on screen.
                    intent.putExtra("model", packageAdapter.getPackageList().get(position));
                    if (null != productionConfigVO) {
                        intent.putExtra("productionConfigVO", productionConfigVO);
                    }
                } else {
                    intent = new Intent(mContext, NewPackageSelectDetailActivity.class);
                    intent.putExtra("model", packageAdapter.getPackageList().get(position));
                    if (null != productionConfigVO) {
                        intent.putExtra("productionConfigVO", productionConfigVO);
                    }
                }
                startActivity(intent);
            }

            @Override
            public void onStarDetail(int position) {
                showStarDetail(position);
            }

            @Override
            public void onOptionalDetail(int position) {
                // Opens a confirm dialog that cannot be closed by tapping outside. Its confirm
                // button is shown only when the home menus granted meal selection.
                View view = View.inflate(mContext, R.layout.dialog_food_pay_optional, null);
                AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setBackgroundDrawable(null);
                final TextView tv_cancel = view.findViewById(R.id.tv_cancel);
                final TextView tv_yes = view.findViewById(R.id.tv_yes);
                tv_yes.setVisibility(isHaveMealSelection ? View.VISIBLE : View.GONE);
                tv_cancel.setOnClickListener(new NoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        dialog.cancel();
                    }
                });
                tv_yes.setOnClickListener(new NoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // After opening meal selection, the dialog is closed and onBackPressed
                        // leaves this screen as well.
                        startActivity(new Intent(mContext, MealSelectionActivity.class));
                        dialog.cancel();
                        onBackPressed();
                    }
                });
            }
        });
        ll_select_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the arrow is hidden, that is, when there is at most one
                // diner.
                if (im_select.getVisibility() == View.GONE) return;
                showPickerViewRelation();
            }
        });
        intermediate_meal_service.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The service type is 1 only when the table service exists without the special
                // one; otherwise it is 2. Example: table plus special gives 2. This screen
                // finishes after starting the service page.
                if (isHaveTable || isHaveSpecial) {
                    // 仅有搭餐服务时为1，其余情况为2
                    int serviceType = 2;
                    if (isHaveTable && !isHaveSpecial) {
                        serviceType = 1;
                    }
                    startActivity(new Intent(mContext, IntermediateMealServiceActivity.class).putExtra("serviceType", serviceType));
                    finish();
                }
            }
        });
    }

    /**
     * Shows a dialog with a fresh star list and a confirm button that closes it; tapping outside
     * does not close it.
     */
    private void showStarDetail(int position) {
        packageAdapter.getPackageList();
        View view = View.inflate(mContext, R.layout.dialog_star_detail, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0,
                0, 0, 0);
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        RecyclerView ry_star = view.findViewById(R.id.ry_star);
        packageStarAdapter = new PackageStarAdapter(mContext);
        ry_star.setLayoutManager(new LinearLayoutManager(mContext));
        ry_star.setAdapter(packageStarAdapter);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.cancel();
            }
        });
    }

    /**
     * 条件选择器，选择用餐人
     */
    private void showPickerViewRelation() {
        // 弹出选择器
        PickerViewUtil.showOptionsPickerView(mContext, studentStringList, selectedDinerIndex, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The index is stored before the comparison, so the picker preselects this row
                // next time and syncRole can use it on failure.
                selectedDinerIndex = options1;
                long dinersId = studentList.get(options1).getId();
                // Choosing the diner that is already current does nothing.
                if (dinersId != currentDiners.getId()) {
                    // A diner with status "2" is not switched to; the forbidden dialog opens with
                    // that diner's name instead.
                    if ("2".equals(studentList.get(selectedDinerIndex).getStatus())) {
                        startActivity(new Intent(mContext, ForbiddenStudentDialogActivity.class).putExtra("dinerName", studentList.get(options1).getName()));
                    } else {
                        choiceRole(dinersId);//执行切换孩子操作
                    }
                }
            }
        });
    }

    /**
     * Asks the server to switch to the given diner. On success syncRole reloads the diner list; on
     * failure only a toast is shown and local state stays as it was.
     */
    private void choiceRole(long dinersId) {
        mDialog.showLoadingDialog();
        ApiUser.choiceDiner(mContext, dinersId, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(String successDatas) {
                mDialog.closeDialog();

                syncRole();
            }
        });
    }

    /**
     * On failure the server already uses the chosen diner, so the list at hand is saved with that
     * diner flagged current.
     */
    private void syncRole() {
        ApiUser.getDiners(mContext, new ApiBase.ResponseModel<List<DinersModel>>() {
            @Override
            public void onSuccess(List<DinersModel> models) {
                saveUserInfo(models);
                // After saveUserInfo, the stored diner is the one the server flagged current; if
                // its status is "2", the forbidden dialog opens.
                DinersModel currentDiner = UserPreferences.getDinersModel();
                if ("2".equals(currentDiner.getStatus())) {
                    startActivity(new Intent(mContext, ForbiddenStudentDialogActivity.class));
                }
                showCustomerService();
            }

            @Override
            public void onFailure(String code, String msg) {
                // Matching is by object identity, so exactly the entry at selectedDinerIndex is
                // flagged. Example: index 1 of three diners gives flags false, true, false.
                DinersModel chosen = studentList.get(selectedDinerIndex);
                for (DinersModel model : studentList) {
                    model.setCurrentDiner(model == chosen);
                }
                saveUserInfo(studentList);
                showCustomerService();
            }
        });
    }

    /**
     * Saves the whole list and stores as the current diner the last entry flagged current; if none
     * is flagged, the stored diner stays as it was. setView then reloads the screen for that
     * diner, and an event with code -113 is posted.
     */
    private void saveUserInfo(List<DinersModel> models) {
        UserPreferences.setDinersModels(models);
        if (!ArrayUtil.isEmpty(models)) {
            for (DinersModel dinersModel : models) {
                if (dinersModel.isCurrentDiner()) {
                    UserPreferences.setDinersModel(dinersModel);
                }
            }
        }
        setView();
        EventBus.getDefault().post(new EventCenter<>(-113));
    }

    /**
     * Loads the customer text template; a non-null result is cached in UserPreferences and an
     * event with code 115 is posted, while a failure shows the server message in a dialog.
     */
    private void showCustomerService() {
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel model) {
                if (model != null) {
                    UserPreferences.setAppTextTemplateModel(model);
                    EventBus.getDefault().post(new EventCenter<>(115));
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

}
