// Stand-in for the one-key sign-in SDK's delegate of a custom view on its page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    private View rootView;

    /** Called by the page once it has inflated the custom layout. */
    public final void attach(View view) {
        rootView = view;
        onViewCreated(view);
    }

    public abstract void onViewCreated(View view);

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
