/*
 * Stores map tiles on disk in file pairs named by getTileFileNames. A .dat file holds appended
 * records, each a 4-byte big-endian length followed by the tile bytes, and a .idx file holds
 * 128x128 big-endian 4-byte offsets into that .dat file. putTile appends a record and then writes
 * its offset into the slot given by computeIndex. getTile reads that offset, then the length and
 * the bytes, and hands them to the decoder set by setDecoder. The constructor chooses cachePath,
 * and the static helpers handle byte order and deleting files.
 */
package map.tile.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public final class TileCache {
	public Context context;
	public String cachePath;
	public BitmapManager decoder;

	/**
	 * Assembles a little-endian int with src[0] as the lowest byte, and the masks strip sign
	 * extension from byte promotion. For example, {0x2C, 0x01, 0, 0} gives 300 and four 0xFF bytes
	 * give -1.
	 */
	public static int bytesToInt(byte[] src) {
		int value;
		value = src[0] & 0xFF | src[1] << 8 & 0xFF00 | src[2] << 16 & 0xFF0000 | src[3] << 24 & 0xFF000000;
		return value;
	}

	// Position of a tile inside the 128x128 offset table of an index file.
	public static int computeIndex(int tileX, int tileY) {
		// Java's % keeps the sign, so a negative coordinate can yield a negative index, which both
		// callers reject. Tile (130, 5) maps to 2*128+5 = 261, which is byte offset 1044 in the
		// index file.
		tileX %= 128;
		tileY %= 128;
		return tileX * 128 + tileY;
	}

	/**
	 * Swaps bytes in place between the little-endian order of intToBytes/bytesToInt and the
	 * big-endian order kept on disk. Null and arrays of any other length are left alone.
	 */
	public static void reverseBytes(byte[] bytes) {
		if (bytes != null && bytes.length == 4) {
			byte tmp = bytes[0];
			bytes[0] = bytes[3];
			bytes[3] = tmp;
			tmp = bytes[1];
			bytes[1] = bytes[2];
			bytes[2] = tmp;
		}
	}

	/**
	 * Sets cachePath to the app files dir when nameLocal is true. Otherwise it uses styleSheet.tag
	 * if that directory exists or can be created, then the external cache dir plus uniqueName when
	 * storage is mounted, and the files dir as the last fallback. A null styleSheet keeps the
	 * default path and skips saving it.
	 */
	public TileCache(Context context, boolean nameLocal, Layer styleSheet) {
		this.decoder = null;
		this.cachePath = "/sdcard/Amap/RMap";
		this.context = context;
		if (styleSheet == null) {
			return;
		}
		if (nameLocal) {
			cachePath = context.getFilesDir().getPath();
		} else {
			boolean flag = false;
			if (styleSheet.tag != null && !styleSheet.tag.equals("")) {
				File file = new File(styleSheet.tag);
				if (!file.exists()) {
					flag = file.mkdirs();
				} else {
					flag = true;
				}
				// This is assigned even if mkdirs failed, and the fallback below then overwrites
				// it because flag is still false.
				cachePath = styleSheet.tag;
			}
			if (!flag) {
				if (!Environment.getExternalStorageState().equals("mounted")) {
					cachePath = context.getFilesDir().getPath();
				} else {
					File file1 = new File(MapUtil.getCacheDirectory(context), styleSheet.uniqueName);
					if (!file1.exists()) {
						file1.mkdir();
					}
					cachePath = file1.toString() + "/";
				}
			}
		}
		// Saves the chosen directory under cache_path.
		PrefsStore.getInstance();
		PrefsStore.putString("cache_path", cachePath);
	}

	/**
	 * Returns the decoder's setBitmapData result, or -1 on a miss, an out-of-range length, a
	 * missing decoder or any error.
	 */
	public final int getTile(TileKey tileKey) {
		int ret = -1;
		try {
			String[] cacheFilePath = getTileFileNames(tileKey, true);
			String indexFile = cacheFilePath[0];
			String dataFile = cacheFilePath[1];
			if (indexFile.equals("") || Arrays.equals(cacheFilePath, new String[2])) {
				return ret;
			}
			File indexFileFile = new File(indexFile);
			if (!indexFileFile.exists()) {
				return ret;
			}
			int indexInIndex = computeIndex(tileKey.tileX, tileKey.tileY);
			if (indexInIndex < 0) {
				return ret;
			}
			RandomAccessFile index = null;
			try {
				index = new RandomAccessFile(indexFileFile, "r");
			} catch (FileNotFoundException e) {
				MapUtil.logError(e, "CachManager", "getTileFromCach");
			}
			if (index == null) {
				return ret;
			}
			try {
				index.seek(indexInIndex * 4);
			} catch (IOException eio) {
				MapUtil.logError(eio, "CachManager", "getTileFromCach");
			}
			byte[] dataLocByte = new byte[4];
			try {
				index.read(dataLocByte, 0, dataLocByte.length);
			} catch (IOException eio) {
				MapUtil.logError(eio, "CachManager", "getTileFromCach");
			}
			reverseBytes(dataLocByte);
			int dataLoc = bytesToInt(dataLocByte);
			try {
				index.close();
			} catch (Throwable e) {
				MapUtil.logError(e, "CachManager", "getTileFromCach");
			}
			// A slot that was never written still holds the -1 fill from putTile, so it reads back
			// as -1 and counts as a miss.
			if (dataLoc < 0) {
				return ret;
			}
			File dataFileFile = new File(dataFile);
			if (!dataFileFile.exists()) {
				return ret;
			}
			RandomAccessFile rand = null;
			try {
				rand = new RandomAccessFile(dataFileFile, "r");
			} catch (FileNotFoundException e) {
				MapUtil.logError(e, "CachManager", "getTileFromCach");
			}
			if (rand == null) {
				return ret;
			}
			try {
				rand.seek(dataLoc);
			} catch (IOException e1) {
				MapUtil.logError(e1, "CachManager", "getTileFromCach");
			}
			try {
				rand.read(dataLocByte, 0, dataLocByte.length);
			} catch (IOException e) {
				MapUtil.logError(e, "CachManager", "getTileFromCach");
			}
			reverseBytes(dataLocByte);
			int length = bytesToInt(dataLocByte);
			// The length is bounded before the array is allocated, so an offset that points at
			// tile bytes instead of a length cannot cause a huge allocation.
			if (length <= 0 || length > 204800) {
				try {
					rand.close();
				} catch (IOException e) {
					MapUtil.logError(e, "CachManager", "getTileFromCach");
				}
				return -1;
			}
			byte[] data = null;
			try {
				data = new byte[length];
				rand.read(data, 0, length);
			} catch (Throwable e) {
				MapUtil.logError(e, "CachManager", "getTileFromCach");
			}
			try {
				rand.close();
			} catch (IOException e) {
				MapUtil.logError(e, "CachManager", "getTileFromCach");
			}
			// Without setDecoder no bitmap is produced, so the bytes just read are discarded and
			// -1 is returned.
			if (decoder == null) {
				return ret;
			}
			return this.decoder.setBitmapData(data, null, true, tileKey.getKey());
		} catch (Throwable ea) {
			MapUtil.logError(ea, "CachManager", "getTileFromCach");
		}
		return ret;
	}

	public final void setDecoder(BitmapManager decoder) {
		this.decoder = decoder;
	}

	/**
	 * Splits the value little-endian, lowest byte first, so 300 becomes {0x2C, 0x01, 0, 0}.
	 * putTile reverses the array before writing it.
	 */
	public static byte[] intToBytes(int value) {
		byte[] src = new byte[4];
		src[0] = (byte) (value & 0xFF);
		src[1] = (byte) ((value & 0xFF00) >> 8);
		src[2] = (byte) ((value & 0xFF0000) >> 16);
		src[3] = (byte) ((value & 0xFF000000) >> 24);
		return src;
	}

	/**
	 * The index is written only after the data record succeeds, so a failed append returns false
	 * and leaves the slot untouched. synchronized serializes callers on this instance, so two
	 * appends cannot take the same end-of-file offset.
	 */
	public final synchronized boolean putTile(byte[] data, TileKey tileKey) {
		try {
			if (data == null) {
				return false;
			}
			int length = data.length;
			if (length <= 0) {
				return false;
			}
			String[] cacheFilePath = getTileFileNames(tileKey, false);
			String indexFile = cacheFilePath[0];
			String dataFile = cacheFilePath[1];
			if (indexFile.equals("") || Arrays.equals(cacheFilePath, new String[2])) {
				return false;
			}
			File dataFileFile = new File(dataFile);
			if (!dataFileFile.exists()) {
				boolean flag = false;
				try {
					flag = dataFileFile.createNewFile();
				} catch (Throwable e) {
					MapUtil.logError(e, "CachManager", "addDataToCach");
				}
				if (!flag) {
					return false;
				}
			}
			RandomAccessFile rand = null;
			try {
				// "rws" mode makes each write reach the storage device before the call returns.
				rand = new RandomAccessFile(dataFileFile, "rws");
			} catch (Throwable e) {
				MapUtil.logError(e, "CachManager", "addDataToCach");
			}
			if (rand == null) {
				return false;
			}
			// Data records are appended as a 4-byte length followed by the tile bytes.
			byte[] lengByte = intToBytes(length);
			reverseBytes(lengByte);
			boolean failed = false;
			long currentPointerLoc = 0;
			try {
				// A record starts at the current end of the file. With an empty file, a 300-byte
				// tile lands at offset 0 and takes 304 bytes, so the next record starts at 304.
				currentPointerLoc = rand.length();
			} catch (Throwable e) {
				failed = true;
				MapUtil.logError(e, "CachManager", "addDataToCach");
			}
			try {
				rand.seek(currentPointerLoc);
			} catch (Throwable e) {
				failed = true;
				MapUtil.logError(e, "CachManager", "addDataToCach");
			}
			try {
				rand.write(lengByte);
			} catch (Throwable e) {
				failed = true;
				MapUtil.logError(e, "CachManager", "addDataToCach");
			}
			try {
				rand.write(data);
			} catch (Throwable e) {
				failed = true;
				MapUtil.logError(e, "CachManager", "addDataToCach");
			}
			try {
				rand.close();
			} catch (Throwable e) {
				MapUtil.logError(e, "CachManager", "addDataToCach");
			}
			if (failed) {
				return false;
			}
			RandomAccessFile index = null;
			File indexFileFile = new File(indexFile);
			if (!indexFileFile.exists()) {
				boolean flag = false;
				try {
					flag = indexFileFile.createNewFile();
				} catch (IOException ex) {
					MapUtil.logError(ex, "CachManager", "addDataToCach");
				}
				if (!flag) {
					return false;
				}
			}
			try {
				index = new RandomAccessFile(indexFileFile, "rws");
			} catch (Throwable e) {
				MapUtil.logError(e, "CachManager", "addDataToCach");
			}
			if (index == null) {
				return false;
			}
			long indexLength = 0;
			try {
				indexLength = index.length();
			} catch (Throwable e) {
				failed = true;
				MapUtil.logError(e, "CachManager", "addDataToCach");
			}
			if (!failed && indexLength == 0L) {
				// A new index file starts with every offset set to -1.
				try {
					byte[] empty = new byte[65536];
					Arrays.fill(empty, (byte) -1);
					index.write(empty);
				} catch (Throwable e) {
					failed = true;
					MapUtil.logError(e, "CachManager", "addDataToCach");
				}
			}
			int indexInIndex = computeIndex(tileKey.tileX, tileKey.tileY);
			if (indexInIndex < 0) {
				try {
					index.close();
				} catch (Throwable e) {
					MapUtil.logError(e, "CachManager", "addDataToCach");
				}
				return false;
			}
			try {
				index.seek(indexInIndex * 4);
			} catch (Throwable e) {
				failed = true;
				MapUtil.logError(e, "CachManager", "addDataToCach");
			}
			// Offsets are stored as int. Storing a tile again appends a new record and repoints
			// the slot, while the older bytes stay in the data file.
			byte[] locByte = intToBytes((int) currentPointerLoc);
			reverseBytes(locByte);
			try {
				index.write(locByte);
			} catch (Throwable e) {
				failed = true;
				MapUtil.logError(e, "CachManager", "addDataToCach");
			}
			try {
				index.close();
			} catch (Throwable e) {
				MapUtil.logError(e, "CachManager", "addDataToCach");
			}
			if (failed) {
				return false;
			}
		} catch (Throwable e) {
			MapUtil.logError(e, "CachManager", "addDataToCach");
			return false;
		}
		return true;
	}

	/**
	 * Builds cachePath/zoom/(tileX/1280)/(tileY/1280)/key plus .idx or .dat, so zoom 12 with tile
	 * (3000, 500) goes under /12/2/0/. It creates the directory only when useOnlyExisting is
	 * false, and if an error occurs the entries stay null.
	 */
	public final String[] getTileFileNames(TileKey tileKey, boolean useOnlyExisting) {
		int tileX = tileKey.tileX / 128;
		int tileY = tileKey.tileY / 128;
		final int DIR_TILTE_SIZE = 10;
		tileX /= DIR_TILTE_SIZE;
		tileY /= DIR_TILTE_SIZE;
		String[] fileNames = new String[2];
		try {
			StringBuilder namebuffer = new StringBuilder();
			namebuffer.append(cachePath).append("/").append(tileKey.zoom).append("/").append(tileX).append("/")
					.append(tileY).append("/");
			if (!useOnlyExisting) {
				File file = new File(namebuffer.toString());
				if (!file.exists()) {
					file.mkdirs();
				}
			}
			namebuffer.append(tileKey.getKey());
			fileNames[0] = namebuffer.toString() + ".idx";
			fileNames[1] = namebuffer.toString() + ".dat";
		} catch (Throwable e) {
			MapUtil.logError(e, "CachManager", "getCachFileName");
		}
		return fileNames;
	}

	/**
	 * Returns true when filePath named an existing regular file and deletion was requested.
	 * Directories and missing paths give false.
	 */
	public static boolean deleteFile(String filePath) {
		boolean flag = false;
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			file.delete();
			flag = true;
		}
		return flag;
	}

	/**
	 * Deletes children depth-first and stops at the first failure. The directory itself is removed
	 * last because File.delete removes only empty directories. Missing paths and non-directories
	 * give false.
	 */
	public static boolean deleteDirectory(String filePath) {
		boolean flag = false;
		if (!filePath.endsWith(File.separator))
			filePath = filePath + File.separator;
		File dirFile = new File(filePath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		flag = true;
		File files[] = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}

		if (!flag)
			return false;
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

}
