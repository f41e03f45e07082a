/*
 * Shows a visitor QR card and lets the user share it or save it. After the views and listeners are
 * wired, loadInvitationData asks the server for the invitation. renderData then uses the returned
 * name, link and Base64 image, and loadFallbackData draws a QR code locally with createQRImage
 * when no image or no invitation arrives. The fields ckName and qrUrl are shared: the extras seed
 * them, server data replaces them only with non-empty values, and the fallback fills any that are
 * still empty. Sharing to WeChat, sharing to QQ and saving all capture the same card through
 * getCardBitmap.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiOther;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.VisitorAccompanyInvitationVO;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import me.iwf.photopicker.utils.FileUtils;

/**
 * 访客码 页面
 */

public class PayFoodVisitorActivity extends BaseActivity {

    private RelativeLayout rl_root;
    private FrameLayout fl_card_content;
    private LinearLayout ll_card_content;
    private TextView tv_school_name;
    private ImageView im_qrcode;
    private TextView tv_scan_tip;
    private LinearLayout ll_wx;
    private LinearLayout ll_moment;
    private LinearLayout ll_qq;
    private TextView tv_cancle;

    /**
     * Name shown on the card and appended to the fallback link. It stays null until the extras,
     * the server data or the saved preferences supply one.
     */
    private String ckName;
    /** 二维码跳转链接地址 */
    private String qrUrl;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Each value tries several extra keys in order and keeps the first non-empty one, so
        // callers using any of these keys work. For the link the order is "url", "qrUrl",
        // "visitorUrl", then "link".
        if (null != extras) {
            ckName = extras.getString("ckName");
            if (TextUtils.isEmpty(ckName)) {
                ckName = extras.getString("ckname");
            }
            qrUrl = extras.getString("url");
            if (TextUtils.isEmpty(qrUrl)) {
                qrUrl = extras.getString("qrUrl");
            }
            if (TextUtils.isEmpty(qrUrl)) {
                qrUrl = extras.getString("visitorUrl");
            }
            if (TextUtils.isEmpty(qrUrl)) {
                qrUrl = extras.getString("link");
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_food_visitor;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .titleBar($(R.id.titlebar))
                .statusBarDarkFont(false)
                .init();
        initTitleBarTransparent("", true);
        if (null != mTitleBarView) {
            mTitleBarView.setBackImageView(R.drawable.ic_back_white);
        }

        // Views must be bound before initEvent attaches listeners to them and before initData,
        // whose callbacks write into the bound text and image views.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        rl_root = $(R.id.rl_root);
        fl_card_content = $(R.id.fl_card_content);
        ll_card_content = $(R.id.ll_card_content);
        tv_school_name = $(R.id.tv_school_name);
        im_qrcode = $(R.id.im_qrcode);
        tv_scan_tip = $(R.id.tv_scan_tip);

        ll_wx = $(R.id.ll_wx);
        ll_moment = $(R.id.ll_moment);
        ll_qq = $(R.id.ll_qq);
        tv_cancle = $(R.id.tv_cancle);
    }

    private void initEvent() {
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_wx.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                shareToWx(0);
            }
        });
        ll_moment.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                shareToWx(1);
            }
        });
        ll_qq.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                shareToQq();
            }
        });
        im_qrcode.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                savePicture();
            }
        });
        // Returning true consumes the long press, so the card area does not also report a click
        // after the save.
        fl_card_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                savePicture();
                return true;
            }
        });
    }

    private void initData() {
        // 加载访客邀请函数据，获取二维码
        loadInvitationData();
    }

    /**
     * 加载访客邀请函数据，获取二维码
     */
    private void loadInvitationData() {
        // The loading dialog is closed in both callbacks. Either way the screen ends up with a QR
        // image, from the server or from loadFallbackData, and a failure that carries a message
        // also shows it as a toast.
        mDialog.showLoadingDialog();
        ApiOther.getVisitorAccompanyInvitation(mContext,
                new ApiBase.ResponseModel<VisitorAccompanyInvitationVO>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                if (!TextUtils.isEmpty(msg)) {
                    mToast.showMessage(msg);
                }
                loadFallbackData();
            }

            @Override
            public void onSuccess(VisitorAccompanyInvitationVO result) {
                mDialog.closeDialog();
                if (null != result) {
                    renderData(result);
                } else {
                    loadFallbackData();
                }
            }
        });
    }

    /** 渲染后台数据 */
    private void renderData(VisitorAccompanyInvitationVO vo) {
        // The school name wins over the customer name. ckName is replaced only when one of them is
        // non-empty, so a name passed in the extras survives an empty response.
        String name = vo.getSchoolName();
        if (TextUtils.isEmpty(name)) {
            name = vo.getCustomerName();
        }
        if (!TextUtils.isEmpty(name)) {
            ckName = name;
        }
        tv_school_name.setText(TextUtils.isEmpty(ckName) ? "" : ckName);

        // url/qrCodeBase64
        String url = vo.getUrl();
        if (TextUtils.isEmpty(url)) {
            url = vo.getH5Url();
        }
        if (!TextUtils.isEmpty(url)) {
            qrUrl = url;
        }
        String qrCode = vo.getQrCodeBase64();
        if (!TextUtils.isEmpty(qrCode)) {
            try {
                // Drops a data-URI prefix: for "data:image/png;base64,XYZ" everything up to and
                // including the first comma is removed, leaving "XYZ" for Base64.decode.
                if (qrCode.contains(",")) {
                    qrCode = qrCode.substring(qrCode.indexOf(",") + 1);
                }
                byte[] bitmapArray = Base64.decode(qrCode, Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(
                        bitmapArray, 0, bitmapArray.length);
                // The decoder returns null for bytes it cannot read as an image; in that case the
                // image view is left unchanged.
                if (null != bmp) {
                    im_qrcode.setImageBitmap(bmp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Draws qrUrl, or the fallback link when no link is known.
            loadFallbackData();
        }
    }

    /**
     * 加载后备二维码图片<br>
     * 查看是否可取到授信地址来赋值二维码<br>
     */
    private void loadFallbackData() {
        // Name lookup order for the fallback is the existing ckName, then the saved diners model's
        // customer name, then its organisation name. When all of them are empty, the card text is
        // blank.
        if (TextUtils.isEmpty(ckName)) {
            DinersModel model = UserPreferences.getDinersModel();
            if (null != model) {
                ckName = model.getCustomerName();
                if (TextUtils.isEmpty(ckName)) {
                    ckName = model.getOrgName();
                }
            }
        }
        tv_school_name.setText(TextUtils.isEmpty(ckName) ? "" : ckName);

        // 构建二维码跳转链接地址：/visitor?ckName=""
        if (TextUtils.isEmpty(qrUrl)) {
            // Built only when neither the extras nor the server gave a link. Uri.encode keeps
            // spaces and non-ASCII characters intact in the query, and an empty name leaves the
            // parameter value empty.
            qrUrl = "https://app.campus-pass.example/visitor?ckName="
                    + (TextUtils.isEmpty(ckName) ? "" : Uri.encode(ckName));
        }
        createQRImage(qrUrl);
    }

    private void createQRImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Encodes the link as UTF-8 with error-correction level H and a one-module quiet zone into
        // a 440 by 440 matrix. The matrix is then copied pixel by pixel into a bitmap.
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //生成二维码
            // 二维码图像尺寸
            int QR_WIDTH = 440, QR_HEIGHT = 440;
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // Pixels are stored row by row: pixel (x, y) sits at y * 440 + x, so (3, 2) lands at
            // index 883. Set modules become opaque black and the rest opaque white.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            im_qrcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /** 截图卡片区域 */
    private Bitmap getCardBitmap() {
        // Captures fl_card_content as it appears on screen. If it has not been laid out yet (zero
        // width or height), it is measured with no size limits and laid out at the origin, so that
        // draw gets a real size.
        int contentWidth = fl_card_content.getWidth();
        int contentHeight = fl_card_content.getHeight();
        if (contentWidth <= 0 || contentHeight <= 0) {
            fl_card_content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            contentWidth = fl_card_content.getMeasuredWidth();
            contentHeight = fl_card_content.getMeasuredHeight();
            fl_card_content.layout(0, 0, contentWidth, contentHeight);
        }

        Bitmap bmp = Bitmap.createBitmap(contentWidth,
                contentHeight, Bitmap.Config.ARGB_8888);
        // The bitmap is cleared to transparent first, so areas the card does not paint stay
        // transparent in the shared or saved image.
        bmp.setHasAlpha(true);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        fl_card_content.draw(canvas);
        return bmp;
    }


    // ==========================================================================
    // 【微信分享】
    // ==========================================================================

    /**
     * 微信分享
     *
     * @param flag 0分享到微信好友，1分享到微信朋友圈
     */
    private void shareToWx(int flag) {
        // flag is passed straight through as the request scene, so 0 and 1 pick chat and moments
        // as documented above. The card is captured at click time, so it shows the QR image
        // current at that moment.
        final Bitmap cardBitmap = getCardBitmap();
        if (null == cardBitmap) {
            return;
        }
        //初始化一个 WXImageObject 对象
        WXImageObject imageObject = new WXImageObject(cardBitmap);
        //用 WXImageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        sendWxRequest(message, flag);
    }

    /**
     * 发起分享请求
     *
     * @param message 消息对象
     * @param flag 分享标志
     */
    private void sendWxRequest(WXMediaMessage message, int flag) {
        //注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(mContext,
                "YOUR_WX_APP_ID", false);
        //判断是否安装了微信客户端
        if (!api.isWXAppInstalled()) {
            // If the WeChat client is not installed, the share stops here with a toast.
            mToast.showMessage(getString(com.lorbera.paylib.R.string.pay_wx_uninstalled));
            return;
        }

        //创建一个请求对象
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction tag for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        //填充要分享的内容(一个消息对象)
        req.message = message;
        //填写分享的意图(分享到微信好友还是微信朋友圈)
        req.scene = flag;
        //发起一个分享请求
        api.sendReq(req);
    }

    /**
     * 转换成byte数组
     *
     * @param bitmap 图片位图
     * @param needRecycle 保存之后是否需要回收图片
     * @return byte[] 字节数组
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        // Compresses to lossless PNG; the quality value of 100 is ignored for PNG. The optional
        // recycle happens before toByteArray, which works because compress has already written
        // every byte into the stream.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    // ==========================================================================
    // 【友盟分享】
    // ==========================================================================

    private void shareToQq() {
        // Checks for the QQ client before capturing the card, so no bitmap is drawn when the share
        // cannot happen.
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        boolean installed = umShareAPI.isInstall(this, SHARE_MEDIA.QQ);
        if (!installed) {
            mToast.showMessage(getString(com.lorbera.paylib.R.string.pay_qq_uninstalled));
            return;
        }

        final Bitmap cardBitmap = getCardBitmap();
        if (null == cardBitmap) {
            return;
        }
        //分享的图片
        UMImage image = new UMImage(mContext, cardBitmap);
        //分享缩略图
        image.setThumb(new UMImage(mContext, cardBitmap));
        // The same card bitmap serves as both the image and its thumbnail. Only errors give
        // feedback: a toast with the throwable's message when it has one.
        new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    //分享开始的回调
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    //分享成功的回调
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }

                    //分享失败的回调
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        if (null != throwable && !TextUtils.isEmpty(throwable.getMessage())) {
                            mToast.showMessage(throwable.getMessage());
                        }
                    }

                    // 分享取消的回调
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }).share();
    }

    /** 保存图片 */
    private void savePicture() {
        // Reached from a tap on the QR image or a long press on the card. On success a dialog
        // shows the saved path; on failure the callback's message is shown as a toast.
        final Bitmap cardBitmap = getCardBitmap();
        if (null == cardBitmap) {
            return;
        }
        FileUtils.saveBitmapToPhotoAlbum(mContext, cardBitmap, new FileUtils.Callback() {
            @Override
            public void onSuccess(final String path) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("图片已保存到相册，路径："+path);
                builder.setPositiveButton("知道了",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }

            @Override
            public void onFailure(String errorMsg) {
                mToast.showMessage(errorMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng API, which the QQ share flow needs in order to deliver
        // its callbacks to the listener set in shareToQq.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
