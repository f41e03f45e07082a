/*
 * Shows a payment QR code for an order and polls until the order leaves the pending state.
 * mCodeHandler drives two timers: message 1 calls update every five minutes to fetch a fresh pay
 * link and redraw the code. Message 2 is started once, after the first successful fetch, and calls
 * checkOrder every twenty seconds. checkOrder also runs on resume and on a manual refresh. When
 * the status is paid or any other non-pending value, both timers are removed and the screen hands
 * over to the success screen or the order list.
 */
package com.lorbera.user.ui.activity.payfood;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.NewOrderDetailModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.paylib.ApiPay;
import com.lorbera.paylib.model.ZfbHfPayModel;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;

import me.iwf.photopicker.utils.FileUtils;

public class QrcodePayActivity extends BaseActivity {

    /**
     * Pixel size of the generated code. The bitmap and the pixel array both use it, so a 350 by
     * 350 code needs 122500 ints.
     */
    private static final int QR_WIDTH = 350, QR_HEIGHT = 350;
    private long orderId;
    private TextView tv_refresh,tv_save_pic;
    private String packageName, name;
    private Handler handler = new Handler();
    /**
     * Stays true until the first successful update, so the status poll (message 2) is scheduled
     * only once even though update repeats.
     */
    private boolean isStart = true;
    private boolean isSign = false;

    private long dinnerId, ckId, customerId;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // extras is dereferenced without a null check, so this screen expects to be started with
        // extras. The defaults for dinnerId and ckId are computed before each lookup, so the saved
        // diners model is read even when those keys are present; customerId defaults to 0.
        orderId = extras.getLong("orderId");
        packageName = extras.getString("packageName");
        name = extras.getString("name");
        isSign = extras.getBoolean("isSign", false);
        dinnerId = extras.getLong("dinnerId", UserPreferences.getDinersModel().getId());
        ckId = extras.getLong("ckId", UserPreferences.getDinersModel().getCkId());
        customerId = extras.getLong("customerId", 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_qrcode_pay;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .titleBar($(R.id.titlebar))
                .statusBarDarkFont(true)
                .init();

        initTitleBarTransparentWhite("订单支付",true);
        initView();
        // Posts event code 111 on the default bus. The message 1 sent next fetches the first pay
        // link at once.
        EventBus.getDefault().post(new EventCenter<>(111));
        mCodeHandler.sendEmptyMessage(1);
    }

    private void initView(){
        tv_refresh = $(R.id.tv_refresh);
        tv_save_pic = $(R.id.tv_save_pic);
        tv_refresh.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Refresh checks the status and restarts the five-minute cycle. The pending
                // message 1 is dropped and a new one runs at once, so the next automatic refresh
                // comes five minutes after this click.
                checkOrder();
                mCodeHandler.removeMessages(1);
                mCodeHandler.sendEmptyMessage(1);
            }
        });
        tv_save_pic.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                savePicture($(R.id.linearLayout));
            }
        });
        mTitleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void update() {
        mDialog.showLoadingDialog();
        String id = orderId + "";
        // Requests the pay link for this order with type value 26 plus ckId, dinnerId and
        // customerId. A failed request only triggers a status check and leaves the previous code
        // on screen.
        ApiPay.getCateringOrder(mContext, id, 26, ckId, dinnerId, customerId, new ApiBase.ResponseModel<ZfbHfPayModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                checkOrder();
            }

            @Override
            public void onSuccess(ZfbHfPayModel result) {
                mDialog.closeDialog();
                createQRImage(result.getJump_url());
                if (isStart) {
                    isStart =false;
                    mCodeHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking on every resume picks up a status change that happened while the screen was in
        // the background.
        checkOrder();
    }

    public void createQRImage(String url) {
        try {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            // No error-correction or margin hints are given, so the library defaults apply. The
            // visitor screen, by contrast, asks for level H and a margin of 1.
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // Pixel (x, y) lands at y * 350 + x, so (10, 1) is index 360. Dark modules become
            // opaque black and light ones opaque white.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            //显示到一个控件上，可以根据一个自己的需求
            ((ImageView) $(R.id.ivQrcode)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void savePicture(LinearLayout layout){
        // Takes a snapshot of the given layout on a white background at its current laid-out size,
        // so the layout must already have been measured.
        int height = layout.getHeight();
        Bitmap bmp = Bitmap.createBitmap(layout.getWidth(),
                height, Bitmap.Config.ARGB_8888);
        bmp.setHasAlpha(true);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, 0, 0, null);
        layout.draw(canvas);
        FileUtils.saveBitmapToPhotoAlbum(mContext, bmp, new FileUtils.Callback() {
            @Override
            public void onSuccess(final String path) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("图片已保存到相册");
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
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

    private Handler mCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case reschedules itself after doing its work, so the timers keep running until
            // removeMessages stops them: case 1 after 300000 ms (five minutes), case 2 after 20000
            // ms (twenty seconds).
            switch (msg.what) {
                case 1:
                    // 五分钟更新一次
                    update();
                    mCodeHandler.sendEmptyMessageDelayed(1, 300000);
                    break;
                case 2:
                    // 每二十秒查询一次订单状态
                    checkOrder();
                    mCodeHandler.sendEmptyMessageDelayed(2, 20000);
                    break;
            }
        }
    };

    private void checkOrder() {
        // An order id of 0 means none was passed in the extras, so no status request is made.
        if (orderId == 0) {
            return;
        }
        //查询订单状态
        ApiPackagePay.getOrderState(mContext, orderId,
                new ApiBase.ResponseModel<NewOrderDetailModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(NewOrderDetailModel result) {
                // Status 1 (pending) keeps the polling going. Status 2 opens the success screen by
                // intent action, passing the order data. Any other status sends the user to the
                // order list and posts event -2. Both exits remove messages 1 and 2 before
                // finishing, so no timer fires afterwards.
                if (result.getStatus() == 1) {//待支付
                } else if (result.getStatus() == 2) {//支付成功
                    //通知轮循结束
                    mCodeHandler.removeMessages(1);
                    mCodeHandler.removeMessages(2);
                    Intent intent = new Intent();
                    intent.setAction("com.sx.everymeal.PaySucessActivity");
                    intent.putExtra("packageName", packageName);
                    intent.putExtra("name", name);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("isSign",isSign);
                    startActivity(intent);
                    finish();
                } else {
                    //通知轮循结束
                    mCodeHandler.removeMessages(1);
                    mCodeHandler.removeMessages(2);
                    Intent intent = new Intent(mContext, MyOrderListActivity.class);
                    startActivity(intent);
                    EventBus.getDefault().post(new EventCenter(-2));
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back posts event -2 unless the order is flagged isSign. The order-list branch of
        // checkOrder posts it in every case.
        if (!isSign){
            EventBus.getDefault().post(new EventCenter(-2));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        //释放定时器
        if (mCodeHandler != null) {
            // Pending timer messages are dropped so the handler does not run after destruction,
            // and a code that arrives later starts no poll.
            mCodeHandler.removeMessages(1);
            mCodeHandler.removeMessages(2);
            isStart = false;
        }
        super.onDestroy();
    }
}
