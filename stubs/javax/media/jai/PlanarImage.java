/*
 * Stand-in for Java Advanced Imaging's javax.media.jai.PlanarImage (JAI is not served by any
 * registry here): the image of an operation, computed when it is first asked for (as JAI renders
 * lazily), handed back as a BufferedImage.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.util.function.Supplier;

public class PlanarImage {
	private Supplier<BufferedImage> operation;
	private BufferedImage image;

	PlanarImage(Supplier<BufferedImage> operation) {
		this.operation = operation;
	}

	public synchronized BufferedImage getAsBufferedImage() {
		if (image == null) {
			image = operation.get();
			operation = null;
		}
		return image;
	}

	public ColorModel getColorModel() {
		return getAsBufferedImage().getColorModel();
	}
}
