/*
 * Backs the drawing screen: it reads saved colorings from the DAO as LiveData by row id or by
 * name, hands saves and file lookups to the shared DataRepository, and keeps an unsaved-changes
 * flag. Being a ViewModel, its state lasts across configuration changes of the screen.
 */
package com.velrara.draw.coloring.ui;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import com.velrara.draw.coloring.AppDatabase;
import com.velrara.draw.coloring.AppExecutors;
import com.velrara.draw.coloring.DataRepository;
import com.velrara.draw.coloring.dao.ColoringDao;
import com.velrara.draw.coloring.dao.SavedColoring;

import java.io.File;

public class DrawViewModel extends AndroidViewModel {

    private ColoringDao dao;
    private DataRepository repository;

    /**
     * Only callers set and read this flag; saveDraw does not reset it.
     */
    private boolean hasChanges;

    public DrawViewModel(Application application) {
        super(application);
        this.dao = AppDatabase.getInstance(application).getDrawDao();
        this.repository = DataRepository.getInstance(AppDatabase.getInstance(application),
                AppExecutors.getInstance(), application);
    }

    public LiveData<SavedColoring> getDrawById(long id) {
        return dao.observeById(id);
    }

    public LiveData<SavedColoring> getDrawByName(String drawName) {
        return dao.observeByName(drawName);
    }

    public boolean getHasChanges() {
        return hasChanges;
    }

    public void setHasChanges(boolean value) {
        hasChanges = value;
    }

    public void saveDraw(SavedColoring coloring) {
        repository.cachePuzzle(coloring);
    }

    public File getDrawFile(SavedColoring coloring) {
        // Resolves the coloring's image file name to its cached file through the repository.
        return repository.getCachedFile(coloring.getImageFileName());
    }
}
