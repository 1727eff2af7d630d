/*
 * Collects the view model's derived state without end, passing each value to a StateCollector for
 * this activity.
 */
package app.parcel

import collector.StateCollector
import com.obberia.geoparcelle.ui.MainActivity

internal suspend fun MainActivity.collectParcellesCoroutine(): Nothing =
    viewModel.derivedState.collect(StateCollector(this))
