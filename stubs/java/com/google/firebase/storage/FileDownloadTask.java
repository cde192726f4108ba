package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's FileDownloadTask: copies an object into a local file.
 */
public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    public static class TaskSnapshot {
    }
}
