// Stand-in for the PhotoPicker library's preview pager (extras "photos", "current_item", "show_delete", "show_save"): it closes at once.
package me.iwf.photopicker;

import android.app.Activity;
import android.os.Bundle;

public class PhotoPagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
