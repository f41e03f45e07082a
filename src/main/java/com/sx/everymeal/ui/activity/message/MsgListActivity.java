/*
 * Shows the paged message list inherited from BaseMsgListActivity and turns a tapped message into
 * navigation. initViewsAndEvents wires the adapter's click and delete callbacks and a
 * pull-to-refresh/load-more helper that forwards page numbers to loadData, then starts at page 1.
 * A tap first marks an unread item as read, both in the list and through MessageHelper. It then
 * routes by businessType to click, which picks a screen from the type and the relevance string.
 * Items without a business type go to the framework handler by type_key or, for long content, to a
 * detail screen. The business types 2 and 4 need a login token and at least one diner before they
 * navigate.
 */
package com.sx.everymeal.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.news.ui.NewsDetailActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.NoticeAndMsgModel;
import com.lorbera.user.ui.activity.RefundReviewActivity;
import com.lorbera.user.ui.activity.feedbak.MineFeedBackActivity;
import com.lorbera.user.ui.activity.leave.LeaveApprovalActivity;
import com.lorbera.user.ui.activity.leave.LeaveApprovalDetailActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.message.BaseMsgListActivity;
import com.lorbera.user.ui.activity.message.MessageCommonDetailActivity;
import com.lorbera.user.ui.activity.order.MealAccompanimentEvaluationDetailActivity;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.lorbera.user.ui.activity.order.OrderTableFruitsDetailActivity;
import com.lorbera.user.ui.activity.payfood.FoodPayActivity;
import com.lorbera.user.ui.activity.role.ChangeRoleActivity;
import com.lorbera.user.ui.adapter.MsgListAdapter;
import com.lorbera.user.utils.MessageHelper;
import com.sx.everymeal.R;
import com.sx.everymeal.ui.activity.foodmenu.NewFoodMenuActivity;
import com.sx.everymeal.ui.activity.lookme.LookmeListActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MsgListActivity extends BaseMsgListActivity {


    @Override
    protected void initViewsAndEvents() {
        // The base setup runs before the inherited fields (mRecyclerview, ptrFrame,
        // multiStateView) are used below.
        super.initViewsAndEvents();
        // Adds the spacing rules from SpacesItemDecoration: extra top space on the first row and
        // equal side and bottom gaps on every row.
        mRecyclerview.addItemDecoration(new SpacesItemDecoration());
        // The cast on the next line is needed because mAdapter is declared with the base adapter
        // type, while the click listener exists only on MsgListAdapter.
        mAdapter = new MsgListAdapter(mContext);
        ((MsgListAdapter) mAdapter).setOnItemClickListener(new MsgListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                newHandleItemClick(position);
            }

            @Override
            public void onItemDelete(int position) {
                deleteMessage(position);
            }
        });
        // The helper calls loadListData with the page to fetch, which goes straight to loadData.
        // checkCanDoRefresh always returns true, so pull-to-refresh is never blocked.
        mPLHelper = new PullRefreshAndLoadMoreHelper<NoticeAndMsgModel>(mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int pageNo) {
                loadData(pageNo);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        // Attaches the pull header, the default first-load and failure views and the load-more
        // footer, and only then starts the first load at page 1.
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        mPLHelper.loadingStart(1);
    }

    protected void newHandleItemClick(int position) {
        // The position indexes the adapter's list directly; the cast is needed because that list
        // is not typed as NoticeAndMsgModel here.
        NoticeAndMsgModel msgModel = (NoticeAndMsgModel) mAdapter.getList().get(position);
        // Only an unread item (if_read 0) is changed: it is set to 1, its row is redrawn, the read
        // state is sent through MessageHelper and hasReadCount goes up by one. A second tap on the
        // same item skips this block because if_read is already 1.
        if (msgModel.getIf_read().intValue() == 0) {
            msgModel.setIf_read(1);
            mAdapter.dataSetChangeItemChanged(position);
            MessageHelper.setMessageReaded(mContext, msgModel.getId(), msgType);
            hasReadCount++;
        }
        // A null or 0 business type falls through to the type_key path. Any other value, even one
        // click does not handle, is passed to click.
        if (msgModel.getBusinessType() != null && msgModel.getBusinessType() != 0) {
            click(mContext, msgModel.getBusinessType(), msgModel.getRelevance());
        } else {
            // 有 type_key 时交给框架处理消息点击
            if (!TextUtils.isEmpty(msgModel.getType_key())) {
                FrameworkLibManager.getLibListener().handleMessgeAction(mContext, msgModel.getType_key(), msgModel.getUrl(), msgModel.getParams_map(), null, -1);
            } else {
                // 进入跳转页
                if (msgModel.getContent().length() >= 150) {
                    Intent intent = new Intent(mContext, MessageCommonDetailActivity.class);
                    intent.putExtra("noticeAndMsgModel", msgModel);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * Dispatches on businessType: 1 and 3 open a URL, 2 parses relevance as a JSON map, 4 opens
     * news, 6 opens the Lookme list and 7 opens the framework's native web view. Any other value
     * does nothing.
     */
    private void click(Context mContext, int businessType, String relevance) {
        if (businessType == 1 || businessType == 3) {
            if (TextUtils.isEmpty(relevance)) {
                return;
            }
            if (!relevance.startsWith("http")) {
                relevance = "http://" + relevance;
            }
            // Type 3 loads the URL in the in-app WebActivity. Type 1 sends an ACTION_VIEW intent
            // to whichever app handles the URI. Both add FLAG_ACTIVITY_NEW_TASK.
            if (businessType == 3) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", relevance);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(relevance));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } else if (businessType == 2) {
            // With no token the user is sent to login. With a token but an empty diner list the
            // user is sent to ChangeRoleActivity. Either way nothing else happens.
            if (TextUtils.isEmpty(UserPreferences.getToken())) {
                toLogin(mContext);
                return;
            } else {
                if (ArrayUtil.isEmpty(UserPreferences.getDinersModels())) {
                    mContext.startActivity(new Intent(mContext, ChangeRoleActivity.class));
                    return;
                }
            }
            // relevance must be a JSON object of string values, such as {"codeType":"menu"}. If
            // parsing throws, the stack trace is printed, map stays null and the method returns
            // without any feedback.
            Map<String, String> map = null;
            Gson gson = new Gson();
            try {
                map = gson.fromJson(relevance, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (map == null) {
                return;
            }
            // A map without codeType, or with a codeType value not matched below, leads to no
            // navigation.
            if (map.containsKey("codeType")) {
                if (String.valueOf(map.get("codeType")).equals("menu")) {
                    // Formats the current month as a four-digit year, a dash and a two-digit month
                    // (pattern yyyy-MM) and passes it as the menu month.
                    String month = new SimpleDateFormat("yyyy-MM").format(new Date());
                    Intent intent = new Intent(mContext, NewFoodMenuActivity.class);
                    intent.putExtra("month", month);
                    mContext.startActivity(intent);
                } else if (String.valueOf(map.get("codeType")).equals("order")) {
                    // Both dinerId and commentId must be present and non-empty, otherwise the tap
                    // is ignored.
                    if (map.containsKey("dinerId") && map.containsKey("commentId")) {
                        String commentId = map.get("commentId");
                        if (TextUtils.isEmpty(map.get("dinerId"))) {
                            return;
                        }
                        if (TextUtils.isEmpty(commentId)) {
                            return;
                        }

                        // The notification's dinerId is parsed as a long and must equal the id of
                        // the current diner. A missing current diner or a different id shows a
                        // toast asking the user to switch diners instead.
                        if (UserPreferences.getDinersModel() != null && UserPreferences.getDinersModel().getId() == Long.valueOf(map.get("dinerId")).longValue()) {
                            // Only a positive commentId opens a screen, and it is passed as the
                            // "orderId" extra. A managementType of "2" selects the fruits order
                            // screen; any other value selects the regular order screen.
                            if (Long.valueOf(commentId) > 0) {
                                Intent intent = new Intent();
                                if ("2".equals(map.get("managementType"))) {
                                    intent.setClass(mContext, OrderTableFruitsDetailActivity.class);
                                } else {
                                    intent.setClass(mContext, MyOrderDetailActivity.class);
                                }
                                intent.putExtra("orderId", Long.valueOf(commentId));
                                mContext.startActivity(intent);
                            }

                        } else {
                            new CustomToast(mContext).showMessage("不是当前就餐人的订单，可以尝试切换就餐人后查看");
                        }
                    }

                } else if (String.valueOf(map.get("codeType")).equals("leave")) {
                    // 请假
                    if (map.containsKey("commentId") && map.containsKey("orderId")) {
                        // Both values are passed on unparsed as strings, with commentId going into
                        // the "orderRefundId" extra.
                        String commentId = map.get("commentId");
                        String orderId = map.get("orderId");
                        Intent intent = new Intent(mContext, LeaveApprovalDetailActivity.class);
                        intent.putExtra("orderRefundId", commentId);
                        intent.putExtra("orderId", orderId);
                        mContext.startActivity(intent);
                    }
                } else if (String.valueOf(map.get("codeType")).equals("refund")) {
                    // 退款审核
                    if ("2".equals(map.get("managementType"))) {
                        return;
                    }
                    if (isHaveApprove) {
                        Intent intent = new Intent();
                        if (isHaveLeave) {
                            intent.setClass(mContext, LeaveApprovalActivity.class);
                        } else {
                            intent.setClass(mContext, RefundReviewActivity.class);
                        }
                        intent.putExtra("isSkipDispose", true);
                        mContext.startActivity(intent);
                    }
                } else if (String.valueOf(map.get("codeType")).equals("payment")) {
                    // 缴费
                    if (isHaveMeal) {
                        mContext.startActivity(new Intent(mContext, FoodPayActivity.class));
                    }
                } else if (String.valueOf(map.get("codeType")).equals("feedback_reply")) {
                    // 留言回复
                    mContext.startActivity(new Intent(mContext, MineFeedBackActivity.class));
                    // The EventCenter with code -123 is posted after the feedback screen has been
                    // started.
                    EventBus.getDefault().post(new EventCenter(-123));

                } else if (String.valueOf(map.get("codeType")).equals("accompany_feedback_reply") && map.containsKey("orderItemId")) {
                    // 配套菜评价消息点击
                    Intent intent = new Intent(mContext, MealAccompanimentEvaluationDetailActivity.class);
                    intent.putExtra("orderItemId", Long.valueOf(map.get("orderItemId")));
                    mContext.startActivity(intent);
                }
            }
        } else if (businessType == 4) {
            // Uses the same login and diner checks as type 2 before the news screen opens.
            if (TextUtils.isEmpty(UserPreferences.getToken())) {
                toLogin(mContext);
                return;
            } else {
                if (ArrayUtil.isEmpty(UserPreferences.getDinersModels())) {
                    mContext.startActivity(new Intent(mContext, ChangeRoleActivity.class));
                    return;
                }
            }
            Intent intent = new Intent(mContext, NewsDetailActivity.class);
            // relevance is passed unchanged as the news id string.
            intent.putExtra("newsId", relevance);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if (businessType == 6) {
            Intent intent = new Intent(mContext, LookmeListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if (businessType == 7) {
            // 跳转app webview
            FrameworkLibManager.getLibListener().startNativeWeb(mContext, relevance, null);
        }
    }

    /**
     * Static, so it can be called with whatever Context click received.
     */
    private static void toLogin(Context mContext) {
        mContext.startActivity(new Intent(mContext, LoginActivity.class));
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_msg_list;
    }

    /**
     * The pixel sizes are computed once, when the decoration is created, from 10dp and 12dp using
     * the activity's context.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spaceTop = DensityUtil.dip2px(mContext, 10f);
        private int space = DensityUtil.dip2px(mContext, 12f);

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Only the item at layout position 0 gets the extra 10dp top gap. The other rows rely
            // on the previous row's 12dp bottom gap.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = spaceTop;
            }
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
        }
    }
}
