package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for Firebase Storage's reference to one object: a path inside the folder that
 * FirebaseStorage serves.
 */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = path.isEmpty() ? pathString : path + "/" + pathString;
        return new StorageReference(joined.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    /** Fails with an exception when the object is missing or larger than the limit. */
    public Task<byte[]> getBytes(final long maxDownloadSizeBytes) {
        final TaskCompletionSource<byte[]> source = new TaskCompletionSource<>();
        FirebaseStorage.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = existingFile();
                    if (file.length() > maxDownloadSizeBytes) {
                        throw new IOException("Object " + path + " exceeds the download limit of "
                                + maxDownloadSizeBytes + " bytes.");
                    }
                    source.setResult(Files.readAllBytes(file.toPath()));
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    public FileDownloadTask getFile(final File destination) {
        final FileDownloadTask task = new FileDownloadTask();
        FirebaseStorage.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = existingFile();
                    Files.copy(file.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    task.source.setResult(new FileDownloadTask.TaskSnapshot());
                } catch (Exception e) {
                    task.source.setException(e);
                }
            }
        });
        return task;
    }

    private File existingFile() throws FileNotFoundException {
        File file = new File(FirebaseStorage.root(), path);
        if (!file.isFile()) {
            throw new FileNotFoundException("Object does not exist at location: " + path);
        }
        return file;
    }

    @Override
    public boolean equals(Object other) {
        // Every reference prints the same fixed bucket, and equals compares paths only, so
        // references to one path in different buckets are equal here, unlike Firebase Storage,
        // which includes the real bucket in both.
        return other instanceof StorageReference && ((StorageReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "gs://stand-in/" + path;
    }
}
