/*
 * Tracks the files in one directory as a size-bounded cache keyed by file name. initialize scans
 * the directory once to build the entry map and the running byte total. addFile records a file
 * already written there and evicts entries once the total reaches the limit, and remove deletes
 * one file. The entry map and currentSize are the state these methods share.
 */
package com.velrara.draw.coloring;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DiskBasedCache {

    private final CacheDirProvider dirProvider;

    /**
     * Iterates in insertion order (access order is off), with room for 30 entries before resizing.
     */
    private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>(30, 0.75f, false);

    private long currentSize = 0;

    private final int maxSize;

    public interface CacheDirProvider {
        File getCacheDir();
    }

    static class Entry {

        final String name;

        long size;

        private Entry(String name) {
            this.name = name;
        }
    }

    public DiskBasedCache(final File dir, int maxCacheSizeInBytes) {
        this.dirProvider = new CacheDirProvider() {
            @Override
            public File getCacheDir() {
                return dir;
            }
        };
        this.maxSize = maxCacheSizeInBytes;
    }

    public DiskBasedCache(final File rootDirectory) {
        // The default limit is 6 × 1024 × 1024 = 6,291,456 bytes.
        this(rootDirectory, 6 * 1024 * 1024);
    }

    /**
     * Initializes the DiskBasedCache by scanning for all files currently in the specified root
     * directory. Creates the root directory if necessary.
     */
    public synchronized void initialize() {
        File rootDirectory = dirProvider.getCacheDir();
        // A missing directory is created and there is nothing to scan, so the method returns
        // early.
        if (!rootDirectory.exists()) {
            if (!rootDirectory.mkdirs()) {
                Log.d("DiskBasedCache", "Unable to create cache dir");
            }
            return;
        }
        File[] files = rootDirectory.listFiles();
        // listFiles returns null on an I/O error or when the path is not a directory.
        if (files == null) {
            return;
        }
        // Files are recorded without pruning, so an oversized directory is trimmed only at the
        // next addFile.
        for (File file : files) {
            long size = file.length();
            Entry entry = new Entry(file.getName());
            entry.size = size;
            putEntry(entry.name, entry);
        }
    }

    public synchronized void addFile(File fileToAdd){
        long size = fileToAdd.length();
        Entry entry = new Entry(fileToAdd.getName());
        entry.size = size;
        putEntry(entry.name, entry);
        pruneIfNeeded();
    }

    /**
     * The map entry is dropped even when the file cannot be deleted.
     */
    public synchronized void remove(String key) {
        File file = getFile(key);
        boolean deleted = file.delete();
        removeEntry(key);
        if (!deleted) {
            Log.d("DiskBasedCache","Could not delete cache entry");
        }
    }

    public File getFile(String key) {
        return new File(dirProvider.getCacheDir(), getFileName(key));
    }

    /**
     * The key is used unchanged as the file name.
     */
    private String getFileName(String key) {
        return key;
    }

    private void pruneIfNeeded() {
        // Pruning starts only once the total reaches or exceeds the limit.
        if (currentSize < maxSize) {
            return;
        }

        // Evict entries in ascending order of their names
        List<String> keys = new ArrayList<>(entries.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                return first.compareTo(second);
            }
        });
        // Evicts entries in ascending string order, for example "0000007.bmp" before
        // "0000012.bmp", until the total drops below 90% of the limit (5,662,310.4 bytes for the
        // default). When a file cannot be deleted, its entry is removed but its size stays
        // counted.
        for (String key : keys) {
            Entry e = entries.get(key);
            File file = getFile(e.name);
            boolean deleted = file.delete();
            if (deleted) {
                currentSize -= e.size;
            } else {
                Log.d("DiskBasedCache","Could not delete cache entry");
            }
            entries.remove(key);

            if (currentSize < maxSize * 0.9f) {
                break;
            }
        }
    }

    private void putEntry(String key, Entry entry) {
        // Replacing a key adjusts the total by the size difference, so an entry going from 100 to
        // 150 bytes adds 50.
        if (!entries.containsKey(key)) {
            currentSize += entry.size;
        } else {
            Entry oldEntry = entries.get(key);
            currentSize += (entry.size - oldEntry.size);
        }
        entries.put(key, entry);
    }

    public boolean contains(String key) {
        // Both the map entry and the file on disk must exist.
        if (entries.containsKey(key)) {
            return getFile(key).exists();
        }
        return false;
    }

    private void removeEntry(String key) {
        Entry entry = entries.remove(key);
        if (entry != null) {
            currentSize -= entry.size;
        }
    }

    public int getEntryCount(){
        return entries.size();
    }
}
