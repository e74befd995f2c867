package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Executor;

/**
 * Computes sunrise and sunset from the last known coordinates and asks for location data to
 * refresh them.
 */
public final class ThemePackageHandler extends LocationCallback implements OnSuccessListener {

    public int state;
    public Calendar sunrise;
    public Calendar sunset;
    public boolean active;
    public SettingChangeListener listener;
    public long lastLocationTime = 0L;
    public double latitude;
    public double longitude;
    public final FusedLocationProviderClient locationClient;
    public final Context context;

    public ThemePackageHandler(Context context) {
        // A missing stored value reads as NaN. NaN makes computeSunTimes fall back to 07:00 and
        // 19:00, and makes refreshIfStale ask for a location.
        this.latitude = SettingsStore.getFloat("DAY_NIGHT_LAST_LATITUDE", Float.NaN);
        this.longitude = SettingsStore.getFloat("DAY_NIGHT_LAST_LONGITUDE", Float.NaN);
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        this.context = context;
        // Sun times are set before any location request, from the stored coordinates or from the
        // fixed fallback.
        computeSunTimes(Calendar.getInstance());
        requestLocationUpdates(context);
        // lastLocationTime starts at 0, so this first check always counts as stale whenever the
        // permission is granted.
        refreshIfStale(context);
    }

    /**
     * Checks the location settings for a low power request with its own settings client. A
     * passing check reads the last location when it is stale.
     */
    public final void requestLocationUpdates(Context context) {
        LocationRequest req = new LocationRequest.Builder(Priority.PRIORITY_LOW_POWER, 3600000L).build();
        ArrayList locations = new ArrayList();
        locations.add(req);
        LocationSettingsRequest req2 = new LocationSettingsRequest.Builder().addAllLocationRequests(locations).build();
        Task task = LocationServices.getSettingsClient(context).checkLocationSettings(req2);
        Executor localExecutor = ContextCompat.getMainExecutor(context);
        task.addOnSuccessListener(localExecutor, response -> refreshIfStale(context));
    }

    public final void refreshIfStale(Context context) {
        // Refreshes when more than 3600000 ms (one hour) has passed since lastLocationTime, or
        // when either coordinate is unknown. Without the permission nothing is requested, however
        // stale the data is.
        if ((Calendar.getInstance().getTimeInMillis() - lastLocationTime > 3600000L || Double.isNaN(longitude) || Double.isNaN(latitude)) && SecurityUtils.isPermissionGranted(context, 7)) {
            Task lastLocationTask = locationClient.getLastLocation();
            lastLocationTask.addOnSuccessListener(ContextCompat.getMainExecutor(context), this);
        }
    }

    /**
     * Each last location starts a new request for a single location update on the main looper,
     * delivered to onLocationResult.
     */
    @Override
    public final void onSuccess(Object result) {
        LocationRequest req = new LocationRequest.Builder(Priority.PRIORITY_LOW_POWER, 60000L)
                .setMaxUpdates(1)
                .build();
        Looper mainLooper = context.getMainLooper();
        // Falls back to the calling thread's looper.
        if (mainLooper == null) {
            mainLooper = Looper.myLooper();
        }
        try {
            locationClient.requestLocationUpdates(req, this, mainLooper);
        } catch (SecurityException e) {
            // The location permission was withdrawn
        }
    }

