package app.radial;

import android.graphics.RectF;

/**
 * Places count segments around a circle and fades them by remaining time.
 */
public class RadialLayout {
	public final RectF[] rects;
	public final int[] alphas;

	public final int count;
	public final double[] cos;
	public final double[] sin;

	public RadialLayout(int count) {
		this.count = count;
		this.cos = new double[count];
		this.sin = new double[count];
		this.rects = new RectF[count];
		this.alphas = new int[count];
		this.computeAngles();
	}

	public final void computeAngles() {
		final double segmentAngle = Math.PI * 2 / count;
		for (int i = 0; i < count; i++) {
			// Starts half a turn (pi radians) plus one segment from the zero angle.
			double angle = (Math.PI + segmentAngle) - i * segmentAngle;
			cos[i] = Math.cos(angle);
			sin[i] = Math.sin(angle);
		}
	}

	public void updateAlphas(long timeLeft, long totalTime) {
		// Zero time left or zero total time leaves the alphas unchanged.
		if (timeLeft == 0L || totalTime == 0L) {
			return;
		}

		// Keeps the index inside range when timeLeft is greater than or equal to totalTime.
		timeLeft = Math.min(timeLeft, totalTime - 1);

		// Integer division; a totalTime smaller than count makes dt zero and the next division
		// throws. What count leaves over of totalTime goes to the slice that runs out first.
		long dt = totalTime / count;
		int activeEventIndex = (int) Math.min(timeLeft / dt, count - 1);
		activeEventIndex = count - activeEventIndex - 1;

		for (int i = 0; i < count; i++) {
			// Example: count 4, totalTime 400, timeLeft 150 gives dt 100 and active index 2, so
			// segments 0 and 1 get alpha 25 and the rest 255.
			alphas[i] = i < activeEventIndex ? 25 : 255;
		}

		long currentEventTime = totalTime - activeEventIndex * dt;
		long currentEventEnd = currentEventTime - dt;
		float a = (float) (timeLeft - Math.max(0, currentEventEnd)) / dt;
		// The active segment fades from 255 to 25 as its slice runs out.
		alphas[activeEventIndex] = 25 + ((int) (230 * a));
	}

	public void layoutRects(int size, double thickness) {
		final double cx = size / 2.;
		final double halfThickness = thickness / 2.;
		final double ellipseStrokeRadius = (size - halfThickness) / 2.;
		final double ellipseRadius = (ellipseStrokeRadius * 2 - thickness) / 2.;

		for (int i = 0; i < count; i++) {
			final double xc = cos[i], yc = sin[i];
			rects[i] = new RectF(
					(float) (cx - ellipseStrokeRadius * xc),
					(float) (cx + ellipseStrokeRadius * yc),
					(float) (cx - ellipseRadius * xc),
					(float) (cx + ellipseRadius * yc));
		}
	}
}
