/*
 * Checks that names set on the naming screen reach the lamps tab and the lamp choice screen, and
 * that the bottom bar on a stacked screen closes the stack and switches tabs.
 */
package com.quarorex.superlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarorex.magiclamp.R;
import com.quarorex.superlight.activity.MusicActivity;
import com.quarorex.superlight.stubs.Host;

import org.junit.Test;

public class SettingsTest extends AppCase {

	@Test
	public void renamedLampsShowOnTheLampsTabAndTheLampChoice() {
		launch();
		main.findViewById(R.id.hotnews_button).performClick();
		main.getCurrentActivity().findViewById(R.id.setname).performClick();
		Activity names = Host.next();
		// A slot not yet renamed shows Lamp plus its number, as the third field does here.
		assertEquals("Lamp 3", ((EditText) names.findViewById(R.id.editText3)).getText().toString());
		((EditText) names.findViewById(R.id.editText1)).setText("Desk");
		((EditText) names.findViewById(R.id.editText3)).setText("Hall");
		names.findViewById(R.id.button_back).performClick();
		Host.run();
		assertTrue(names.isDestroyed());

		// Names follow slot order: editText1 feeds textView1 and editText3 feeds textView1d, while
		// slot 2 was not renamed and keeps Lamp 2.
		main.findViewById(R.id.home_button).performClick();
		assertEquals("Desk", ((TextView) lampsTab().findViewById(R.id.textView1)).getText().toString());
		assertEquals("Hall", ((TextView) lampsTab().findViewById(R.id.textView1d)).getText().toString());
		assertEquals("Lamp 2", ((TextView) lampsTab().findViewById(R.id.textView1e)).getText().toString());

		main.findViewById(R.id.subscribe_button).performClick();
		main.getCurrentActivity().findViewById(R.id.light_color).performClick();
		Activity choice = Host.next();
		assertEquals("Hall", ((TextView) choice.findViewById(R.id.light_name_3)).getText().toString());
	}

	@Test
	public void bottomBarClosesStackedScreensAndSwitchesTheTab() {
		launch();
		bindAndSelectBoth();
		lampsTab().findViewById(R.id.button_start_connect).performClick();
		Activity colour = Host.next();
		assertEquals(R.drawable.lamp_d,
				shadowOf(colour.findViewById(R.id.main_connect).getBackground()).getCreatedFromResId());
		// Two screens now sit over the main activity: the colour screen and the timer screen it
		// opened.
		colour.findViewById(R.id.button2).performClick();
		Activity timer = Host.next();
		// Tapping layout_2 finishes both screens at once; Host.run destroys them and brings the
		// music tab, index 1, to the front with its bottom-bar radio checked.
		timer.findViewById(R.id.layout_2).performClick();
		Host.run();
		assertTrue(timer.isDestroyed());
		assertTrue(colour.isDestroyed());
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertTrue(main.getCurrentActivity() instanceof MusicActivity);
		assertEquals(R.id.subscribe_button, ((RadioGroup) main.findViewById(R.id.main_radio)).getCheckedRadioButtonId());
	}
}