    /**
     * A fix more than about 50 km from the stored one, or a new day, computes the sun times again.
     */
    @Override
    public final void onLocationResult(LocationResult locationResult) {
        boolean shouldUpdate = false;
        // An empty result changes nothing, not even lastLocationTime.
        if (locationResult.getLocations().isEmpty()) {
            return;
        }
        lastLocationTime = System.currentTimeMillis();
        Location location = locationResult.getLocations().get(0);
        Calendar start = Calendar.getInstance();
        // With no stored position yet (NaN), the fix always counts as moved.
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            shouldUpdate = true;
        } else {
            // Both points become unit vectors and the distance is the straight chord between
            // them. The stored values are already radians, so only the new fix is converted.
            double lat1 = Math.toRadians(location.getLatitude());
            double lng1 = Math.toRadians(location.getLongitude());
            double dx = Math.cos(lat1) * Math.cos(lng1) - Math.cos(latitude) * Math.cos(longitude);
            double dy = Math.cos(lat1) * Math.sin(lng1) - Math.cos(latitude) * Math.sin(longitude);
            double dz = Math.sin(lat1) - Math.sin(latitude);
            // A chord of 0.00785 on the unit sphere is roughly 50 km on Earth.
            if (Math.sqrt(dx * dx + dy * dy + dz * dz) > 0.00785) {
                shouldUpdate = true;
            }
        }
        if (shouldUpdate) {
            latitude = Math.toRadians(location.getLatitude());
            longitude = Math.toRadians(location.getLongitude());
            SettingsStore.putFloat("DAY_NIGHT_LAST_LATITUDE", (float) latitude, 0L);
            SettingsStore.putFloat("DAY_NIGHT_LAST_LONGITUDE", (float) longitude, 0L);
            SettingsStore.save(context);
        }
        // Calendar field 6 is DAY_OF_YEAR, so sun times are recomputed once per new day unless
        // the position also changes.
        if (start.get(6) != state) {
            state = start.get(6);
            shouldUpdate = true;
        }
        if (shouldUpdate) {
            computeSunTimes(start);
        }
    }

    /**
     * Sets sunrise and sunset for the date of cal. Either one is null when the sun does not rise
     * or does not set that day.
     */
    public final void computeSunTimes(Calendar cal) {
        TimeZone tz = TimeZone.getDefault();

        Calendar[] result;

        // Works on a clone so the caller's calendar is never changed.
        Calendar copy = (Calendar) cal.clone();

        // latitude and longitude are used as radians
        if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
            // Field 15 is Calendar.ZONE_OFFSET in milliseconds. At 3600000 ms per hour, 7200000
            // gives 2.0.
            double tzOffsetHours = copy.get(15) / 3.6E6D; // zone offset in hours
            // Millis divided by 86400000 gives days since 1970. Adding 25569 and 2415018.5 turns
            // that into a Julian day: millis 0 with zero offset gives 2440587.5.
            double gmt = copy.getTimeInMillis() / 8.64E7D + 25569D + 2415018.5D - tzOffsetHours / 24D; // Julian day
            // Counts centuries of 36525 days from Julian day 2451545, so gmt 2488070 gives 1.0.
            double jc = (gmt - 2451545D) / 36525D; // Julian century
            // Get sun position
            double sunGeomMeanLong = (280.46646d + jc * (36000.76983D + 0.0003032D * jc)) % 360;
            // mean anomaly in radians
            double sunGeomMeanAnom = 6.2400601412D + jc * (628.3019551515D - 0.0000026825711D * jc);
            double eccentiricity = 0.016708634d - jc * (0.000042037D + 0.0000001267D * jc);
            double sunEqOfCenter = Math.sin(sunGeomMeanAnom) * (1.914602D - jc * (0.004817D + 0.000014D * jc)) + Math.sin(2d * sunGeomMeanAnom) * (0.019993D - 0.000101D * jc) + Math.sin(3D * sunGeomMeanAnom) * 0.000289D;
            double sunTrueLong = sunGeomMeanLong + sunEqOfCenter;
            double omega = 2.1823596967D - jc * 33.7570413814D; // in radians
            double appLong = sunTrueLong - 0.00569D - 0.00478D * Math.sin(omega);
            double meanObliqEcliptic = 23D + (26D + (21.448D - jc * (46.815D + jc * (0.00059D - jc * 0.001813D))) / 60D) / 60D;
            // Get obliquity and declination
            double obliqCorr = meanObliqEcliptic + 0.00256D * Math.cos(omega);
            double sunDeclin = Math.asin(Math.sin(Math.toRadians(appLong)) * Math.sin(Math.toRadians(obliqCorr)));

            // From here on obliqCorr holds tan squared of half the obliquity, no longer degrees.
            // Only eqTime reads it afterwards.
            obliqCorr = Math.tan(Math.toRadians(obliqCorr / 2D));
            obliqCorr *= obliqCorr;

            // cosine of the 90.833 degree zenith
            double zenith = Math.cos(1.5853349195D);
            // Get hour angle of sunrise and sunset
            double hourAngle = (zenith / (Math.cos(latitude)
                    * Math.cos(sunDeclin))
                    - Math.tan(latitude)
                    * Math.tan(sunDeclin));

            // -1: the sun does not rise, -2: the sun does not set
            if (hourAngle > 1D) {
                hourAngle = -1D;
            } else if (hourAngle < -1D) {
                hourAngle = -2D;
            } else {
                // The hour angle is in degrees from here on. acos yields 0 to 180, so the -1 and
                // -2 markers cannot collide with a real value.
                hourAngle = Math.toDegrees(Math.acos(hourAngle));
            }

            // 229.1831180523 is 4 times 180/pi, the minutes of time per radian. Both eqTime and
            // the longitude term in solarNoon use it.
            double Radians1 = Math.toRadians(sunGeomMeanLong);
            // equation of time in minutes
            double eqTime = 229.1831180523D
                    * (obliqCorr * Math.sin(2d * Radians1)
                    - 2D * eccentiricity * Math.sin(sunGeomMeanAnom)
                    + 4D * eccentiricity
                    * Math.sin(sunGeomMeanAnom)
                    * obliqCorr
                    * Math.cos(2d * Radians1)
                    - 0.5D
                    * (obliqCorr * obliqCorr)
                    * Math.sin(4D * Radians1)
                    - 1.25D
                    * eccentiricity
                    * eccentiricity
                    * Math.sin(2d * sunGeomMeanAnom));

            // solar noon as a fraction of the day
            double solarNoon = (60D * tzOffsetHours + (720D - longitude * 229.1831180523D - eqTime)) / 1440D;

            // The DST savings, as a fraction of the day, are added when the date of cal falls in
            // daylight time.
            double[] times = new double[]{hourAngle, tz.inDaylightTime(copy.getTime()) ? solarNoon + tz.getDSTSavings() / 8.64E7D : solarNoon};
            Calendar sunrise;
            if (times[0] != -1.0D) {
                sunrise = (Calendar) copy.clone();
                // The factor is 4 minutes per degree over 1440 minutes per day. An hour angle of
                // 90 degrees moves 0.25 day, so noon at 0.5 gives sunrise at 0.25, which is 06:00.
                double sunriseHour = times[1] - times[0] * 4D / 1440D;
                int hour = (int) (sunriseHour * 24D);
                // Gives the minutes past the whole hour. Rounding can produce 60, which a lenient
                // calendar rolls into the next hour.
                int minute = (int) Math.round((sunriseHour - (double) ((double) hour / 24D)) * 1440D);
                // Field 11 is HOUR_OF_DAY, 12 is MINUTE, 13 is SECOND and 14 is MILLISECOND. The
                // modulo keeps a day fraction past 1.0 inside the day.
                sunrise.set(11, hour % 24);
                sunrise.set(12, minute);
                sunrise.set(13, 0);
                sunrise.set(14, 0);
            } else {
                // -1 means there is no sunrise. Sunset is still computed below.
                sunrise = null;
            }

            Calendar sunset;
            if (times[0] != -2D) {
                sunset = (Calendar) copy.clone();
                double sunsetHour = times[1] + times[0] * 4D / 1440D;
                int hour = (int) (sunsetHour * 24D);
                int minute = (int) (Math.round((sunsetHour - (double) ((double) hour / 24D)) * 1440D));
                sunset.set(11, hour % 24);
                sunset.set(12, minute);
                sunset.set(13, 0);
                sunset.set(14, 0);
            } else {
                sunset = null;
            }

            result = new Calendar[]{sunrise, sunset};
        } else {
            // Without coordinates the fixed times 07:00 and 19:00 are used.
            Calendar sunrise = (Calendar) copy.clone();
            sunrise.set(11, 7);
            sunrise.set(12, 0);
            sunrise.set(13, 0);
            sunrise.set(14, 0);

            Calendar sunset = (Calendar) copy.clone();
            sunset.set(11, 19);
            sunset.set(12, 0);
            sunset.set(13, 0);
            sunset.set(14, 0);

            result = new Calendar[]{sunrise, sunset};
        }

        this.sunrise = result[0];
        this.sunset = result[1];
    }
}
