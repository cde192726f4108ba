package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's FileDownloadTask: the task of StorageReference.getFile, which
 * copies the object into a local file; it completes when the copy is done.
 */
public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    public static class TaskSnapshot {
    }
}
