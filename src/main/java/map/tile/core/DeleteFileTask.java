/*
 * Runnable that removes a path from disk when run: an existing regular file goes through
 * TileCache.deleteFile, anything else through TileCache.deleteDirectory, and errors are printed
 * rather than thrown.
 */
package map.tile.core;

import java.io.File;

public final class DeleteFileTask implements Runnable{
	private final String path;

	public DeleteFileTask(String path)
	{
		this.path = path;
	}
	@Override
	public final void run() {
		try
		{
			String path = this.path;
			File file = new File(path);
			if (file.exists()) {
				if (file.isFile()) {
					TileCache.deleteFile(path);
				} else {
					TileCache.deleteDirectory(path);
				}
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
