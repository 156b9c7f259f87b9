package com.mimowigs;

import org.robolectric.annotation.Config;

/**
 * The start of the preview build: the app with only its has_preview_enabled resource on
 * (res/values-mcc100). Not in the default test run; start it with {@code mvn -q test -Dtest=PreviewHost}.
 */
@Config(qualifiers = "+" + Host.PREVIEW)
public class PreviewHost extends AppHost {
}
