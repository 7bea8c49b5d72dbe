// Replacement for the image-filter library cn.Ragnarok, which no registry serves: its one call that
// the app makes, changeStyle, with each style computed from the pixels.
package cn.Ragnarok;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

public class BitmapFilter {

	private static final double[] EDGES = { -1, -1, -1, -1, 8, -1, -1, -1, -1 };

	/**
	 * Returns a new bitmap of the same size: 1 grayscale, 2 relief, 3 average blur (radius), 4 oil
	 * painting (radius), 5 neon (r, g, b), 6 pixelate (block size), 7 old TV, 8 invert, 9 block,
	 * 10 aged photo, 11 sharpen, 12 light (centre x, centre y, radius), 13 lomo (radius), 14 HDR,
	 * 15 Gaussian blur (sigma), 16 soft glow (amount), 17 sketch, 18 motion blur (x step, y step),
	 * 19 Gotham. Any other style gives the input back.
	 */
	public static Bitmap changeStyle(Bitmap bitmap, int style, Object... options) {
		if (style < 1 || style > 19) {
			return bitmap;
		}
		double[] a = new double[options.length];
		for (int i = 0; i < a.length; i++) {
			a[i] = ((Number) options[i]).doubleValue();
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] p = new int[w * h];
		bitmap.getPixels(p, 0, w, 0, 0, w, h);
		// q is a filtered copy that some styles colour or blend with the pixels.
		int[] q = p;
		switch (style) {
		case 2:
			p = convolve(p, w, h, new double[] { -1, -1, 0, -1, 0, 1, 0, 1, 1 }, 128);
			break;
		case 3:
			p = convolve(p, w, h, blur((int) a[0], 0), 0);
			break;
		case 4:
			p = oilPaint(p, w, h, (int) a[0]);
			break;
		case 5:
		case 17:
			q = convolve(p, w, h, EDGES, 0);
			break;
		case 11:
			p = convolve(p, w, h, new double[] { 0, -1, 0, -1, 5, -1, 0, -1, 0 }, 0);
			break;
		case 14:
		case 16:
			q = convolve(p, w, h, blur(4, 2), 0);
			break;
		case 15:
			p = convolve(p, w, h, blur((int) Math.ceil(3 * a[0]), a[0]), 0);
			break;
		case 18:
			p = convolve(p, w, h, motion((int) a[0], (int) a[1]), 0);
			break;
		}
		Random random = new Random(style);
		int block = style == 6 ? (int) a[0] : 1;
		int[] out = new int[w * h];
		for (int i = 0; i < out.length; i++) {
			int x = i % w, y = i / w, c = p[y / block * block * w + x / block * block];
			double gray = gray(c), grain = random.nextInt(41) - 20;
			int rgb = 0;
			for (int shift = 16; shift >= 0; shift -= 8) {
				double v = c >> shift & 255, f = q[i] >> shift & 255;
				switch (style) {
				case 1:
				case 2:
					v = gray;
					break;
				case 5:
					v = gray(q[i]) * a[2 - shift / 8] / 255;
					break;
				case 7:
					v = gray * (y % 2 == 0 ? 1 : 0.7) + grain;
					break;
				case 8:
					v = 255 - v;
					break;
				case 9:
					v = gray < 128 ? 0 : 255;
					break;
				case 10:
					v = gray + 20 * (shift / 8 - 1);
					break;
				case 12:
					v += 150 * Math.max(0, 1 - Math.hypot(x - a[0], y - a[1]) / a[2]);
					break;
				case 13:
					v *= Math.max(0, 1 - 2 * Math.max(0, Math.hypot(x - w / 2.0, y - h / 2.0) - a[0]) / a[0]);
					break;
				case 14:
					v += v - f;
					break;
				case 16:
					v = 255 - (255 - v) * (255 - a[0] * f) / 255;
					break;
				case 17:
					v = 255 - gray(q[i]);
					break;
				case 19:
					v = 1.3 * (0.7 * gray + 0.3 * v - 128) + 128 + 15 * (1 - shift / 8);
					break;
				}
				rgb |= clamp(v) << shift;
			}
			out[i] = c & 0xFF000000 | rgb;
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}

	private static double gray(int color) {
		return 0.3 * Color.red(color) + 0.59 * Color.green(color) + 0.11 * Color.blue(color);
	}

	private static int clamp(double value) {
		return (int) Math.max(0, Math.min(255, value));
	}

	private static int pixel(int[] p, int w, int h, int x, int y) {
		return p[Math.min(h - 1, Math.max(0, y)) * w + Math.min(w - 1, Math.max(0, x))];
	}

	/** A square kernel, read row by row, applied to each channel; the offset is added to each sum. */
	private static int[] convolve(int[] p, int w, int h, double[] kernel, double offset) {
		int n = (int) Math.sqrt(kernel.length), half = n / 2;
		int[] out = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			int rgb = 0;
			for (int shift = 16; shift >= 0; shift -= 8) {
				double v = offset;
				for (int k = 0; k < kernel.length; k++) {
					if (kernel[k] != 0) {
						v += kernel[k] * (pixel(p, w, h, i % w + k % n - half, i / w + k / n - half) >> shift & 255);
					}
				}
				rgb |= clamp(v) << shift;
			}
			out[i] = p[i] & 0xFF000000 | rgb;
		}
		return out;
	}

	/** A normalised (2 radius + 1) square kernel: Gaussian for a positive sigma, else flat. */
	private static double[] blur(int radius, double sigma) {
		int n = 2 * radius + 1;
		double[] kernel = new double[n * n];
		double sum = 0;
		for (int k = 0; k < kernel.length; k++) {
			int dx = k % n - radius, dy = k / n - radius;
			kernel[k] = sigma > 0 ? Math.exp(-(dx * dx + dy * dy) / (2 * sigma * sigma)) : 1;
			sum += kernel[k];
		}
		for (int k = 0; k < kernel.length; k++) {
			kernel[k] /= sum;
		}
		return kernel;
	}

	/** Averages the pixels on the line from each pixel to the one (dx, dy) away. */
	private static double[] motion(int dx, int dy) {
		int steps = Math.max(1, Math.max(Math.abs(dx), Math.abs(dy))), n = 2 * steps + 1;
		double[] kernel = new double[n * n];
		for (int s = 0; s <= steps; s++) {
			kernel[(steps + Math.round((float) s * dy / steps)) * n + steps + Math.round((float) s * dx / steps)] += 1.0 / (steps + 1);
		}
		return kernel;
	}

	/** Each pixel takes the mean colour of the most common of 20 brightness levels around it. */
	private static int[] oilPaint(int[] p, int w, int h, int radius) {
		int[] out = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			int[] count = new int[20], sum = new int[60];
			int best = 0;
			for (int dy = -radius; dy <= radius; dy++) {
				for (int dx = -radius; dx <= radius; dx++) {
					int c = pixel(p, w, h, i % w + dx, i / w + dy), level = (int) (gray(c) * 19 / 255);
					count[level]++;
					sum[3 * level] += Color.red(c);
					sum[3 * level + 1] += Color.green(c);
					sum[3 * level + 2] += Color.blue(c);
					if (count[level] > count[best]) {
						best = level;
					}
				}
			}
			out[i] = Color.argb(Color.alpha(p[i]), sum[3 * best] / count[best], sum[3 * best + 1] / count[best],
					sum[3 * best + 2] / count[best]);
		}
		return out;
	}
}
