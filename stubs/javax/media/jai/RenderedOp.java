/*
 * Stand-in for Java Advanced Imaging's javax.media.jai.RenderedOp (JAI is not served by any
 * registry here): the result of JAI.create.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.util.function.Supplier;

public class RenderedOp extends PlanarImage {
	RenderedOp(Supplier<BufferedImage> operation) {
		super(operation);
	}
}
