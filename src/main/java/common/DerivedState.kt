package common

import app.parcel.ParcelState
import flow.MutableParcelState
import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.flow.StateFlow

/** Read-only view of the parcel state; flags are unused. */
@OptIn(ExperimentalForInheritanceCoroutinesApi::class)
class DerivedState(flags: Int, state: MutableParcelState) : StateFlow<ParcelState> by state
