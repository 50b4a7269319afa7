/*
 * Checks under Robolectric that the launcher activity hands a core id and ROM path to the
 * PEInterface singleton, starts BaseActivity and finishes. It also checks that the bundled ROM
 * asset is copied into the data directory only when the .cacheversion marker does not hold the
 * expected version. Both tests, and the Launch class, go through launch, which waits until the
 * proxy reports finishing.
 */
package com.syvefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.putaolab.ptsdk.emu.PEInterface;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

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
		// The wait is capped at 200 rounds of 20 ms, about 4 s, so a proxy that never finishes
		// ends the loop and the caller's asserts fail instead of hanging.
		for (int i = 0; i < 200 && !proxy.isFinishing(); i++)
		{
			Thread.sleep(20);
			// runToEndOfTasks runs everything queued on the main looper, including tasks posted
			// during the sleep.
			shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		}
		return proxy;
	}

	@Test
	public void launchHandsOnTheConfigAndStartsTheGame() throws Exception
	{
		// Resets the shared singleton so values left by another launch cannot pass the asserts.
		PEInterface.getInstance().setCoreId(0);
		PEInterface.getInstance().setRomFile(null);
		EmuProxyActivity proxy = launch();
		assertEquals(3, PEInterface.getInstance().getCoreId());
		assertEquals(proxy.getApplicationInfo().dataDir + "/rom/game.zip", PEInterface.getInstance().getRomFile());
		Intent started = shadowOf(proxy).getNextStartedActivity();
		assertEquals(BaseActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(proxy.isFinishing());
	}

	@Test
	public void romsAreExtractedOncePerVersion() throws Exception
	{
		EmuProxyActivity proxy = launch();
		File dataDir = new File(proxy.getApplicationInfo().dataDir);
		File rom = new File(dataDir, "rom/game.zip");
		File marker = new File(dataDir, ".cacheversion");
		// The copy must match the asset byte for byte, and no rom.cfg is expected under rom.
		assertArrayEquals(proxy.getAssets().open("rom/game/game.zip").readAllBytes(), Files.readAllBytes(rom.toPath()));
		assertFalse(new File(dataDir, "rom/rom.cfg").exists());
		DataInputStream in = new DataInputStream(new FileInputStream(marker));
		assertEquals(1, in.readInt());
		in.close();

		// The marker matches: nothing is copied, and the game still starts.
		rom.delete();
		proxy = launch();
		assertFalse(rom.exists());
		assertEquals(BaseActivity.class.getName(), shadowOf(proxy).getNextStartedActivity().getComponent().getClassName());

		// A marker from another version copies again.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(marker));
		out.writeInt(2);
		out.close();
		launch();
		assertTrue(rom.exists());

		// A failed copy leaves no marker.
		rom.delete();
		marker.delete();
		// A directory where the ROM file belongs makes the copy fail; the proxy must still finish
		// and must write no marker.
		rom.mkdir();
		assertTrue(launch().isFinishing());
		assertFalse(marker.exists());
	}
}
