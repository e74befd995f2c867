/*
 * Turns the gap between two sampled points and their time difference into a speed, scaled by the
 * inverse display density that is read once at construction.
 */
package unnamed;

import android.content.Context;

/**
 * 根据采样点计算拖拽速度
 */
public final class DragTracker {
    public final float[][] points = new float[3][2]; // x, y 各占一个单元
    public final long[] times = new long[3];
    public final float inverseDensity;
    public int pointerCount;

    public DragTracker(Context context) {
        context.getClass();
        inverseDensity = 1 / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Gives -1 for a move under 0.5 px or under 2 ms; 100 px in 50 ms at density 2 yields
     * 0.5*100/0.05 = 1000.
     */
    public float computeVelocity(float[] p1, float[] p2, long timeDelta) {
        float deltaX = p1[0] - p2[0];
        float deltaY = p1[1] - p2[1];
        float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        return !(distance < 0.5f) && timeDelta >= 2
            ? inverseDensity * distance / (timeDelta / 1000.0f)
            : -1;
    }
}
