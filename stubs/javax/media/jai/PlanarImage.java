/*
 * Stand-in for Java Advanced Imaging's javax.media.jai.PlanarImage (JAI is not served by any
 * registry here): an image that an operation has computed, handed back as a BufferedImage.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public class PlanarImage {
	final BufferedImage image;

	PlanarImage(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getAsBufferedImage() {
		return image;
	}

	public ColorModel getColorModel() {
		return image.getColorModel();
	}
}
