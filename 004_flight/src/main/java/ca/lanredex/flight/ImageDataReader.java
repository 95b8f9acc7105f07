/*
 * Fills a sprite from a reader: it reads an image resource with its type byte, copies its size,
 * then builds the image from the resource data and the byte array that follows.
 */
package ca.lanredex.flight;

public final class ImageDataReader extends ImageSprite {

	public void load(ObjectReader reader) {
		ImageResource resource = (ImageResource) reader.readObject(ObjectReader.TYPE_IMAGE_RESOURCE, true, false);

		this.width = resource.width;
		this.height = resource.height;

		ByteHolder data = (ByteHolder) reader.readObject(ObjectReader.TYPE_BYTE_ARRAY, false, false);
		this.buildImage(resource.data, data.data);

		this.data = null;
	}
}
