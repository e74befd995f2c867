/*
 * Builds a quarter-circle arc on a PageView with a radius scaled by offset. It resets the view,
 * adds an arc from 180° sweeping 90° inside a square of side twice the radius at the origin, and
 * attaches a RadialShadowPainter for the same arc. It then records 270° as the current angle,
 * along with the arc's end point.
 */
package unnamed;

public final class QuarterArcPathBuilder extends SecurityUtils {
	public QuarterArcPathBuilder() {
		super();
	}

	@Override
	public final void applyTransform(PageView view, float offset,
			float radius) {
		final float finalRadius = offset * radius;

		view.reset(finalRadius, 180.0f, 90.0f);

		final float diameter = finalRadius * 2;

		ArcShape pathPortion = new ArcShape(0.0f, 0.0f, diameter, diameter);

		pathPortion.startAngle = 180.0f;
		pathPortion.sweepAngle = 90.0f;

		view.operations.add(pathPortion);

		RadialShadowPainter shadowPainter = new RadialShadowPainter(
				pathPortion);

		view.connectShadow(180.0f);
		view.shadowOperations.add(shadowPainter);

		final float startX = 0.0f;

		final float focusR = 270.0f;

		final float centerX = (startX + diameter) * 0.5f;

		view.currentAngle = focusR;

		// With a start of 0, both the centre and the distance equal the radius. At 270° cos is 0
		// and sin is −1, so the end point is (radius, 0) up to float rounding; e.g. offset 0.5 and
		// radius 20 give finalRadius 10 and an end point of (10, 0).
		final float centerDist = (diameter - startX) / 2.0f;

		view.endX = centerDist
				* (float) Math.cos(Math.toRadians(focusR)) + centerX;
		view.endY = centerDist
				* (float) Math.sin(Math.toRadians(focusR)) + centerX;
	}
}
