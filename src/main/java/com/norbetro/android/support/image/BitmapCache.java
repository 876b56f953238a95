package com.norbetro.android.support.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.norbetro.android.support.cache.BitmapLruCache;
import com.jakewharton.disklrucache.DiskLruCache;
import com.norbetro.android.util.AppUtils;
import com.norbetro.android.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Volley image cache with two levels: a memory LRU checked first, then a disk LRU. Both are keyed
 * by the MD5 hex of the request key.
 */
public class BitmapCache implements ImageLoader.ImageCache {
	
	/**
	 * the instance of disk cache
	 */
	private DiskLruCache diskCache;
	/**
	 * the instance of memory cache
	 */
	private LruCache<String, Bitmap> memoryCache;
	
	/**
	 * Created lazily by getInstance, so the first caller's context decides the disk directory.
	 */
	static BitmapCache instance;
	
	/**
	 *  maximum disk cache size
	 */
	public static final int MAX_DISK_CACHE_SIZE = 32 * 1024 * 1024;
	/**
	 * the format in which the picture is saved in
	 */
	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	
	/**
	 * the picture quality percent
	 */
	private int quality = 70;

	/**
	 *  the directory name who the picture will save in
	 */
	private static final String DISK_CACHE_DIR = "Image";

	/**
	 * the version of app
	 */
	private static final int APP_VERSION = 1;
	
	/**
	 * the value count of each key
	 */
	private static final int VALUE_COUNT = 1;
	
	/**
	 * the buffer size of IO buffer stream
	 */
	private static int bufferSize = 8192;

	public BitmapCache(Context context) {
		initCaches(context);
	}
	

	/**
	 * get the instance of class
	 * @param context
	 * @return BitmapCache 
	 */
	public static BitmapCache getInstance(Context context){
		if (instance==null) {
			instance = new BitmapCache(context);
		}
		return instance;
	}
	
	/**
	 * initiate the cache
	 * @param context
	 */
	private void initCaches(Context context) {
		if (memoryCache == null) {
			memoryCache = new BitmapLruCache();
		}
		if (diskCache == null) {
			File diskCacheDir = getDiskCacheDir(context);
			try {
				// If opening fails, diskCache stays null. Disk access in getBitmap and writeBitmap
				// then throws NullPointerException, which both catch and log.
				diskCache = DiskLruCache.open(diskCacheDir, APP_VERSION, VALUE_COUNT,
						MAX_DISK_CACHE_SIZE);
			} catch (IOException e) {
				e.printStackTrace();
				//disk cache create failure
				LogUtils.debug("bitmap cache", "IO error = "+e.getMessage());
			}
		}
	}

	/**
	 * get memory cache
	 * @param context
	 * @return
	 */
	public LruCache getMemoryCache(Context context) {
		if (memoryCache == null) {
			initCaches(context);
		}
		return memoryCache;
	}

	/**
	 * get disk cache
	 * @param context
	 * @return
	 */
	public DiskLruCache getDiskCache(Context context) {
		if (diskCache == null) {
			initCaches(context);
		}
		return diskCache;
	}

	
	/**
	 *  get bitmap from memory or disk cache by the cache key
	 *  @param key
	 */
	@Override
	public Bitmap getBitmap(String key) {
		Bitmap bitmap = null;
		// Memory and disk use the same hashed key, so one entry written by writeBitmap can be
		// found at either level.
		String cacheKey = hashKeyForDisk(key);
		if (memoryCache != null) {
			// get bitmap from memory
			bitmap = memoryCache.get(cacheKey);
			if (bitmap != null) {
				return bitmap;
			}
		} else {
			// Recreated here so that a disk hit below can be copied into memory.
			memoryCache = new BitmapLruCache();
		}
		DiskLruCache.Snapshot snapShot = null;
		try {
			// get bitmap from disk cache
			snapShot = diskCache.get(cacheKey);
			if (snapShot == null) {
				return null;
			}
			// Index 0, because each entry holds VALUE_COUNT = 1 value.
			InputStream in = snapShot.getInputStream(0);
			if (in != null) {
				bitmap = BitmapFactory.decodeStream(new BufferedInputStream(
						in, bufferSize));
				memoryCache.put(cacheKey, bitmap);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
			LogUtils.debug("bitmap cache", "disklrucache is null");
		}
		finally{
			// Runs on every path after get succeeds and releases the snapshot's streams.
			if (snapShot!=null) {
				snapShot.close();
			}
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String key, Bitmap value) {
		// Bitmaps put by Volley always go to disk as well as memory.
		writeBitmap(key, value, true);
	}
	
	/**
	 * write bitmap into the cache by the key
	 * @param key
	 * @param bitmap
	 * @param isDisk
	 */
	public void writeBitmap(String key, Bitmap bitmap, boolean isDisk) {
		String cacheKey = hashKeyForDisk(key);
		if (memoryCache == null) {
			memoryCache = new BitmapLruCache();
		}
		// The memory copy is stored before any disk attempt and stays even if the disk write
		// fails.
		memoryCache.put(cacheKey, bitmap);

		//if the bitmap need not be saved to disk, the memory cache is enough
		if (!isDisk) {
			return;
		}
		DiskLruCache.Editor editor = null;
		try {
			editor = diskCache.edit(cacheKey);
			// With no editor the disk write is skipped and only the memory copy is kept.
			if (editor == null) {
				return;
			}
			// Commits only if compress reports success; otherwise the edit is aborted.
			if (writeToDisk(bitmap, editor)) {
				diskCache.flush();
				editor.commit();
			} else {
				editor.abort();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			LogUtils.debug("bitmap cache", "disklrucache is null");
		} catch (IOException e) {
			// On an IO failure the edit is aborted; an error from abort itself is ignored.
			try {
				if (editor != null) {
					editor.abort();
				}
			} catch (IOException e1) {
			}
		}

	}

	/**
	 * Closes the stream even if compress throws. JPEG at quality 70 drops any alpha channel.
	 */
	private boolean writeToDisk(Bitmap bitmap, DiskLruCache.Editor editor)
			throws IOException, FileNotFoundException {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(editor.newOutputStream(0), bufferSize);
			// compress bitmap to output stream
			return bitmap.compress(compressFormat, quality, out);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * get the file object of disk cache in storage
	 * @param context
	 * @return
	 */
	public static File getDiskCacheDir(Context context) {
		return AppUtils.getCacheFile(context, DISK_CACHE_DIR);
	}

	/**
	 * get MD5 key according to the url of image suppose
	 * @param key
	 * @return
	 */
	public static String hashKeyForDisk(String key) {
		// MD5 gives a fixed 32-character hex name that is usable as a file name. Without MD5 the
		// fallback is the decimal String hashCode, and different keys can share it.
		String cacheKey;
		try {
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset.
			mDigest.update(key.getBytes());
			cacheKey = bytesToHex(mDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}
	
	/**
	 * convert the bytes to a hex string
	 * @param bytes
	 * @return
	 */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
        	// & 0xFF maps a negative byte to 0-255, so (byte) -1 becomes "ff". Single digits are
        	// zero-padded, so 0x0A becomes "0a".
        	String hex = Integer.toHexString((bytes[i] & 0xFF));
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }
}
