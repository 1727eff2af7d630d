package app.parcel

import com.obberia.geoparcelle.data.local.Parcelle

internal suspend fun updateParcelleCoroutine(
    viewModel: ParcelleViewModel,
    state: ParcelState,
    surfaceM2: Double,
    perimeterM: Double,
    altitudeM: Double
) {
    // Replaces the row using the state and the computed measures; dateCreation keeps the stored
    // one.
    val stored = viewModel.repo.dao.getParcelleAvecPoints(state.parcelleId)?.parcelle
    viewModel.repo.dao.updateParcelle(
        Parcelle(
            id     = state.parcelleId,
            nom    = state.name,
            surfaceM2        = surfaceM2,
            perimetreM       = perimeterM,
            altitudeMoyenneM = altitudeM,
            dateCreation     = stored?.dateCreation ?: System.currentTimeMillis()
        )
    )
}
