/*
 * Saves a new GPS point for the current parcel to the database, appends it to the view model's
 * state with its row id, then calls recompute.
 */
package app.parcel

import com.obberia.geoparcelle.data.local.PointGps

internal suspend fun addPointCoroutine(
    currentState: ParcelState,
    lat: Double,
    lon: Double,
    alt: Double,
    acc: Float,
    viewModel: ParcelleViewModel,
) {
    // ordre is one more than the current point count, so with 3 points already the new one gets 4.
    val pt = PointGps(
        parcelleId = currentState.parcelleId,
        latitude   = lat,
        longitude  = lon,
        altitude   = alt,
        accuracy   = acc,
        ordre      = currentState.points.size + 1,
        timestamp  = System.currentTimeMillis()
    )

    val id = viewModel.repo.dao.insertPoint(pt)
    val newPoint = pt.copy(pointId = id)
    viewModel.state.value = ParcelState.copyWith(currentState, currentState.points + newPoint, 0.0, 0.0, 0.0, null, 0x78)
    ParcelleViewModel.recompute(viewModel)
}
