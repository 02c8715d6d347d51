package com.dorrolor.literature;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TogglePreferenceTest {

    @Test
    public void rowShowsTimeAndToggle() {
        TogglePreference preference = new TogglePreference(RuntimeEnvironment.getApplication());
        ViewGroup row = (ViewGroup) preference.getView(null, new LinearLayout(RuntimeEnvironment.getApplication()));
        TextView time = (TextView) row.findViewById(SettingsActivity.sTimeViewId);
        assertEquals("00:00", time.getText().toString());
        assertTrue(row.getChildAt(1) instanceof ToggleButton);
    }
}
