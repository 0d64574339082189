/*
 * Declares an animated surface whose subclasses step and reset frames for a given width and
 * height.
 */
package veltevan.job;

public abstract class AnimatingSurface extends Surface
{
  public Thread thread = null;

  public abstract void step(int width, int height);
  public abstract void reset(int width, int height);
}
