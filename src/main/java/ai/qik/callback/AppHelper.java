/*
 * Bundles small helpers for the rest of the app: a static check that asks for camera and storage
 * access, a static PNG encoder for bitmaps, a network check that uses the Context given to the
 * constructor, and getters that read a JSONObject without throwing. Each getter first asks hasKey,
 * so a missing key or a JSON null gives that getter's default. Any exception from the read, such
 * as a value of the wrong type, gives the same default.
 */
package ai.qik.callback;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppHelper implements WebComponent{

	Context context;

    public AppHelper(Context con){
        context = con;
    }
	
	/**
	 * Returns true only when camera and read-storage access are both granted. Otherwise it asks
	 * for the missing ones and returns false at once. The user's answer comes later to the
	 * activity's permission result callback under request code 101. Write access is asked together
	 * with read access whenever read access is missing, but is never checked on its own.
	 */
	public static boolean checkPermissions(Activity a){
		
		final int storageCheck = ContextCompat.checkSelfPermission(
    			a, Manifest.permission.READ_EXTERNAL_STORAGE);
		
		final int cameraPermissionCheck = ContextCompat.checkSelfPermission(
    			a, Manifest.permission.CAMERA);
    	
		List<String> permissionsNeeded = new ArrayList<String>();
    	
    	if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED)
    		permissionsNeeded.add(Manifest.permission.CAMERA);
    	
    	if (storageCheck != PackageManager.PERMISSION_GRANTED) {
    		permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    		permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    	}
    	
    	if (!permissionsNeeded.isEmpty()){
    		ActivityCompat.requestPermissions(
        			a, 
        			permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    101);
    		
    		return false;
    	}
    	
    	return true;
	}

	/**
	 * PNG is lossless, so the quality value 80 has no effect; the array holds the whole encoded
	 * image.
	 */
	public static byte[] toPngBytes(Bitmap bmp){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 80, baos);

		return baos.toByteArray();
	}

	private boolean hasKey(String key, JSONObject o)
	{
		// True only when the key exists and its value is not JSON null.
		return o.has(key) && !o.isNull(key);
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetworkInfo == null) {
			return false;
		}

		NetworkInfo.State state = activeNetworkInfo.getState();

		// A network that is still connecting counts as available, so a caller may start a request
		// before the link is up.
		return (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING);
	}

	public String optString(String key , JSONObject o){
		try{
			return this.hasKey(key,o)?o.getString(key):"";
		}catch (Exception exception){
			return "";
		}
	}

	public int optInt(String key , JSONObject o){
		try{
			return this.hasKey(key,o)?o.getInt(key):0;
		}catch (Exception exception){
			return 0;
		}
	}

	public String optLabel(String key , JSONObject o){
		try{
			// Unlike optString, a missing or unreadable value yields the text "No Lable" rather
			// than an empty string.
			return this.hasKey(key,o)?o.getString(key):"No Lable";
		}catch (Exception exception){
			return "No Lable";
		}
	}

	public JSONArray optJsonArray(String key , JSONObject o){
		try{
			// Callers must check for null, which stands for a missing key, a JSON null or a value
			// that is not an array.
			return this.hasKey(key,o)?o.getJSONArray(key):null;
		}catch (Exception exception){
			return null;
		}
	}

	public boolean optBoolean(String key , JSONObject o){
		try{
			return this.hasKey(key,o)?o.getBoolean(key):false;
		}catch (Exception exception){
			return false;
		}
	}
}
