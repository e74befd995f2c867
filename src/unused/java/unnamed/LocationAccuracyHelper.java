/*
 * Static pass-through helpers for the vertical, speed and bearing accuracy getters, setters and
 * has-checks on Location. The three clear methods work differently. Each one edits a bit mask byte
 * stored in the Location, through the field handle that AtomicUpdater.fieldsMaskField returns, and
 * removes a single accuracy bit.
 */
package unnamed;

import android.location.Location;

public abstract class LocationAccuracyHelper {
    public static float getBearingAccuracy(Location location) {
        return location.getBearingAccuracyDegrees();
    }

    public static float getSpeedAccuracy(Location location) {
        return location.getSpeedAccuracyMetersPerSecond();
    }

    public static float getVerticalAccuracy(Location location) {
        return location.getVerticalAccuracyMeters();
    }

    public static boolean hasBearingAccuracy(Location location) {
        return location.hasBearingAccuracy();
    }

    public static boolean hasSpeedAccuracy(Location location) {
        return location.hasSpeedAccuracy();
    }

    public static boolean hasVerticalAccuracy(Location location) {
        return location.hasVerticalAccuracy();
    }

    public static void clearBearingAccuracyFlag(Location location) {
        try {
            // Reads the mask byte, clears only the bearing bit and writes the byte back. For
            // example, a stored 6 with a mask of 4 becomes 6 & ~4 = 2, and the other bits stay as
            // they were.
            byte fields = (byte) (AtomicUpdater.fieldsMaskField().getByte(location) & (~AtomicUpdater.bearingAccuracyMask()));
            AtomicUpdater.fieldsMaskField().setByte(location, fields);
        } catch (NoSuchFieldException e) {
            NoSuchFieldError ncfe = new NoSuchFieldError();
            ncfe.initCause(e);
            throw ncfe;
        } catch (IllegalAccessException e) {
            IllegalAccessError iae = new IllegalAccessError();
            iae.initCause(e);
            throw iae;
        }
    }

    public static void clearSpeedAccuracyFlag(Location location) {
        try {
            // Same read, clear and write as the bearing case, using the speed mask.
            byte fields = (byte) (AtomicUpdater.fieldsMaskField().getByte(location) & (~AtomicUpdater.speedAccuracyMask()));
            AtomicUpdater.fieldsMaskField().setByte(location, fields);
        } catch (NoSuchFieldException e) {
            NoSuchFieldError ncfe = new NoSuchFieldError();
            ncfe.initCause(e);
            throw ncfe;
        } catch (IllegalAccessException e) {
            IllegalAccessError iae = new IllegalAccessError();
            iae.initCause(e);
            throw iae;
        }
    }

    public static void clearVerticalAccuracyFlag(Location location) {
        try {
            // Same read, clear and write using the vertical mask; here both reflection failures
            // become IllegalAccessError.
            byte fields = (byte) (AtomicUpdater.fieldsMaskField().getByte(location) & (~AtomicUpdater.verticalAccuracyMask()));
            AtomicUpdater.fieldsMaskField().setByte(location, fields);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            IllegalAccessError iae = new IllegalAccessError();
            iae.initCause(e);
            throw iae;
        }
    }

    /**
     * The setters pass the value straight to Location without any range check.
     */
    public static void setBearingAccuracy(Location location, float f) {
        location.setBearingAccuracyDegrees(f);
    }

    public static void setSpeedAccuracy(Location location, float f) {
        location.setSpeedAccuracyMetersPerSecond(f);
    }

    public static void setVerticalAccuracy(Location location, float f) {
        location.setVerticalAccuracyMeters(f);
    }
}
