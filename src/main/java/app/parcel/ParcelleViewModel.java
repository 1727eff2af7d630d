/*
 * Keeps the parcel currently being surveyed as observable state and recomputes its measurements
 * when points change. Adding a point hands a state snapshot to a coroutine in the view-model
 * scope. recompute reads the current state, projects the points to UTM for the area, sums
 * great-circle distances for the perimeter and averages the altitudes. It then validates the name,
 * identifier, point count, coordinates and accuracy, publishes the new state and launches a
 * follow-up coroutine with the new figures. The view model starts with a parcel that has an empty
 * name and no points.
 */
package app.parcel;

import java.util.ArrayList;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import common.DerivedState;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.text.StringsKt;
import repository.ParcelRepository;
import model.GeoPoint2;
import model.ValidationResult;
import flow.MutableParcelState;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import com.obberia.geoparcelle.data.local.ParcelleDao;
import com.obberia.geoparcelle.data.local.PointGps;

public final class ParcelleViewModel extends ViewModel {

    public final DerivedState derivedState;

    public final ParcelRepository repo;

    public final MutableParcelState state;

    public ParcelleViewModel(ParcelRepository repo) {
        super();
        this.repo = repo;
        // Mask 127 sets bits 1 and 2, so the nulls become empty strings; such a state fails both
        // the blank-name and the blank-identifier checks.
        ParcelState initialState = new ParcelState(null, null, 127);
        this.state = new MutableParcelState(initialState);

        this.derivedState = new DerivedState(7, state);

        ParcelleDao dao = (ParcelleDao) repo.dao;
        dao.observerParcelles();
    }

    /**
     * Stores a new point for the current parcel, then recomputes.
     */
    public final void addPoint(double latitude, double longitude, double altitude, float accuracy) {
        BuildersKt.launch(
                ViewModelKt.getViewModelScope(this),
                EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT,
                new AddPointCoroutine((ParcelState) state.getValue(), latitude, longitude, altitude, accuracy, this, null)
        );
    }

    /**
     * Static, and it reads the state itself, so callers pass only the view model. The points are
     * first converted to coordinate triples, which every measurement below uses.
     */
    public static void recompute(ParcelleViewModel vm) {
        MutableParcelState mutableState = vm.state;
        ParcelState current = (ParcelState) mutableState.getValue();

        ArrayList geoPoints = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(current.points, 10));
        for (PointGps point : current.points) {
            GeoPoint2 geoPoint = new GeoPoint2(
                    point.getLatitude(),
                    point.getLongitude(),
                    point.getAltitude()
            );

            geoPoints.add(geoPoint);
        }

        double area;
        // A polygon needs at least three points, so fewer give an area of zero.
        if (geoPoints.size() < 3) {
            area = 0.0;
        } else {
            ArrayList longitudes2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(geoPoints, 10));
            for (Object geoPoint : geoPoints) {
                GeoPoint2 gp = (GeoPoint2) geoPoint;
                longitudes2.add(Double.valueOf(gp.longitude));
            }

            // The zone index comes from the mean longitude, counted from zero at -180 degrees in
            // 6-degree bands. For a mean of 11.5 it is floor(191.5 / 6) = 31, whose central
            // meridian below is 6 × 31 − 180 + 3 = 9 degrees. The modulo folds a mean of exactly
            // 180 (index 60) back to 0. All points share this one zone, so their coordinates are
            // comparable.
            int utmZoneNumber = (int) Math.floor((CollectionsKt.sumOfDouble(longitudes2) / longitudes2.size() + 180.0) / 6.0);
            utmZoneNumber %= 60;

