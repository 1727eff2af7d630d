package flow

import app.parcel.ParcelState
import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow

/** The parcel state being edited; set is the Java form of the value setter. */
@OptIn(ExperimentalForInheritanceCoroutinesApi::class)
class MutableParcelState(initial: ParcelState) : MutableStateFlow<ParcelState> by MutableStateFlow(initial) {
    fun set(state: ParcelState) {
        value = state
    }
}
