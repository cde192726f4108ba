/*
 * Supplies the home screen's data: a banner list from DataRepository and two coloring lists from
 * the DAO whose queries switch on a single boolean filter. Opening a coloring goes through
 * requestOpenDraw, which either asks for a coin purchase or emits the id to open. purchaseDraw
 * completes a purchase and then emits the id. Refresh calls and row deletion are handed to the
 * repository.
 */
package com.velrara.draw.coloring.ui;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import com.velrara.draw.coloring.AppDatabase;
import com.velrara.draw.coloring.AppExecutors;
import com.velrara.draw.coloring.DataRepository;
import com.velrara.draw.coloring.dao.AdBanner;
import com.velrara.draw.coloring.dao.ColoringDao;
import com.velrara.draw.coloring.dao.SavedColoring;

import java.util.List;

public class MainViewModel extends AndroidViewModel {

    private ColoringDao dao;
    private DataRepository repository;

    private LiveData<List<SavedColoring>> completedDraws;
    private LiveData<List<SavedColoring>> workingDraws;

    /**
     * Both lists are switchMaps of this trigger, so they emit nothing until setFilterTrigger is
     * called once; each new value swaps the DAO query behind both lists.
     */
    private MutableLiveData<Boolean> filterTrigger = new MutableLiveData<>();

    private SingleLiveEvent<SpendCoinDialog.SpendRequest> purchaseRequests = new SingleLiveEvent<>();
    private SingleLiveEvent<Long> openDrawIds = new SingleLiveEvent<>();

    /**
     * Starts true, is cleared by purchaseDraw and is set again only by enableAutoOpen.
     */
    private boolean autoOpen = true;

    public MainViewModel(Application application) {
        super(application);
        this.dao = AppDatabase.getInstance(application).getDrawDao();
        this.repository = DataRepository.getInstance(AppDatabase.getInstance(application),
                AppExecutors.getInstance(), application);

        this.completedDraws = Transformations.switchMap(filterTrigger, new Function<Boolean, LiveData<List<SavedColoring>>>() {
            @Override
            public LiveData<List<SavedColoring>> apply(Boolean input) {
                // true selects finished colorings, and false selects all of them.
                if (input) {
                    return dao.observeFinished();
                }
                return dao.observeAll();
            }
        });

        this.workingDraws = Transformations.switchMap(filterTrigger, new Function<Boolean, LiveData<List<SavedColoring>>>() {
            @Override
            public LiveData<List<SavedColoring>> apply(Boolean input) {
                // true selects locked colorings, and false selects those in progress.
                if (input) {
                    return dao.observeLocked();
                }
                return dao.observeInProgress();
            }
        });

    }

    public LiveData<List<AdBanner>> getCategories() {

        return repository.getBannerList();
    }

    public LiveData<List<SavedColoring>> getCompletedDraws() {
        return completedDraws;
    }

    public LiveData<List<SavedColoring>> getWorkingDraws() {
        return workingDraws;
    }

    public void setFilterTrigger(boolean value) {
        // setValue on a MutableLiveData must run on the main thread.
        filterTrigger.setValue(value);
    }

    public SingleLiveEvent<SpendCoinDialog.SpendRequest> getPurchaseRequests() {
        return purchaseRequests;
    }

    public SingleLiveEvent<Long> getOpenDrawIds() {
        return openDrawIds;
    }

    public void refreshDraws() {
        repository.downloadTemplateData();
    }

    public void refreshImages() {
        repository.checkForUpdates();
    }

    public void enableAutoOpen() {
        autoOpen = true;
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    public void requestOpenDraw(SavedColoring saved) {
        // The favorite check comes first, so a coloring that is both favorite and locked costs 30,
        // a locked one costs 20, and any other opens at once.
        if (saved.isFavorite()) {
            purchaseRequests.setValue(new SpendCoinDialog.SpendRequest(saved.getRowId(), 30));
        } else if (saved.isLocked()) {
            purchaseRequests.setValue(new SpendCoinDialog.SpendRequest(saved.getRowId(), 20));
        } else {
            openDrawIds.setValue(saved.getRowId());
        }
    }

    public void purchaseDraw(SpendCoinDialog.SpendRequest request) {
        autoOpen = false;
        // The row is deleted by id through the repository before the same id is emitted for
        // opening.
        repository.deleteById(request.drawId);
        openDrawIds.setValue(request.drawId);
    }
}
