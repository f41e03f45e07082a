/*
 * Shows a fixed web address for marking on a computer and copies it to the clipboard as plain text
 * when the copy button is tapped.
 */
package com.sx.everymeal.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.sx.everymeal.R;

public class ScoreAnalysisPcActivity extends BaseActivity {
    /**
     * Single source for both the displayed text and the copied text, so changing it here updates
     * both.
     */
    String url = "http://marking.example";

    public static void startActivity(Context context){
        context.startActivity(new Intent(context,ScoreAnalysisPcActivity.class));
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("电脑阅卷",true);
        ((TextView)findViewById(R.id.txtUrl)).setText(url);

        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clip label is only descriptive; the copied text is url, and a toast confirms
                // the copy.
                ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label",url);
                clipboard.setPrimaryClip(clipData);
                mToast.showMessage("复制成功");
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_score_analysis_pc;
    }
}
