/*
 * Reads a text file from the app's assets into a string using a named character encoding. On an
 * IOException it logs the error and returns an empty string instead.
 */
package com.dorletec.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class ReadData {
	static Context context;
	
	
	public static void setContext(Context c){
		context=c;
	}
	/**
	 * The context parameter shadows the static field, so setContext has no effect on this method.
	 */
	public static String read(String name,Context context,String encode)
	  {
	    String res = "";
	    AssetManager assetManager = context.getAssets();
	    try 
	    {
	      InputStream inputStream = assetManager.open(name);
	      res = readTextFile(inputStream,encode);
	      inputStream.close();
	    } 
	    catch (IOException e) 
	    {
	      Log.e("tag", e.getMessage());
	    }
	    return res;
	  }
	  private static String readTextFile(InputStream inputStream,String encode) 
	  {
	    String result = "";
	      try {
	            // The buffer is sized from available() and filled by a single read call before
	            // decoding.
	            int size = inputStream.available();
	            byte[] buffer = new byte[size];
	            inputStream.read(buffer);
	            result = EncodingUtils.getString(buffer, encode);
	      } catch (IOException e) {
	          e.printStackTrace();
	      }
	    return result;
	}

}
