/*
 * Moves puzzle data between a local database, Firebase Storage and an on-disk image cache. CSV
 * files downloaded from storage are parsed into puzzle rows and merged with the progress already
 * stored for the same puzzle. The merged rows are written to the database, which then schedules a
 * WorkManager job that downloads a bounded number of template images into the cache. Database work
 * runs on the disk executor and storage requests start on the network executor. Parsing and
 * LiveData updates happen in main-thread callbacks. One shared instance is reached through
 * getInstance, including from the worker.
 */
package com.velrara.draw.coloring;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;

import com.velrara.draw.coloring.dao.AdBanner;
import com.velrara.draw.coloring.dao.SavedColoring;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class DataRepository {

    private static volatile DataRepository instance;
    private AppDatabase database;
    private AppExecutors appExecutors;
    private DiskBasedCache diskCache;
    private WorkManager workManager;
    private File cacheDir;
    private final FirebaseStorage storage;
    private final StorageReference storageRef;
    final long smallBufferSize = (long) 1 << 20; // 1 MB
    /**
     * This is the byte cap for each getBytes call: 5 × 1,048,576 = 5,242,880 bytes, and a larger
     * file makes the download task fail.
     */
    final long maxDownloadSize =  5 * ((long) 1 << 20); // Set the download file max size to 5 MB

    private DataRepository(final AppDatabase database, final AppExecutors appExecutors, Context context) {
        this.appExecutors = appExecutors;
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        cacheDir = createCacheDir(context);
        diskCache = new DiskBasedCache(cacheDir);
        workManager = WorkManager.getInstance();
        this.database = database;
        // The directory scan runs off the calling thread. Until it finishes, the cache map is
        // empty, so contains, getCachedFile and getEntryCount report no files.
        appExecutors.getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                diskCache.initialize();
            }
        });
    }

    /**
     * Only the first call's arguments are used; later calls return the existing instance and
     * ignore them.
     */
    public static DataRepository getInstance(final AppDatabase database, final AppExecutors appExecutors, Context context) {
        if (instance == null) {
            synchronized (DataRepository.class) {
                if (instance == null) {
                    instance = new DataRepository(database, appExecutors, context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null unless the name is both tracked by the cache and present on disk.
     */
    public File getCachedFile(String fileName){
        if (diskCache.contains(fileName)) {
            return diskCache.getFile(fileName);
        } else {
            return null;
        }
    }

    public DiskBasedCache getDiskCache() {
        return diskCache;
    }

    private File createCacheDir(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache directory is used instead.
        File rootCache = context.getExternalCacheDir();
        if (rootCache == null) {
            rootCache = context.getCacheDir();
        }
        File cacheDir = new File(rootCache, "pixel_cache");
        cacheDir.mkdirs();
        return cacheDir;
    }

    public void deleteById(final long rowId) {
        // The delete is queued on the disk executor, so the row may still exist when this method
        // returns.
        appExecutors.getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                database.getDrawDao().deleteById(rowId);
            }
        });
    }

    /**
     * Only a finished puzzle changes anything: its image leaves the cache and, if that frees
     * enough room, a refill job is scheduled.
     */
    public void cachePuzzle(final SavedColoring savedColoring) {
        appExecutors.getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                if (savedColoring.isFinished()){
                    diskCache.remove(savedColoring.getImageFileName());
                    // The refill runs only when at least 5 of 30 slots are free. With 25 entries,
                    // 30 - 25 = 5 and the job is scheduled; with 26 entries the result is 4 and it
                    // is not.
                    if ((30 - diskCache.getEntryCount()) >= 5){
                        Data inputData = new Data.Builder().putInt("new_puzzle_cnt", 5).build();
                        Constraints constraints = new Constraints.Builder()
                                .setRequiresBatteryNotLow(true)
                                .setRequiredNetworkType(NetworkType.UNMETERED)
                                .build();
                        OneTimeWorkRequest updateRequest = new OneTimeWorkRequest.Builder(UpdateCacheWorker.class)
                                .setInputData(inputData)
                                .setConstraints(constraints)
                                .build();
                        // The unique name ends in _update, and REPLACE drops a still-pending
                        // request of that name, so repeated finishes collapse into one job. The
                        // job runs only on an unmetered network while the battery is not low.
                        workManager.enqueueUniqueWork(UpdateCacheWorker.class.getSimpleName()+"_update", ExistingWorkPolicy.REPLACE, updateRequest);
                    }
                }
            }
        });
    }


    /**
     * Parses a semicolon-separated file whose first line is a header. Each later row holds a long,
     * a text field, three ints, two flags where 1 means true, and one more int. The parsed rows
     * are then merged and saved on the disk executor.
     */
    private void importPuzzlesCsv(byte[] fileData){
        BufferedReader br = new BufferedReader(new StringReader(new String(fileData)));
        String line = "";
        final List<SavedColoring> puzzles = new ArrayList<>();
        int lineCnt = 1;
        try {
            while ((line = br.readLine()) != null) {
                if (lineCnt!=1){
                    // The -1 limit keeps trailing empty fields, so a row with all seven separators
                    // but empty last fields still has 8 entries, and those empty fields become 0
                    // or false. A non-numeric field throws NumberFormatException, which the
                    // IOException handler does not catch.
                    String[] row = line.split(";", -1);
                    SavedColoring puzzle = new SavedColoring(null,
                            Long.parseLong(row[0]),
                            row[1],
                            TextUtils.isEmpty(row[2]) ? 0 : Integer.parseInt(row[2]),
                            TextUtils.isEmpty(row[3]) ? 0 : Integer.parseInt(row[3]),
                            TextUtils.isEmpty(row[4]) ? 0 : Integer.parseInt(row[4]),
                            !TextUtils.isEmpty(row[5]) && Integer.parseInt(row[5])==1,
                            !TextUtils.isEmpty(row[6]) && Integer.parseInt(row[6])==1,
                            TextUtils.isEmpty(row[7]) ? 0 : Integer.parseInt(row[7]));
                    puzzles.add(puzzle);
                }
                lineCnt++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty or header-only file schedules nothing.
        if (puzzles.size()>0){
            appExecutors.getDiskIO().execute(new Runnable() {
                @Override
                public void run() {
                    // Every stored row is compared with every imported row.
                    for (SavedColoring puzzle : database.getDrawDao().loadAll()){
                        for (SavedColoring updatePuzzle : puzzles){
                            // Zero-pads the number to seven digits, so 42 becomes "0000042.bmp".
                            String fileName = String.format("%7s", String.valueOf(updatePuzzle.getNumber())).replace(' ','0')+".bmp";
                            // A stored row matches when its name equals that file name or its
                            // number equals the imported number. On a match, the import takes the
                            // stored row id and copies the data, last-modified time, lock,
                            // favorite, columns and offset, so insertAll receives the existing id
                            // instead of null.
                            if ((!TextUtils.isEmpty(puzzle.getName()) && puzzle.getName().equals(fileName)) || puzzle.getNumber()==updatePuzzle.getNumber()){
                                updatePuzzle.rowId = puzzle.getRowId();
                                updatePuzzle.setData(puzzle.getData());
                                updatePuzzle.setLastModified(puzzle.getLastModified());
                                updatePuzzle.setLocked(puzzle.isLocked());
                                updatePuzzle.setFavorite(puzzle.isFavorite());
                                updatePuzzle.setColumns(puzzle.getColumns());
                                updatePuzzle.setOffset(puzzle.getOffset());
                            }
                        }
                    }
                    database.getDrawDao().insertAll(puzzles);
                    int cnt = puzzles.size();
                    // The worker receives the number of imported rows as its download count.
                    Data inputData = new Data.Builder().putInt("new_puzzle_cnt", cnt).build();
                    Constraints constraints = new Constraints.Builder()
                            .setRequiresBatteryNotLow(true)
                            .setRequiredNetworkType(NetworkType.UNMETERED)
                            .build();
                    // The job starts no sooner than 10 seconds after it is enqueued, and only on
                    // an unmetered network while the battery is not low.
                    OneTimeWorkRequest updateRequest = new OneTimeWorkRequest.Builder(UpdateCacheWorker.class)
                            .setInputData(inputData)
                            .setConstraints(constraints)
                            .setInitialDelay(10L, TimeUnit.SECONDS)
                            .build();
                    // The guard above ensures the list is non-empty here, so APPEND is chosen:
                    // this request queues behind any pending work named UpdateCacheWorker instead
                    // of replacing it.
                    ExistingWorkPolicy updatePolicy = puzzles.size()==0 ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.APPEND;
                    workManager.enqueueUniqueWork(UpdateCacheWorker.class.getSimpleName(),updatePolicy, updateRequest);
                }
            });
        }

    }

    public void downloadTemplateData(){
        appExecutors.getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                // The request starts from the network executor, but its success callback runs on
                // the main thread. Parsing happens there before the database work moves to the
                // disk executor; a failure is only printed.
                storageRef.child("templates/data.csv")
                        .getBytes(maxDownloadSize)
                        .addOnSuccessListener(appExecutors.getMainThread(), new OnSuccessListener<byte[]>() {
                            @Override
                            public void onSuccess(byte[] fileData) {
                                importPuzzlesCsv(fileData);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                exception.printStackTrace();
                            }
                        });
            }
        });
    }

    public LiveData<List<AdBanner>> getBannerList(){
        // The LiveData is returned at once with no value. It is filled later on the main thread,
        // as setValue requires, and it stays empty if the download fails.
        final MutableLiveData<List<AdBanner>> bannerList = new MediatorLiveData<>();
        appExecutors.getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                storageRef.child("banner/ad_list.txt")
                        .getBytes(maxDownloadSize)
                        .addOnSuccessListener(appExecutors.getMainThread(), new OnSuccessListener<byte[]>() {
                            @Override
                            public void onSuccess(byte[] fileData) {
                                BufferedReader br = new BufferedReader(new StringReader(new String(fileData)));
                                String line = "";
                                List<AdBanner> banners = new ArrayList<>();
                                int lineCnt = 1;
                                try {
                                    while ((line = br.readLine()) != null) {
                                        if (lineCnt!=1){
                                            String[] row = line.split(";", -1);
                                            // Each data row needs at least three ";"-separated
                                            // fields, which are passed in order to AdBanner.
                                            banners.add(new AdBanner(row[0], row[1], row[2]));
                                        }
                                        lineCnt++;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                bannerList.setValue(banners);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                exception.printStackTrace();
                            }
                        });
            }
        });
        return bannerList;
    }

    public void checkForUpdates(){
        appExecutors.getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                // The stored row count is taken as the last puzzle number already imported, so
                // updates start at count + 1.
                final int lastPuzzleNumber = database.getDrawDao().count();
                appExecutors.getNetworkIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        storageRef.child("templates/update_index.txt")
                                .getBytes(maxDownloadSize)
                                .addOnSuccessListener(appExecutors.getNetworkIO(), new OnSuccessListener<byte[]>() {
                                    @Override
                                    public void onSuccess(byte[] fileData) {
                                        // The file body must be a bare integer. Whitespace or a
                                        // newline around it is trimmed first.
                                        int updateNumber = Integer.parseInt(new String(fileData).trim());
                                        int i = 1;
                                        // Fetches every update file after the stored count, up to
                                        // the index. For example, count 120 and index 122 load
                                        // UPD0000121.csv, then UPD0000122.csv; an index at or
                                        // below the count fetches nothing.
                                        while (updateNumber >= (lastPuzzleNumber + i)){
                                            String name = "UPD"+String.format("%7s", String.valueOf(lastPuzzleNumber + i)).replace(' ','0')+".csv";
                                            Task<byte[]> task = storageRef.child("templates/"+name)
                                                    .getBytes(maxDownloadSize)
                                                    .addOnSuccessListener(appExecutors.getMainThread(), new OnSuccessListener<byte[]>() {
                                                        @Override
                                                        public void onSuccess(byte[] fileData) {
                                                            importPuzzlesCsv(fileData);
                                                        }
                                                    });
                                            i++;
                                            try {
                                                // Waits for each download before starting the next,
                                                // so files are fetched in number order. A failed
                                                // download surfaces as ExecutionException, is
                                                // printed, and the loop moves on. The import itself
                                                // is posted to the main thread and may run after the
                                                // wait returns.
                                                Tasks.await(task);
                                            } catch (ExecutionException e) {
                                                e.printStackTrace();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            Log.d("UpdateFromServer", name);
                                        }
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception exception) {
                                        exception.printStackTrace();
                                    }
                                });
                    }
                });
            }
        });


    }

    public StorageReference getTemplatesRef(){
        return storageRef.child("templates/");
    }

    public List<SavedColoring> getPuzzles(int limit) {
        return database.getDrawDao().getByLevel(limit);
    }

    /**
     * WorkManager creates this worker through its (Context, WorkerParameters) constructor. The
     * worker therefore reaches the repository through the singletons, creating them if the process
     * was started just for this job.
     */
    public static final class UpdateCacheWorker extends Worker {

        private final DataRepository repository;
        public UpdateCacheWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
            repository = DataRepository.getInstance(AppDatabase.getInstance(context),AppExecutors.getInstance(),context);
        }

        @Override
        public ListenableWorker.Result doWork() {
            // A missing input gives 0.
            int newPuzzlesCnt = getInputData().getInt("new_puzzle_cnt", 0);
            // Decide how many templates to download in this run
            if (newPuzzlesCnt<=10 && repository.getDiskCache().getEntryCount()!=0){
                if (repository.getDiskCache().getEntryCount()>0){
                    int missing = 30 - repository.getDiskCache().getEntryCount();
                    if (newPuzzlesCnt<missing){
                        newPuzzlesCnt = 5;
                        if (missing<=5){
                            newPuzzlesCnt = missing;
                        }
                    }
                }
            } else {
                newPuzzlesCnt = 10;
            }
            int downloadCntProgress = 0;
            // Walks up to 30 puzzles from the database and starts a download for each one whose
            // image is not cached.
            for (SavedColoring puzzle : repository.getPuzzles(30)) {
                // The remote name is the seven-digit padded number, while the local target uses
                // the puzzle's image file name.
                String fileName = String.format("%7s", String.valueOf(puzzle.getNumber())).replace(' ','0')+".bmp";
                StorageReference puzzleRef = repository.getTemplatesRef().child(fileName);
                if (!repository.getDiskCache().contains(puzzle.getImageFileName())){
                    final File target = repository.getDiskCache().getFile(puzzle.getImageFileName());
                    // getFile writes into the cache directory asynchronously, and listeners added
                    // without an executor run on the main thread.
                    puzzleRef.getFile(target)
                            .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                    // Registering the finished file may evict other entries
                                    // through pruneIfNeeded.
                                    repository.getDiskCache().addFile(target);
                                    Log.d("UpdateCacheWorker", target.getName());
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception exception) {
                                    // A failed transfer can leave a partial file; it is removed so
                                    // initialize does not count it later.
                                    if (target.exists()){
                                        target.delete();
                                    }
                                }
                            });
                    // The counter tracks downloads started, not finished. With a limit of 0, the
                    // check comes after the first start, so one file is still fetched.
                    downloadCntProgress++;
                    if (downloadCntProgress>=newPuzzlesCnt){
                        break;
                    }
                }
            }
            // Reports success as soon as the downloads have started; their results arrive after
            // doWork returns.
            return ListenableWorker.Result.success();
        }
    }
}
