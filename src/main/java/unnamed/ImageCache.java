/*
 * Keeps loaded images in one static table keyed by resource path, loading each path through
 * GameCanvas.loadImage on its first request.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache
{
	public static Hashtable cache = new Hashtable();

	public static Image getImage(String resourcePath)
	{
		Image image;

		// Paths are stored with a leading slash, so "a.png" and "/a.png" share one entry.
		if (resourcePath.charAt(0) != '/')
		{
			resourcePath = "/" + resourcePath;
		}

		if ( (image = (Image)cache.get(resourcePath)) == null)
		{
			ImageCache.loadImage(resourcePath);

			System.out.println("getImageEx:" + resourcePath);

		}

		return (Image)cache.get(resourcePath);
	}

	private static void loadImage(String resourcePath)
	{
		if (!cache.containsKey(resourcePath))
		{
			Image image = GameCanvas.loadImage(resourcePath);
			cache.put(resourcePath, image);

			System.out.println("putting " + resourcePath + ":" + image);
		}
	}

	public static void removeImage(String resourcePath)
	{
		if (cache.containsKey(resourcePath))
		{
			cache.remove(resourcePath);
		}
		else if (resourcePath.charAt(0) != '/')
		{
			cache.remove("/" + resourcePath);
		}
	}

	public static void clearCache()
	{
		cache.clear();
	}

}
