// Stand-in for the one-key sign-in SDK's page: the masked number, the login button, the switch text, the privacy line and the app's custom layouts.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class AuthPageActivity extends Activity {

    private static final int NAV_HEIGHT_DP = 50;

    private PhoneNumberAuthHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = PhoneNumberAuthHelper.current();
        if (helper == null) {
            finish();
            return;
        }
        helper.onPageCreated(this);
        AuthUIConfig c = helper.uiConfig != null ? helper.uiConfig : new AuthUIConfig.Builder().create();
        if (c.screenOrientation != -1) {
            setRequestedOrientation(c.screenOrientation);
        }
        getWindow().setStatusBarColor(c.statusBarColor);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);

        // The title bar here is plain text with fixed white lettering and no back button, whereas
        // the SDK's bar has a return icon and takes its text colour from the config.
        TextView nav = new TextView(this);
        nav.setText(c.navText);
        nav.setTextColor(Color.WHITE);
        nav.setTextSize(TypedValue.COMPLEX_UNIT_SP, c.navTextSize);
        nav.setGravity(Gravity.CENTER);
        nav.setBackgroundColor(c.navColor);
        root.addView(nav, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(NAV_HEIGHT_DP)));

        int logoId = TextUtils.isEmpty(c.logoImgPath) ? 0 : resourceId(c.logoImgPath);
        if (logoId != 0) {
            ImageView logo = new ImageView(this);
            logo.setImageResource(logoId);
            root.addView(logo, at(dp(c.logoWidth), dp(c.logoHeight), 50, 0));
        }

        TextView slogan = text(c.sloganText, 14, Color.GRAY);
        root.addView(slogan, at(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, c.sloganOffsetY, 0));

        TextView number = text(masked(PhoneNumberAuthHelper.getPhoneNumber()), 24, Color.BLACK);
        number.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(number, at(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, c.numFieldOffsetY, 0));

        TextView privacy = text(privacyText(c), c.privacyTextSize, c.privacyBaseColor);
        if (!c.checkboxHidden && c.checkedImgDrawable != null) {
            // the terms count as accepted: the page shows the checked box
            c.checkedImgDrawable.setBounds(0, 0, dp(14), dp(14));
            privacy.setCompoundDrawables(c.checkedImgDrawable, null, null, null);
            privacy.setCompoundDrawablePadding(dp(4));
        }
        root.addView(privacy, at(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, c.privacyOffsetY, c.privacyMargin));

        Button login = new Button(this);
        login.setText("本机号码一键登录");
        login.setTextColor(Color.WHITE);
        login.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        if (c.logBtnBackgroundDrawable != null) {
            login.setBackground(c.logBtnBackgroundDrawable);
        }
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login goes ahead at once here. The SDK, whose privacy box is shown and unticked
                // by default, first asks the user to accept the terms.
                helper.onLoginClick();
            }
        });
        root.addView(login, at(ViewGroup.LayoutParams.MATCH_PARENT, dp(c.logBtnHeight), c.logBtnOffsetY, 30));

        TextView switcher = text(c.switchAccText, 0, c.switchAccTextColor);
        switcher.setTextSize(TypedValue.COMPLEX_UNIT_DIP, c.switchAccTextSizeDp);
        switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.fail(PhoneNumberAuthHelper.CODE_USER_SWITCH, "用户切换其他登录方式");
            }
        });
        root.addView(switcher, at(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, c.switchOffsetY, 0));

        for (AuthRegisterXmlConfig xml : helper.xmlConfigs) {
            View custom = LayoutInflater.from(this).inflate(xml.layoutId, root, false);
            root.addView(custom);
            if (xml.delegate != null) {
                xml.delegate.attach(custom);
            }
        }
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        if (helper != null) {
            helper.fail(PhoneNumberAuthHelper.CODE_USER_CANCEL, "用户取消登录");
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (helper != null) {
            helper.onPageDestroyed(this);
        }
        super.onDestroy();
    }

    private int resourceId(String name) {
        int id = getResources().getIdentifier(name, "drawable", getPackageName());
        return id != 0 ? id : getResources().getIdentifier(name, "mipmap", getPackageName());
    }

    private static String masked(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Only the app's own terms are listed, and none can be tapped. The SDK also lists the
     * carrier's service terms and opens each item in a web page.
     */
    private static CharSequence privacyText(AuthUIConfig c) {
        SpannableStringBuilder sb = new SpannableStringBuilder("登录即同意");
        String[][] items = {c.privacyOne, c.privacyTwo, c.privacyThree};
        for (String[] item : items) {
            if (item == null || TextUtils.isEmpty(item[0])) {
                continue;
            }
            int start = sb.length();
            sb.append(item[0]);
            sb.setSpan(new ForegroundColorSpan(c.privacyLinkColor), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb.append("并使用本机号码登录");
    }

    private TextView text(CharSequence value, int sizeSp, int color) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextColor(color);
        if (sizeSp > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
        view.setGravity(Gravity.CENTER);
        return view;
    }

    // a part placed offsetY dp below the title bar, centred, with a side margin in dp
    private FrameLayout.LayoutParams at(int width, int height, int offsetYDp, int marginDp) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        lp.topMargin = dp(NAV_HEIGHT_DP + offsetYDp);
        lp.leftMargin = dp(marginDp);
        lp.rightMargin = dp(marginDp);
        return lp;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
