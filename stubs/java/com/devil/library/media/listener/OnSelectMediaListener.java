// Stand-in for the com.devil.library.media selector: OnSelectMediaListener.
package com.devil.library.media.listener;

import java.util.List;

public interface OnSelectMediaListener {
    void onSelectMedia(List<String> urls);
}
