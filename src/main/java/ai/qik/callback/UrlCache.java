/*
 * A disk-backed cache for WebView responses. put registers a URL with a file name, MIME type,
 * encoding and maximum age in an in-memory map, and getResponse serves the registered file from
 * the app's files directory, downloading it first when it is absent. Only URLs put into this
 * instance are served, since the map starts empty while files in the directory outlive it. A URL
 * that was never put always gives null.
 */
package ai.qik.callback;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UrlCache
{
    private static String TAG = "UrlCache";
    protected Map<String, CacheEntry> entries;
    protected Activity activity = null;
    protected File cacheDir = null;

    public UrlCache(Activity activity)
    {
    	this.entries = new HashMap<String, CacheEntry>();
    	this.activity = activity;
    	cacheDir = this.activity.getFilesDir();
    }
    
    /**
     * Copies the URL's body byte by byte into a private file named by entry.fileName, overwriting
     * any file of that name. openFileOutput writes to the same files directory that cacheDir
     * points to, which is how getResponse finds the file.
     */
    private void download(String url, CacheEntry entry, File outputDir) throws IOException
    {
    	try (InputStream in = new URL(url).openConnection().getInputStream();
    	     FileOutputStream out = activity.openFileOutput(entry.fileName, Context.MODE_PRIVATE))
    	{
        while(true)
        {
    		int read = in.read();
    		
    		if (read != -1){
    			out.write(read);
    		}else{
    			break;
    		}
        }
    	}
    }

	// WebView asks from several threads at once: one at a time reads the map and writes a file.
	public synchronized WebResourceResponse getResponse(String url)
	{
		// Get the details about the cached entry
		
		CacheEntry entry = entries.get(url);
        
		if (entry == null)
            return null;
       
        File cachedFile = new File(cacheDir.getPath() + File.separator + entry.fileName);
        
        if (cachedFile.exists())
        {
        	// A file older than maxAge is deleted and the call repeats, and the repeat now takes
        	// the download branch. With 86400000 ms, a file last modified 25 hours ago is fetched
        	// again.
        	if ((System.currentTimeMillis()-cachedFile.lastModified()) > entry.maxAge){
        		cachedFile.delete();
        		return getResponse(url);
        	}
        	
        	try
        	{
	        	return new WebResourceResponse(entry.mimeType, entry.encoding, new FileInputStream(cachedFile));
        	}
        	catch(FileNotFoundException e)
        	{
        		Log.e(TAG, "********** Error loading cached file: " + cachedFile.getPath() + " : " + e.getMessage() + ", " + e);
        	}
        }
        else
        {
	        	try
	        	{
	        		download(url, entry, cachedFile);
	        		
	        		// After a successful download, the call repeats and finds a fresh file to
	        		// stream. Java monitors are reentrant, so the recursive call keeps the lock.
	        		return getResponse(url);
	        		
	        	}
	        	catch(Exception e)
	        	{
	        		Log.e(TAG, "********** Error reading file over network: " + cachedFile.getPath() + ", " + e);
	        	}	   
        }
        
	   // Null tells the WebView to load the URL over the network itself.
	   return null;
	}
	
	public synchronized void put(String url, String filename, String mimeType, String encoding, long maxAge)
	{
		// A second put for the same URL keeps the first entry and ignores the new values.
		if (!entries.containsKey(url))
		{
			CacheEntry entry = new CacheEntry(url, filename, mimeType, encoding, maxAge);
			entries.put(url, entry);
		}
	}
	
	private static class CacheEntry
	{
		public String url;
		public String fileName;
		public String mimeType;
		public String encoding;
		public long   maxAge;
		
		private CacheEntry(String url, String fileName, String mimeType, String encoding, long maxAge)
		{
			this.url = url;
			this.fileName  = fileName;
			this.mimeType  = mimeType;
			this.encoding  = encoding;
			this.maxAge = maxAge;
		}
	}
}
