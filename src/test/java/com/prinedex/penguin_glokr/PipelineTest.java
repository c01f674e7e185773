package com.prinedex.penguin_glokr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
	@Test
	public void resourcesLoad() {
		assertEquals("com.prinedex.penguin_glokr", RuntimeEnvironment.getApplication().getPackageName());
		assertEquals("layout", RuntimeEnvironment.getApplication().getResources().getResourceTypeName(R.layout.drmview));
	}
}
