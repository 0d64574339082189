/*
 * Stand-in for Java Advanced Imaging's javax.media.jai.JAI (JAI is not served by any registry here):
 * carries out the three operations the code asks for, with Java2D, when their result is first asked
 * for (as JAI renders lazily):
 *  "Rotate"         source image; parameters x origin, y origin, angle in radians, Interpolation;
 *                   the result covers the rotated image's bounds.
 *  "MultiplyConst"  source image; optional parameter double[] constants (one a band, or one for all;
 *                   {1.0} when left out); each sample is multiplied and clamped to 0..255.
 *  "AddCollection"  source a Collection of images; the samples are added and clamped to 0..255.
 */
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JAI {

	public static RenderedOp create(String operation, ParameterBlock pb) {
		return create(operation, pb, null);
	}

	/** The sources and parameters are taken now; the result is computed when it is first asked for. */
	public static RenderedOp create(String operation, ParameterBlock pb, RenderingHints hints) {
		// The hints are ignored in this stub, while JAI applies them.
		final Object source = pb.getSource(0);
		if ("Rotate".equalsIgnoreCase(operation)) {
			final float x = pb.getFloatParameter(0), y = pb.getFloatParameter(1), angle = pb.getFloatParameter(2);
			final Object hint = ((Interpolation) pb.getObjectParameter(3)).renderingHint();
			return new RenderedOp(() -> rotate(image(source), x, y, angle, hint));
		}
		if ("MultiplyConst".equalsIgnoreCase(operation)) {
			final double[] constants = pb.getNumParameters() > 0 ? (double[]) pb.getObjectParameter(0) : new double[] { 1.0 };
			return new RenderedOp(() -> multiply(image(source), constants));
		}
		if ("AddCollection".equalsIgnoreCase(operation)) {
			final List<Object> sources = new ArrayList<Object>((Collection<?>) source);
			return new RenderedOp(() -> {
				List<BufferedImage> images = new ArrayList<BufferedImage>();
				for (Object o : sources)
					images.add(image(o));
				return add(images);
			});
		}
		throw new IllegalArgumentException("JAI: operation not supported: " + operation);
	}

	private static BufferedImage image(Object source) {
		if (source instanceof PlanarImage)
			return ((PlanarImage) source).getAsBufferedImage();
		if (source instanceof BufferedImage)
			return (BufferedImage) source;
		RenderedImage r = (RenderedImage) source;
		BufferedImage b = new BufferedImage(r.getWidth(), r.getHeight(), BufferedImage.TYPE_INT_ARGB);
		b.createGraphics().drawRenderedImage(r, new AffineTransform());
		return b;
	}

	private static BufferedImage rotate(BufferedImage src, float x, float y, float angle, Object hint) {
		AffineTransform at = AffineTransform.getRotateInstance(angle, x, y);
		Rectangle2D bounds = at.createTransformedShape(new Rectangle2D.Float(0, 0, src.getWidth(), src.getHeight())).getBounds2D();
		int w = (int) Math.round(bounds.getWidth()), h = (int) Math.round(bounds.getHeight());
		BufferedImage dst = new BufferedImage(Math.max(w, 1), Math.max(h, 1), src.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : src.getType());
		// The result is shifted to start at 0,0; JAI keeps the rotated bounds' own origin.
		AffineTransform place = AffineTransform.getTranslateInstance(-bounds.getX(), -bounds.getY());
		place.concatenate(at);
		Graphics2D g = dst.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
		g.drawImage(src, place, null);
		g.dispose();
		return dst;
	}

	private static BufferedImage copy(BufferedImage src) {
		return new BufferedImage(src.getColorModel(), src.copyData(null), src.isAlphaPremultiplied(), null);
	}

	private static BufferedImage multiply(BufferedImage src, double[] constants) {
		BufferedImage dst = copy(src);
		WritableRaster r = dst.getRaster();
		int bands = r.getNumBands();
		for (int b = 0; b < bands; b++) {
			double c = constants[Math.min(b, constants.length - 1)];
			for (int yy = 0; yy < r.getHeight(); yy++)
				for (int xx = 0; xx < r.getWidth(); xx++)
					r.setSample(xx, yy, b, clamp(r.getSample(xx, yy, b) * c));
		}
		return dst;
	}

	private static BufferedImage add(List<BufferedImage> images) {
		BufferedImage dst = copy(images.get(0));
		WritableRaster r = dst.getRaster();
		for (int i = 1; i < images.size(); i++) {
			WritableRaster s = images.get(i).getRaster();
			int bands = Math.min(r.getNumBands(), s.getNumBands());
			int w = Math.min(r.getWidth(), s.getWidth()), h = Math.min(r.getHeight(), s.getHeight());
			for (int b = 0; b < bands; b++)
				for (int yy = 0; yy < h; yy++)
					for (int xx = 0; xx < w; xx++)
						r.setSample(xx, yy, b, clamp(r.getSample(xx, yy, b) + s.getSample(xx, yy, b)));
		}
		return dst;
	}

	/**
	 * Clamps to 0..255 for every sample type, while JAI clamps to the range of the image's data
	 * type.
	 */
	private static int clamp(double v) {
		return (int) Math.max(0, Math.min(255, Math.round(v)));
	}
}
