/*
 * An Activity subclass with no members of its own, so it behaves as a plain Activity.
 */
package com.braberio.ehomemanage.welcome;

import android.app.Activity;

public class GuideActivity extends Activity {
}
