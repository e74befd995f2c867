/*
 * Maps animation progress onto a fixed number of uneven steps, whose sizes are given by stepSizes.
 */
package unnamed;

import android.animation.TimeInterpolator;

public final class StepInterpolator implements TimeInterpolator {
    public int[] stepSizes;
    public int stepCount;
    public int totalSteps;

    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float input) {
        // Example: sizes 2 and 2 with a total of 4 and input 0.6 give (int)(2.4 + 0.5) = 2. Step 0
        // is used up, i becomes 1 and the result is 1/2 + 0/4 = 0.5. Input 1 uses up every step
        // and returns 1.
        int targetSteps = (int) ((((float) this.totalSteps) * input) + 0.5f);
        int n = this.stepCount;
        int[] sizes = this.stepSizes;
        int i = 0;
        while (i < n) {
            int stepSize = sizes[i];
            if (targetSteps < stepSize) {
                break;
            }
            targetSteps -= stepSize;
            i++;
        }
        float stepProgress = ((float) i) / ((float) n);
        if (i < n) {
            return stepProgress + (((float) targetSteps) / ((float) this.totalSteps));
        }
        return stepProgress;
    }
}
