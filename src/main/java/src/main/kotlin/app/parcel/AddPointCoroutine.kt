package app.parcel

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import com.obberia.geoparcelle.data.local.PointGps

internal suspend fun addPointCoroutine(
    currentState: ParcelState,
    lat: Double,
    lon: Double,
    alt: Double,
    acc: Float,
    viewModel: ParcelleViewModel,
) {
    // ordre is 1-based: with 3 points already held, the new point gets ordre 4.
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
    // Keeps the id returned by the insert, so the in-memory point carries the database id.
    val newPoint = pt.copy(pointId = id)
    viewModel.state.value = ParcelState.copyWith(currentState, currentState.points + newPoint, 0.0, 0.0, 0.0, null, 0x78)
    ParcelleViewModel.recompute(viewModel)
}

/** Runs [addPointCoroutine] from Java; the continuation argument is unused. */
class AddPointCoroutine(
    private val currentState: ParcelState,
    private val lat: Double,
    private val lon: Double,
    private val alt: Double,
    private val acc: Float,
    private val viewModel: ParcelleViewModel,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = addPointCoroutine(currentState, lat, lon, alt, acc, viewModel)
}
