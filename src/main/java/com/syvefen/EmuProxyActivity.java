/*
 * Reads a bundled ROM config asset to choose an emulator core and ROM path, and hands both to
 * PEInterface. It then copies the ROM assets into the app's data directory, starts BaseActivity
 * and closes itself. onCreate reads the config first, then shows a progress dialog, then starts
 * extraction. A ".cacheversion" file in the data directory stores the app version code, so copying
 * happens once per installed version. The copy runs on a worker thread, and its result is posted
 * back to the UI thread, which starts the game or finishes.
 */
package com.syvefen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.putaolab.emu2.zhanguochuancheng2.R;
import com.putaolab.ptsdk.emu.PEInterface;
import com.putaolab.ptsdk.oo.O0OO;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public final class EmuProxyActivity extends Activity
{
    
	private static final String TAG = "EmuProxyActivity";
	private static final String ROM_CFG_FILE = "rom/game/rom.cfg";
	private static final String ROM_DIR = "rom/game";
	/**
	 * Each row holds the name matched against CORE_NAME (ignoring case), the core library file
	 * name, and a numeric id kept as text; for example "finalburnalpha" maps to
	 * fb_alpha_libretro_android.so and id 3.
	 */
	private static final String[][] CORE_LIST = {
		{"MAME2003(0.78)",     "mame078_libretro.so",       "1" },
		{"MAME2010(0.139)",    "mame2010_libretro.so",      "2" },
		{"FinalBurnAlpha",     "fb_alpha_libretro_android.so", "3"},
	};
	
	/**
	 * Set to a cores path by CORE_NAME and to a rom path by ROM_NAME, so it ends as whichever of
	 * these lines comes last.
	 */
	private String mRomFile;
	private String mCoreName;
	/**
	 * Shown in onCreate and dismissed either by startRom or by the failure path in extractAssets.
	 */
	private ProgressDialog mProgressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ptproxy_main);
		// Runs before extraction, so PEInterface has its core id and ROM path before BaseActivity
		// is started.
		obtainRomConfig();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mProgressDialog =new ProgressDialog(this);
        mProgressDialog.setMessage("初始化中...");
        mProgressDialog.show();
		extractAssets();
	}

    /**
     * 从资源中得到游戏Rom的配置信息，一些核模拟器魂需要用到
     */
	private void obtainRomConfig() {
		InputStream is = null;
		try {
			is = getAssets().open(ROM_CFG_FILE);
		} catch (IOException e) {
			e.printStackTrace();
			// If the config asset is missing, the fields stay null and PEInterface is not given a
			// core or ROM.
			return;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line;
		while(true){
			try {
				line = reader.readLine();
				if(line == null){
					break;
				}
				// Lines starting with "#" are skipped, and lines matching neither key are ignored.
				if (line.startsWith("#")){
					continue;
				}else if(line.startsWith("CORE_NAME:")){
					// Keeps the text after the first colon; "CORE_NAME: MAME2003(0.78)" gives "
					// MAME2003(0.78)", which the lookups trim to select mame078_libretro.so and id
					// 1.
					String name = line.substring(line.indexOf(":") + 1);
					mCoreName = getCoreName(name);
					mRomFile = this.getApplicationInfo().dataDir + "/cores/" + mCoreName;
					int core_id = getCoreId(name);
					PEInterface.getInstance().setCoreId(core_id);
				}else if(line.startsWith("ROM_NAME:")){
					// The ROM file name is trimmed and resolved under dataDir/rom/, where
					// extractAssetsThread copies the rom assets.
					mRomFile = this.getApplicationInfo().dataDir + "/rom/" + line.substring(line.indexOf(":") + 1).trim();
					PEInterface.getInstance().setRomFile(mRomFile);
					
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A read error ends parsing but keeps the values already read.
				break;
			}
		}
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		O0OO.O(TAG, "CoreName:" + mCoreName + ", Rom:" + mRomFile);
	}
	
	private int getCoreId(String core_name){
		int core_id = 0;
		for(int i=0, len=CORE_LIST.length; i<len; ++i){
			if(CORE_LIST[i][0].equalsIgnoreCase(core_name.trim())){
				core_id = Integer.parseInt(CORE_LIST[i][2]);
				break;
			}
		}
		// Returns 0 when no row matches.
		return core_id;
		
	}
	private String getCoreName(String core_name){
		for(int i=0, len=CORE_LIST.length; i<len; ++i){
			if(CORE_LIST[i][0].equalsIgnoreCase(core_name.trim())){
				return CORE_LIST[i][1];
			}
		}
		// Returns null for an unknown name, which leaves mCoreName null.
		return null;
	}

	private boolean areAssetsExtracted()
    {
      try
      {
         // Returns true only when the marker is a readable, writable file whose first int equals
         // the current version code.
         int version_code = getVersionCode();

         String app_data_path = getApplicationInfo().dataDir;
         File dst = new File(app_data_path, ".cacheversion");
         if (!dst.isFile() || !dst.canRead() || !dst.canWrite())
            return false;

         DataInputStream version_dis = new DataInputStream(new FileInputStream(dst));
         int asset_version_code = 0;
         try
         {
             // An empty marker throws on readInt, which is swallowed, so the compared value stays
             // 0.
             asset_version_code = version_dis.readInt();
         }
         catch (IOException e){}
         version_dis.close();

         if (asset_version_code == version_code)
         {
            Log.i("ASSETS", "Assets already extracted, skipping...");
            return true;
         }
      }
      catch (IOException e)
      {
         Log.e(TAG, "Failed to extract assets to cache.");
      }
      return false;
   }

   private boolean extractAssetFile(String assetName, String dest) {
	   // dest must contain a "/", or substring(0, -1) throws.
	   File parentDir = new File(dest.substring(0, dest.lastIndexOf("/")));
	   if(!parentDir.exists()){
		   parentDir.mkdirs();
	   }
	   InputStream input = null;
		try {
			input = getAssets().open(assetName);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		FileOutputStream output;
		try {
			output = new FileOutputStream(dest);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			try {
				input.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return false;
		}
		// Copies in 100 KB chunks and returns false if the asset can't be opened or the output
		// can't be created or written.
		byte[] b = new byte[1024 * 100];
		int len;
		try {
			while((len=input.read(b))>0){
				output.write(b, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			try {
				input.close();
				output.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return false;
		}

		try {
			input.close();
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	   return true;
   }
   
   private void extractAssets()
   {
		  // Both branches call startRom on the UI thread, because it touches the dialog and starts
		  // an activity. A failed extraction finishes there instead, without starting the game.
		  if (areAssetsExtracted()){
              // This Handler is created on the UI thread in onCreate, so startRom runs there after
              // a 100 ms delay.
              new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
		            startRom();
				}
			}, 100);
		  }else{
			  // Created on the UI thread so the worker thread's post runs back on it.
			  final Handler handler = new Handler();
			  Thread t = new Thread(new Runnable() {
				
				@Override
				public void run() {
					final boolean extracted = extractAssetsThread();
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							if (extracted) {
								startRom();
							} else {
								mProgressDialog.dismiss();
								Toast.makeText(EmuProxyActivity.this, "初始化失败", Toast.LENGTH_LONG).show();
								finish();
							}
						}
					});
				}
			});
			t.start();
			  
		  }
	}

   final boolean extractAssetsThread() {
	  try
      {
         String app_data_path = getApplicationInfo().dataDir;
         O0OO.O(TAG, "Extracting RetroArch assets from: " + getApplicationInfo().sourceDir + " ...");

         // Lists only direct entries of rom/game; each one is copied to dataDir/rom/<name>.
         for (String asset : getAssets().list(ROM_DIR))
         {
        	 // Skips the config file, because "rom/game/rom.cfg".endsWith("rom.cfg") is true.
        	 if(ROM_CFG_FILE.endsWith(asset)){
        		 continue;
        	 }
        	 if(!extractAssetFile(ROM_DIR + "/" + asset, app_data_path + "/rom/" + asset)){
        		 // The first failed copy aborts the loop and makes the method return false.
        		 throw new IOException("Failed to extract assets: " + asset);
        	 }
         }
         O0OO.O(TAG, "Extracted assets ...");
         // The marker is written only after every file copies, so a failed run extracts again on
         // the next launch.
         File dst = new File(app_data_path, ".cacheversion");
         // Opened without append, so the marker holds exactly one int.
         DataOutputStream version_dos = new DataOutputStream(new FileOutputStream(dst,false));
         version_dos.writeInt(getVersionCode());
         version_dos.close();
         return true;
      }
      catch (IOException e)
      {
         Log.e(TAG, "Failed to extract assets to cache.");
      }
      return false;
   }

   /**
    * Extracts one entry from the archive into dest, naming it after the text past its last "/";
    * "a/b.bin" becomes b.bin. Returns false on a ZipException.
    */
   private boolean unzipFile(String zipfile, String file, String dest) {
	   boolean result = false;
	   File destDir = new File(dest);
	   if(!destDir.exists()){
		   destDir.mkdirs();
	   }
	   ZipFile zipFile = null;
	try {
		zipFile = new ZipFile(zipfile);
		int i = file.lastIndexOf("/");
		zipFile.extractFile(file, dest, null, file.substring(i + 1));
		result = true;
	} catch (ZipException e) {
			e.printStackTrace();
		}
	return result;
   }
	
	public void startRom(){
		// Dismissed before leaving, and finish removes this activity from the back stack once
		// BaseActivity starts.
		mProgressDialog.dismiss();
		Intent intent = getRetroActivity();
        startActivity(intent);
        finish();		
	}
	
	public void setPreferences()
	{
	}

	/**
	 * Returns the Intent that starts BaseActivity
	 */
	public Intent getRetroActivity()
	{
		return new Intent(this, BaseActivity.class);
	}

	private int getVersionCode()
	{
	   try
	   {
	      PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
	      return info.versionCode;
	   }
	   catch (PackageManager.NameNotFoundException e)
	   {
	      // An unknown package gives 0.
	      return 0;
	   }
	}

}
