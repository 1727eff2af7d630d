package app.parcel

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import com.obberia.geoparcelle.ui.MainActivity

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

/** Runs [createParcelleCoroutine] from Java; the continuation argument is unused. */
class CreateParcelleCoroutine(
    private val viewModel: ParcelleViewModel,
    private val id: String,
    private val name: String,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = createParcelleCoroutine(viewModel, id, name)
}

/** Runs [deleteLastPointCoroutine] from Java; the continuation argument is unused. */
class DeleteLastPointCoroutine(
    private val state: ParcelState,
    private val viewModel: ParcelleViewModel,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = deleteLastPointCoroutine(state, viewModel)
}

/** Runs [updateParcelleCoroutine] from Java; the continuation argument is unused. */
class UpdateParcelleCoroutine(
    private val viewModel: ParcelleViewModel,
    private val state: ParcelState,
    private val surfaceM2: Double,
    private val perimeterM: Double,
    private val altitudeM: Double,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        updateParcelleCoroutine(viewModel, state, surfaceM2, perimeterM, altitudeM)
}

/** Runs [exportFilesCoroutine] from Java; the continuation argument is unused. */
class ExportFilesCoroutine(
    private val activity: MainActivity,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = exportFilesCoroutine(activity)
}

/** Runs [shareReportCoroutine] from Java; the continuation argument is unused. */
class ShareReportCoroutine(
    private val activity: MainActivity,
    private val waOnly: Boolean,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = shareReportCoroutine(activity, waOnly)
}
