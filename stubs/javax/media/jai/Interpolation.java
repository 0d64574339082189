/*
 * Stand-in for Java Advanced Imaging's javax.media.jai.Interpolation (JAI is not served by any
 * registry here): names how pixels are sampled; the code asks only for nearest-neighbour sampling.
 */
package javax.media.jai;

import java.awt.RenderingHints;

public class Interpolation {
	public static final int INTERP_NEAREST = 0;

	private final int type;

	private Interpolation(int type) {
		this.type = type;
	}

	public static Interpolation getInstance(int type) {
		return new Interpolation(type);
	}

	/**
	 * Nearest-neighbour for every type, unlike JAI.
	 */
	Object renderingHint() {
		return RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
	}
}
