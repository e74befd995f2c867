package org.n277.lynxlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResetLauncherActivityTest {
    @Test
    public void showsOnlyAnEmptyView() {
        ResetLauncherActivity activity = Robolectric.buildActivity(ResetLauncherActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        View view = content.getChildAt(0);
        assertEquals(View.class, view.getClass());
        assertFalse(activity.isFinishing());
    }
}
