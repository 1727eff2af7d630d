package app.parcel

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
internal suspend fun deleteLastPointCoroutine(state: ParcelState, viewModel: ParcelleViewModel) {
    // Requires at least one point; last() throws on an empty list.
    val last = state.points.last()
    viewModel.repo.dao.deletePoint(last)
    viewModel.state.value = ParcelState.copyWith(state, state.points.dropLast(1), 0.0, 0.0, 0.0, null, 0x78)
    ParcelleViewModel.recompute(viewModel)
}

/** Runs [deleteLastPointCoroutine] from Java; the continuation argument is unused. */
class DeleteLastPointCoroutine(
    private val state: ParcelState,
    private val viewModel: ParcelleViewModel,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = deleteLastPointCoroutine(state, viewModel)
}
