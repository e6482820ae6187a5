package com.quarorex.superlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.quarorex.magiclamp.R;
import com.quarorex.superlight.activity.ConnectActivity;
import com.quarorex.superlight.activity.FinancialActivity;
import com.quarorex.superlight.stubs.Host;
import com.quarorex.superlight.util.LightUUID;
import com.quarorex.superlight.view.ColorPickView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ColourTest extends AppCase {

	/**
	 * The lamps are bound but not selected, yet both receive the switch writes.
	 */
	@Test
	public void switchButtonTurnsEveryConnectedLampOffAndOnAgain() throws Exception {
		launch();
		bind(1, lampA);
		bind(2, lampB);
		lampsTab().findViewById(R.id.switch_button).performClick();
		idleFor(100);
		assertEquals("00010115", last(writes(lampA, LightUUID.AUTO_CHANGE_CHAR_UUID, 1)));
		assertEquals("d0000000", last(writes(lampA, LightUUID.LIGHT_CHAR_UUID, 1)));
		assertEquals("d0000000", last(writes(lampB, LightUUID.LIGHT_CHAR_UUID, 1)));
		assertEquals(R.drawable.lampoff_2x,
				shadowOf(lampsTab().findViewById(R.id.imageView1).getBackground()).getCreatedFromResId());

		lampsTab().findViewById(R.id.switch_button).performClick();
		idleFor(100);
		// Turning on again resends each lamp's own colour after a 00 byte: 0xFF8000 becomes
		// "00ff8000".
		assertEquals("00ff8000", last(writes(lampA, LightUUID.LIGHT_CHAR_UUID, 2)));
		assertEquals("00ff8000", last(writes(lampA, LightUUID.COLOR_SAVE_CHAR_UUID, 1)));
		assertEquals("0000a0ff", last(writes(lampB, LightUUID.LIGHT_CHAR_UUID, 2)));
		assertTrue(lampsTab().findViewById(R.id.imageView1).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void colourButtonNeedsASelectedLamp() {
		launch();
		bind(1, lampA);
		lampsTab().findViewById(R.id.button_start_connect).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals("Select a lamp first", shadowOf(dialog).getMessage().toString());
		// No activity was started, so the colour screen stays closed while no lamp is selected.
		assertNull(shadowOf(app).getNextStartedActivity());

		tapTile(1);
		lampsTab().findViewById(R.id.button_start_connect).performClick();
		Host.next();
		lampA.drop();
		Host.run();
		// Once the only selected lamp drops, every slot in "light_id" is cleared.
		assertEquals("000000", share.getString("light_id", null));
		Activity colour = Host.recreate();
		assertEquals(R.drawable.cphone_2x, shadowOf(colour.findViewById(R.id.button4).getBackground()).getCreatedFromResId());
	}

	@Test
	public void colourScreenSendsWheelBrightnessOpenCloseAndStoresOnBack() throws Exception {
		launch();
		bindAndSelectBoth();
		ConnectActivity tab = lampsTab();
		tab.findViewById(R.id.button_start_connect).performClick();
		FinancialActivity colour = (FinancialActivity) Host.next();
		ColorPickView wheel = (ColorPickView) colour.findViewById(R.id.colorPickView1);
		// A touch at the right edge, level with the centre, gives hue 0 at the rim, so full red
		// goes to both selected lamps.
		touch(wheel, wheel.getWidth() - 1, wheel.getHeight() / 2f);
		assertEquals("00ff0000", last(writes(lampA, LightUUID.LIGHT_CHAR_UUID, 1)));
		assertEquals("00ff0000", last(writes(lampB, LightUUID.LIGHT_CHAR_UUID, 1)));

		SeekBar bar = (SeekBar) colour.findViewById(R.id.seekBar1);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(30);
		listener.onStopTrackingTouch(bar);
		idleFor(100);
		assertTrue(wrote(lampA, LightUUID.LIGHT_CHAR_UUID, "00aa0000"));
		// The brightness change is also saved to the colour-save characteristic.
		assertEquals("00aa0000", last(writes(lampA, LightUUID.COLOR_SAVE_CHAR_UUID, 1)));

		colour.findViewById(R.id.button1).performClick();
		assertTrue(wrote(lampA, LightUUID.LIGHT_CHAR_UUID, "d0000000"));
		// Counted between the two presses, so get(writes) is the first write of the second press,
		// where the colour from before turning off comes back.
		int writes = lampA.writesTo(LightUUID.LIGHT_CHAR_UUID).size();
		colour.findViewById(R.id.button1).performClick();
		idleFor(100);
		assertEquals("00aa0000", writes(lampA, LightUUID.LIGHT_CHAR_UUID, writes + 1).get(writes));

		colour.findViewById(R.id.color_back1).performClick();
		assertEquals("ffaa0000", share.getString(A + "light_color", null));
		assertEquals("ffaa0000", share.getString(B + "light_color", null));
		Host.result(colour, tab);
		BitmapDrawable lamp = (BitmapDrawable) tab.findViewById(R.id.imageView1e).getBackground();
		int w = lamp.getBitmap().getWidth();
		// The tile picture is redrawn in the saved colour; its centre pixel is compared.
		assertEquals(0xFFAA0000, lamp.getBitmap().getPixel(w / 2, w / 2));
	}

	@Test
	public void backBeforeChoosingAColourKeepsTheLampsColour() {
		launch();
		bind(1, lampA);
		tapTile(1);
		ConnectActivity tab = lampsTab();
		tab.findViewById(R.id.button_start_connect).performClick();
		Activity colour = Host.next();
		colour.findViewById(R.id.color_back1).performClick();
		// Back with no colour chosen first stores "ff000000"; the tab then replaces it with the
		// lamp's own colour when the result arrives.
		assertEquals("ff000000", share.getString(A + "light_color", null));
		Host.result(colour, tab);
		assertEquals("00FF8000", share.getString(A + "light_color", null));
		tab.findViewById(R.id.button_start_connect).performClick();
		colour = Host.next();
		// Reopening starts the bar at 50 and the disc in the lamp's colour.
		assertEquals(50, ((SeekBar) colour.findViewById(R.id.seekBar1)).getProgress());
		BitmapDrawable disc = (BitmapDrawable) colour.findViewById(R.id.color_circle).getBackground();
		assertEquals(0xFFFF8000, disc.getBitmap().getPixel(250, 250));
	}

	@Test
	public void openButtonSendsWhite() throws Exception {
		launch();
		bindAndSelectBoth();
		lampsTab().findViewById(R.id.button_start_connect).performClick();
		Activity colour = Host.next();
		colour.findViewById(R.id.button3).performClick();
		idleFor(100);
		assertTrue(wrote(lampA, LightUUID.LIGHT_CHAR_UUID, "00ffffff"));
		assertEquals("00ffffff", last(writes(lampA, LightUUID.COLOR_SAVE_CHAR_UUID, 1)));
		// White also moves the brightness bar to its top, 100.
		assertEquals(100, ((SeekBar) colour.findViewById(R.id.seekBar1)).getProgress());
	}

	@Test
	public void wheelColourAtAPointAndBack() {
		ColorPickView wheel = new ColorPickView(RuntimeEnvironment.getApplication(), null);
		// There are no attributes, so circleRadius is 0 and centerRadius 12: the wheel radius is
		// 224 / 2 - 12 = 100 around centre (112, 112).
		wheel.layout(0, 0, 224, 224);
		final int[] reported = new int[1];
		wheel.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {
			@Override
			public void onColorChange(int color) {
				reported[0] = color;
			}
		});
		touch(wheel, 112, 112);
		assertEquals(Color.WHITE, reported[0]);
		// Straight up, atan2 gives -90, shifted to 270 degrees; 112 / 100 * 45 is capped at 45, so
		// hue 270 at full saturation is 0xFF8000FF.
		touch(wheel, 112, 0);
		assertEquals(0xFF8000FF, reported[0]);
		// Far outside the wheel to the right, the angle is 0 and the distance is capped at 45, so
		// the colour is red.
		touch(wheel, 500, 112);
		assertEquals(Color.RED, reported[0]);
		// Keeps angle 0 and moves to the centre, which is white.
		wheel.setRockPoint(0);
		assertEquals(Color.WHITE, reported[0]);

		int halfGreen = Color.HSVToColor(new float[] { 120, 0.5f, 1 });
		// Sets hue 120 and distance 22.5 without reporting; moving to the rim then reports pure
		// green.
		wheel.setRockPointByColor(halfGreen);
		wheel.setRockPoint(45);
		assertEquals(Color.GREEN, reported[0]);
	}

	/**
	 * onTouchEvent handles every action alike, so a single ACTION_DOWN makes a full pick.
	 */
	private static void touch(ColorPickView view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}
}
