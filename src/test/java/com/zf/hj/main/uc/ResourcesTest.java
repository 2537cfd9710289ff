package com.zf.hj.main.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void layoutAndAppNameResolveFromTheCommittedIds() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("游戏", context.getString(R.string.app_name));
        assertNotNull(LayoutInflater.from(context).inflate(R.layout.main, null, false));
    }
}
