package com.google.firebase.storage;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for Firebase Storage, which no registry here serves. It serves the files of a folder on
 * this machine, named by the system property "storage.dir" or else the environment variable
 * STORAGE_DIR (default: ./storage). A gs://bucket/path URL maps to path inside that folder,
 * whatever the bucket.
 */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    /** Reads and copies run off the calling thread, as the service's downloads do. */
    static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "storage-stand-in");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    public StorageReference getReferenceFromUrl(String url) {
        if (!url.startsWith("gs://")) {
            throw new IllegalArgumentException("Not a gs:// URL: " + url);
        }
        int slash = url.indexOf('/', "gs://".length());
        return new StorageReference(slash < 0 ? "" : url.substring(slash + 1));
    }

    static File root() {
        String dir = System.getProperty("storage.dir");
        if (dir == null) {
            dir = System.getenv("STORAGE_DIR");
        }
        return new File(dir != null ? dir : "storage");
    }
}
