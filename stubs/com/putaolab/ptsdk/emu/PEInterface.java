/*
 * Stand-in for the emulator SDK's handle (the maker's SDK is not served): a singleton that keeps
 * the core id and ROM file it is handed, for the engine stand-in to read.
 */
package com.putaolab.ptsdk.emu;

public final class PEInterface
{
	private static final PEInterface sInstance = new PEInterface();
	private int mCoreId;
	private String mRomFile;

	public static PEInterface getInstance()
	{
		return sInstance;
	}

	public void setCoreId(int coreId)
	{
		mCoreId = coreId;
	}

	public int getCoreId()
	{
		return mCoreId;
	}

	public void setRomFile(String romFile)
	{
		mRomFile = romFile;
	}

	public String getRomFile()
	{
		return mRomFile;
	}
}
