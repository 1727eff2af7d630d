/*
 * Immutable snapshot of one parcel being surveyed: its identifier and name, the recorded GPS
 * points, the area, perimeter and mean altitude derived from them, and the latest validation
 * result or null. Updates build a new instance through copyWith, which keeps the identifier and
 * name and lets a bit mask choose which other fields come from the old instance. Equality and
 * hashing cover all seven fields, so two states are equal only when every value matches.
 */
package app.parcel;

import java.util.List;

import com.obberia.geoparcelle.data.local.PointGps;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import model.ValidationResult;

public final class ParcelState {

    public final String parcelleId;

    public final String name;

    public final List<PointGps> points;

    public final double area;

    public final double perimeter;

    public final double meanAltitude;

    public final ValidationResult validation;

    /**
     * Defaulting constructor. Bit 1 of the mask replaces the identifier with an empty string and
     * bit 2 does the same for the name; the points start empty and every number at zero. The view
     * model passes two nulls with mask 127, which sets both bits and so yields an empty identifier
     * and name.
     */
    public ParcelState(String parcelleId, String name, int mask) {

        this(
                ((1 & mask) != 0) ? "" : parcelleId,
                ((2 & mask) != 0) ? "" : name,
                CollectionsKt.emptyList(),
                0.0,
                0.0,
                0.0,
                null
        );
    }

    public ParcelState(
            String parcelleId,
            String name,
            List<PointGps> points,
            double area,
            double perimeter,
            double meanAltitude,
            ValidationResult validation) {

        // validation is the only field not passed through checkNotNullParameter, and it may be null; hashCode
        // relies on the other three being non-null.
        Intrinsics.checkNotNullParameter(parcelleId, "parcelleId");
        Intrinsics.checkNotNullParameter(name, "nom");
        Intrinsics.checkNotNullParameter(points, "points");

        this.parcelleId = parcelleId;
        this.name = name;
        this.points = points;
        this.area = area;
        this.perimeter = perimeter;
        this.meanAltitude = meanAltitude;
        this.validation = validation;
    }

    /**
     * Each set mask bit takes that field from the instance instead of the argument: 4 for points,
     * 8 for area, 0x10 for perimeter, 0x20 for mean altitude and 0x40 for validation. For example,
     * mask 7 sets only bit 4 of these, so the points are kept from the instance while the four
     * other values come from the arguments. A null points argument with bit 4 clear would fail the
     * constructor's null check.
     */
    public static ParcelState copyWith(
            ParcelState instance,
            List points,
            double area,
            double perimeter,
            double meanAltitude,
            ValidationResult validation,
            int mask) {

        // Identifier and name always come from the instance
        String parcelleId = instance.parcelleId;
        String name = instance.name;
        if ((mask & 4) != 0) {
            points = instance.points;
        }
        if ((mask & 8) != 0) {
            area = instance.area;
        }
        if ((mask & 0x10) != 0) {
            perimeter = instance.perimeter;
        }
        if ((mask & 0x20) != 0) {
            meanAltitude = instance.meanAltitude;
        }
        if ((mask & 0x40) != 0) {
            validation = instance.validation;
        }

        return new ParcelState(
                parcelleId,
                name,
                points,
                area,
                perimeter,
                meanAltitude,
                validation
        );
    }

    @Override
    public final boolean equals(Object other) {

        if (this == other) {
            return true;
        }

        if (!(other instanceof ParcelState)) {
            return false;
        }

        ParcelState that = (ParcelState) other;

        if (!Intrinsics.areEqual(parcelleId, that.parcelleId)) {
            return false;
        }

        if (!Intrinsics.areEqual(name, that.name)) {
            return false;
        }

        if (!Intrinsics.areEqual(points, that.points)) {
            return false;
        }

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches Double.hashCode below, so equal states share a hash.
        if (Double.compare(area, that.area) != 0) {
            return false;
        }

        if (Double.compare(perimeter, that.perimeter) != 0) {
            return false;
        }

        if (Double.compare(meanAltitude, that.meanAltitude) != 0) {
            return false;
        }

        if (!Intrinsics.areEqual(validation, that.validation)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {

        int hash = parcelleId.hashCode();
        hash = (31 * hash) + name.hashCode();
        hash = (31 * hash) + points.hashCode();
        hash = (31 * hash) + Double.hashCode(area);
        hash = (31 * hash) + Double.hashCode(perimeter);
        hash = (31 * hash) + Double.hashCode(meanAltitude);
        hash = (31 * hash) + (validation == null ? 0 : validation.hashCode());

        return hash;
    }

    @Override
    public final String toString() {

        return "EtatParcelle("
                + "parcelleId=" + parcelleId + ", "
                + "nom=" + name + ", "
                + "points=" + points + ", "
                + "surfaceM2=" + area + ", "
                + "perimetreM=" + perimeter + ", "
                + "altitudeMoyenneM=" + meanAltitude + ", "
                + "validation=" + validation + ")";
    }
}
