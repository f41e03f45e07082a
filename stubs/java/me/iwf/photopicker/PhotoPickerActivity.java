// Stand-in for the PhotoPicker library's picker screen: there is no photo library, so it closes with no selection.
package me.iwf.photopicker;

import android.app.Activity;
import android.os.Bundle;

public class PhotoPickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
