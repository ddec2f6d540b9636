/*
 * Constructs the view directly from a hand-built attribute set holding only fa_icon and checks
 * that its text is that same character, unchanged.
 */
package com.elvator.support.text;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elvator.support.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The icon text view shows the glyph its layout names in fa_icon. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FontAwesomeTextTest {

	@Test
	public void showsTheIconFromItsLayout() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The view is not inflated, so the passed attribute set is the only source of fa_icon; the
		// activity serves only as the context.
		FontAwesomeText text = new FontAwesomeText(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.fa_icon, "\uf001").build());
		assertEquals("\uf001", text.getText().toString());
	}
}
