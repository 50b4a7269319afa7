/*
 * Stand-in for the emulator engine's game screen (the engine is not rebuilt): shows the core and
 * ROM that PEInterface was handed, posts the notification back to the game while in the background
 * and clears it on return and at the end.
 */
package com.syvefen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.putaolab.ptsdk.emu.PEInterface;

public class BaseActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Core: " + PEInterface.getInstance().getCoreId() + "\nROM: " + PEInterface.getInstance().getRomFile());
		setContentView(text);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		NotificationHelper.removeNotification();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		NotificationHelper.addNotification(getApplicationContext(), "Game running", "Game", "Tap to return to the game");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		NotificationHelper.removeNotification();
	}
}
