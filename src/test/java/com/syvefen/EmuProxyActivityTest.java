package com.syvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.putaolab.ptsdk.emu.PEInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmuProxyActivityTest
{
	/** Starts the proxy as the launcher does and runs the main looper until it has started the game. */
	static EmuProxyActivity launch() throws InterruptedException
	{
		EmuProxyActivity proxy = Robolectric.buildActivity(EmuProxyActivity.class).setup().get();
		for (int i = 0; i < 200 && !proxy.isFinishing(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		}
		return proxy;
	}

	@Test
	public void launchHandsOnTheConfigAndStartsTheGame() throws Exception
	{
		PEInterface.getInstance().setCoreId(0);
		PEInterface.getInstance().setRomFile(null);
		EmuProxyActivity proxy = launch();
		assertEquals(3, PEInterface.getInstance().getCoreId());
		assertEquals(proxy.getApplicationInfo().dataDir + "/rom/game.zip", PEInterface.getInstance().getRomFile());
		Intent started = shadowOf(proxy).getNextStartedActivity();
		assertEquals(BaseActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(proxy.isFinishing());
	}
}
