/*
 * Each test makes a ProgressLayout in a bare Robolectric activity from an attribute set built in
 * code, drives it through showEmpty and showContent, and checks its children's visibility or the
 * empty text's size in pixels.
 */
package com.talvara.view.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenvatec.library.TestApplication;
import com.talvara.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The empty state of ProgressLayout, the page state of the address book and the review lists: its
 * layout from the emptyView attribute, and its text sizes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ProgressLayoutTest {

    @Test
    public void anEmptyLayoutWithoutTheEmptyFrameShowsOnceAndGivesWayToTheContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.emptyView, "@layout/empty_message").build();
        ProgressLayout layout = new ProgressLayout(activity, attributes);
        View content = new View(activity);
        // The content view goes in first, so it is child 0 and whatever showEmpty adds comes after
        // it.
        layout.addView(content);

        layout.showEmpty(null, "No messages", "Refresh");
        // The second identical call checks that the empty view is made only once: two children
        // means the content plus one empty view, not two.
        layout.showEmpty(null, "No messages", "Refresh");
        assertEquals(2, layout.getChildCount());
        View empty = layout.getChildAt(1);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        layout.showContent();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void theEmptyTextTakesTheSizeItIsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.emptyContentTextSize, "20sp").build();
        ProgressLayout layout = new ProgressLayout(activity, attributes);

        layout.showEmpty(null, null, "Add an address");
        TextView text = (TextView) layout.findViewById(R.id.emptyStateContentTextView);
        // The expected size is the sp value times scaledDensity; at xxhdpi with the default font
        // scale of 1 that is 3, so 60 pixels, with half a pixel allowed either way.
        assertEquals(20 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.5f);
    }
}
