/*
 * Helpers that find a view by the text it shows, using findViewsWithText, and tap it the way a
 * user would. The layout helpers give the decor view a fixed phone size, so lists create and bind
 * their rows before the tree is searched.
 */
package com.sx.everymeal;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

/**
 * Finds and taps views by their text, as a user reads the screen.
 */
public class Views {

    /**
     * FIND_VIEWS_WITH_TEXT matches text views whose text contains the given string, ignoring case,
     * so part of a label is enough.
     */
    public static boolean hasText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the view with the text, or the clickable row that holds it. */
    public static void clickText(View root, String text) {
        // find returns null when nothing matches; the loop below then throws NullPointerException
        // and the test fails there.
        View view = find(root, text);
        // Climbs the parents until one has a click listener, so a label inside a list row taps the
        // row. At the root, whose parent is not a View, the loop stops and clicks the root even
        // without a listener.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    /** Lays the screen out at phone size, so lists bind their rows. */
    public static void layout(View root) {
        // EXACTLY specs force 1080×1920 whatever the layout params ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    public static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // When several views carry the text, the first in traversal order wins.
        return found.isEmpty() ? null : found.get(0);
    }
}
