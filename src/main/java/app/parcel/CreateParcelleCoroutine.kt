/*
 * Inserts or replaces a parcel row stamped with the current time, then sets the view model state
 * to that parcel.
 */
package app.parcel

import com.obberia.geoparcelle.data.local.Parcelle

internal suspend fun createParcelleCoroutine(
    viewModel: ParcelleViewModel,
    id: String,
    name: String,
) {
    viewModel.repo.dao.upsertParcelle(
        Parcelle(
            id      = id,
            nom     = name.ifBlank { "Parcelle $id" },
            dateCreation = System.currentTimeMillis()
        )
    )

    viewModel.state.value = ParcelState(id, name, 0)
}
