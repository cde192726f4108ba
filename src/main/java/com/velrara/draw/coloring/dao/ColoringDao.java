/*
 * Data-access contract for SavedColoring records: synchronous reads, inserts, a count and delete
 * by id. LiveData variants observe one record by name or id, all records, or the finished,
 * in-progress or locked ones.
 */
package com.velrara.draw.coloring.dao;

import android.arch.lifecycle.LiveData;

import java.util.List;

public interface ColoringDao {

    List<SavedColoring> getByLevel(int level);

    void insert(SavedColoring image);

    LiveData<SavedColoring> observeByName(String name);

    void insertAll(List<SavedColoring> list);

    int count();

    List<SavedColoring> loadAll();

    LiveData<List<SavedColoring>> observeAll();

    LiveData<SavedColoring> observeById(long id);

    void deleteById(long id);

    LiveData<List<SavedColoring>> observeFinished();

    LiveData<List<SavedColoring>> observeInProgress();

    LiveData<List<SavedColoring>> observeLocked();
}
