package daltara.max.apiadapter.data;

import daltara.max.apiadapter.models.Regions;

import rx.Observable;

/**
 * A source of the regions list: the local file cache or the remote API.
 */
public interface EnvistaDataStore {
    Observable<Regions> getRegions();
}