            // Project every point to UTM (WGS84 ellipsoid) in a single zone
            ArrayList utmPoints = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(geoPoints, 10));
            for (Object item : geoPoints) {
                GeoPoint2 pt = (GeoPoint2) item;
                double lat = pt.latitude;
                double lon = pt.longitude;

                // WGS84 semi-major axis in metres, and the squared eccentricity derived from the
                // WGS84 flattening f as (2 − f)·f.
                double a = 6378137.0;
                double e2 = (2.0 - 0.0033528106647474805) * 0.0033528106647474805;
                double ePrime2 = e2 / (1.0 - e2);

                double lonRef = Math.toRadians((6.0 * utmZoneNumber) - 180.0 + 3.0);
                double latRad = Math.toRadians(lat);
                double lonRad = Math.toRadians(lon);

                double n = a / Math.sqrt(1.0 - e2 * Math.pow(Math.sin(latRad), 2.0));
                double t = Math.pow(Math.tan(latRad), 2.0);
                double c = ePrime2 * Math.pow(Math.cos(latRad), 2.0);
                double aComp = Math.cos(latRad) * (lonRad - lonRef);

                // Meridian arc length from the equator to this latitude, computed from the series
                // in e2.
                double m = a * ((1.0 - (e2 / 4.0) - ((3.0 * e2 * e2) / 64.0) - ((5.0 * e2 * e2 * e2) / 256.0)) * latRad
                        - Math.sin(2.0 * latRad) * ((3.0 * e2 * e2 / 32.0) + (3.0 * e2 / 8.0) + ((45.0 * e2 * e2 * e2) / 1024.0))
                        + ((15.0 * e2 * e2 / 256.0) + ((45.0 * e2 * e2 * e2) / 1024.0)) * Math.sin(4.0 * latRad)
                        - Math.sin(6.0 * latRad) * ((35.0 * e2 * e2 * e2) / 3072.0));
                // Easting and northing use the UTM scale factor 0.9996 and a false easting of
                // 500000 m, so a point on the central meridian has an easting of exactly 500000.
                double easting = 500000.0
                        + (0.9996 * n * (aComp + ((1.0 - t + c) * Math.pow(aComp, 3.0)) / 6.0 + ((72.0 * c + (5.0 - 18.0 * t + t * t) - 58.0 * ePrime2) * Math.pow(aComp, 5.0)) / 120.0));
                double northing = 0.9996 * (m + (n * Math.tan(latRad)) * ((aComp * aComp / 2.0
                        + ((4.0 * c * c + (9.0 * c + (5.0 - t))) * Math.pow(aComp, 4.0)) / 24.0)
                        + ((600.0 * c + (61.0 - 58.0 * t + t * t) - 330.0 * ePrime2) * Math.pow(aComp, 6.0)) / 720.0));
                // Southern-hemisphere points get the 10000000 m false northing, so their northings
                // stay positive.
                if (lat < 0.0) {
                    northing += 1.0E7;
                }

                Double easting2 = easting;
                Double northing2 = northing;
                utmPoints.add(new Pair(easting2, northing2));
            }

            // Shoelace formula on the projected polygon
            double areaAccum = 0.0;
            // The modulo closes the ring by pairing the last vertex with the first. The absolute
            // value makes the result, in square metres, the same whether the points were taken
            // clockwise or counter-clockwise.
            int size = utmPoints.size();
            for (int i = 0; i < size; i++) {
                Pair cur = (Pair) utmPoints.get(i);
                double x1 = ((Number) cur.getFirst()).doubleValue();
                double y1 = ((Number) cur.getSecond()).doubleValue();

                int nextIndex = (i + 1) % utmPoints.size();
                Pair next = (Pair) utmPoints.get(nextIndex);
                double x2 = ((Number) next.getFirst()).doubleValue();
                double y2 = ((Number) next.getSecond()).doubleValue();

                double cross = (x1 * y2) - (x2 * y1);
                areaAccum += cross;
            }
            area = Math.abs(areaAccum) / 2.0;
        }

        double perimeter = 0.0;
        // With two points, the closing step measures the same segment back, so the perimeter is
        // twice their distance; with one point or none it is zero.
        if (geoPoints.size() < 2) {
            perimeter = 0.0;
        } else {
            int size = geoPoints.size();
            for (int i = 0; i < size; i++) {
                GeoPoint2 pA = (GeoPoint2) geoPoints.get(i);
                GeoPoint2 pB = (GeoPoint2) geoPoints.get((i + 1) % geoPoints.size());

                Intrinsics.checkNotNullParameter(pA, "a");
                Intrinsics.checkNotNullParameter(pB, "b");

                // Haversine distance between consecutive points, closing the polygon
                double rayonTerre = 6371000.0;
                double deltaLatRad = Math.toRadians(pB.latitude - pA.latitude);
                double deltaLonRad = Math.toRadians(pB.longitude - pA.longitude);
                double latA = Math.toRadians(pA.latitude);
                double latB = Math.toRadians(pB.latitude);

                double sinLat = Math.pow(Math.sin(deltaLatRad / 2.0), 2.0);
                double cosCross = Math.cos(latA) * Math.cos(latB);
                double sinLon = Math.pow(Math.sin(deltaLonRad / 2.0), 2.0);

                double haversineA = sinLat + (cosCross * sinLon);
                // Clamping to 1 keeps asin defined when rounding pushes the square root slightly
                // above 1.
                double minVal = Math.min(1.0, Math.sqrt(haversineA));

                double angleRad = Math.asin(minVal);

                perimeter += rayonTerre * 2.0 * angleRad;
            }
        }

        double altitude;
        if (geoPoints.isEmpty()) {
            altitude = 0.0;
        } else {
            ArrayList altitudes2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(geoPoints, 10));
            for (Object geoPoint : geoPoints) {
                GeoPoint2 gp2 = (GeoPoint2) geoPoint;
                altitudes2.add(Double.valueOf(gp2.altitude));
            }
            altitude = CollectionsKt.sumOfDouble(altitudes2) / altitudes2.size();
        }

        ArrayList precisions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(current.points, 10));
        for (PointGps item : current.points) {
            precisions.add(Float.valueOf(item.getAccuracy()));
        }

        String nom = current.name;
        Intrinsics.checkNotNullParameter(nom, "nom");

        String parcelleId = current.parcelleId;
        Intrinsics.checkNotNullParameter(parcelleId, "id");

        ArrayList errors = new ArrayList();
        ArrayList warnings = new ArrayList();

        // Every failed check appends an error. Validity at the end depends only on the errors, and
        // warnings do not affect it.
        if (StringsKt.isBlank(nom)) {
            errors.add("Nom de parcelle manquant");
        }
        if (StringsKt.isBlank(parcelleId)) {
            errors.add("Identifiant unique manquant");
        }

        if (geoPoints.isEmpty()) {
            errors.add("Aucun point GPS");
        } else if (geoPoints.size() < 3) {
            errors.add("Polygone invalide : " + geoPoints.size() + " point(s), minimum 3 requis");
        }

        int geoIndex = 0;
        for (Object geoPoint : geoPoints) {
            int displayIndex = geoIndex + 1;
            // Guards against the running index overflowing past Integer.MAX_VALUE.
            if (geoIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            GeoPoint2 pt = (GeoPoint2) geoPoint;
            double lat = pt.latitude;
            double lon = pt.longitude;

            // Out-of-range coordinates get one error, and in-range points inside the box of
            // latitude 1.5–13.5 and longitude 8–16.5 get none. Any other in-range point gets the
            // outside-Cameroon error. Point numbers in the messages start at 1.
            if (lat < -90.0 || lat > 90.0 || lon < -180.0 || lon > 180.0) {
                errors.add("Point " + displayIndex + " : coordonnées hors limites terrestres");
            } else if (1.5 <= lat && lat <= 13.5 && 8.0 <= lon && lon <= 16.5) {
            } else {
                errors.add("Point " + displayIndex + " : hors zone Cameroun attendue");
            }

            geoIndex = displayIndex;
        }

        int precisionIndex = 0;
        for (Object precisionObj : precisions) {
            int displayIndex = precisionIndex + 1;
            if (precisionIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            float accuracy = ((Number) precisionObj).floatValue();
            // Accuracy above 10 m only adds a warning, and 12.7 m is reported as "12 m" because
            // the cast truncates.
            if (accuracy > 10.0f) {
                warnings.add("Point " + displayIndex + " : précision faible (" + ((int) accuracy) + " m)");
            }

            precisionIndex = displayIndex;
        }

        ValidationResult validationResult = new ValidationResult(errors, warnings, errors.isEmpty());

        // Mask 7 keeps the current points, so the null argument is ignored, and takes the new
        // area, perimeter, altitude and validation.
        ParcelState updatedState = ParcelState.copyWith(
                current,
                null,
                area,
                perimeter,
                altitude,
                validationResult,
                7
        );
        // The state is published before the follow-up coroutine starts, and that coroutine
        // receives the state read before this update together with the new figures.
        mutableState.set(updatedState);

        BuildersKt.launch(
                ViewModelKt.getViewModelScope(vm),
                EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT,
                new UpdateParcelleCoroutine(vm, current, area, perimeter, altitude, null)
        );
    }
}
