package com.callano.zgzhuangshicailiaowang;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's work-around: Robolectric's own ActivityGroup shadow answers getCurrentActivity() with a
 * field that only tests set; this one leaves ActivityGroup's real method, which asks its
 * LocalActivityManager for the child shown. Named in robolectric.properties.
 */
@Implements(ActivityGroup.class)
public class HostActivityGroup extends ShadowActivity {
}
