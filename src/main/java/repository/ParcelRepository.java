package repository;

import com.obberia.geoparcelle.data.local.ParcelleDao;

/** Gives the view model its DAO. */
public final class ParcelRepository {
    public final ParcelleDao dao;

    public ParcelRepository(ParcelleDao dao) {
        this.dao = dao;
    }
}
