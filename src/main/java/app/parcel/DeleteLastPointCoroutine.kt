/*
 * Removes the parcel's last point from the database and the state, then recomputes.
 */
package app.parcel

internal suspend fun deleteLastPointCoroutine(state: ParcelState, viewModel: ParcelleViewModel) {
    // last() throws on an empty list, so at least one point must exist.
    val last = state.points.last()
    viewModel.repo.dao.deletePoint(last)
    viewModel.state.value = ParcelState.copyWith(state, state.points.dropLast(1), 0.0, 0.0, 0.0, null, 0x78)
    ParcelleViewModel.recompute(viewModel)
}
