/*
 * Hands ViewModelProvider a ParcelleViewModel built on a new ParcelRepository over the given DAO.
 * create ignores modelClass and returns that view model whatever is requested.
 */
package factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.parcel.ParcelleViewModel
import com.obberia.geoparcelle.data.local.ParcelleDao
import repository.ParcelRepository

/** Makes the ParcelleViewModel over the given DAO. */
class DaoFactory(private val dao: ParcelleDao) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ParcelleViewModel(ParcelRepository(dao)) as T
}
