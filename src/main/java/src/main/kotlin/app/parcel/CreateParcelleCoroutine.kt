package app.parcel

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import com.obberia.geoparcelle.data.local.Parcelle

internal suspend fun createParcelleCoroutine(
    viewModel: ParcelleViewModel,
    id: String,
    name: String,
) {
    // A blank name is stored as "Parcelle <id>", but the state keeps the name as typed.
    viewModel.repo.dao.upsertParcelle(
        Parcelle(
            id      = id,
            nom     = name.ifBlank { "Parcelle $id" },
            dateCreation = System.currentTimeMillis()
        )
    )

    viewModel.state.value = ParcelState(id, name, 0)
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
