/*
 * Inflates every layout resource listed in the generated R.layout class under Robolectric, with
 * ShadowNativeMemoryChunk installed as a shadow. Failures are collected instead of stopping at the
 * first, so one run names every broken layout.
 */
package com.action.hzzq.sporter.res;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.ShadowNativeMemoryChunk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout inflates: each view class it names exists and takes its attributes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeMemoryChunk.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> failed = new ArrayList<String>();
        // getFields returns the public constants of R.layout, and getInt(null) reads each one as a
        // static field, giving the layout id.
        for (Field f : R.layout.class.getFields()) {
            try {
                // A FrameLayout parent with attachToRoot false lets the root's layout attributes
                // resolve against a parent without adding the view to it.
                LayoutInflater.from(context).inflate(f.getInt(null), new FrameLayout(context), false);
            } catch (RuntimeException e) {
                failed.add(f.getName() + ": " + e);
            }
        }
        // The list's string form is the failure message, pairing each layout name with its
        // exception.
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
