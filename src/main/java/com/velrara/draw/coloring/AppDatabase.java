/*
 * Keeps one shared Room database file named draw.db and exposes its ColoringDao. getInstance
 * builds the database on the first call, and every later call returns that same object.
 */
package com.velrara.draw.coloring;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.velrara.draw.coloring.dao.ColoringDao;

public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;

    public abstract ColoringDao getDrawDao();

    /**
     * The application context is used so the stored database does not keep the caller's Activity
     * or Service alive.
     */
    public static AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                //Check again as multiple threads can reach the above step
                if (INSTANCE == null)
                    INSTANCE = buildDatabase(context.getApplicationContext());
            }
        }
        return INSTANCE;
    }

    private static AppDatabase buildDatabase(Context appContext) {
        return Room.databaseBuilder(appContext, AppDatabase.class, "draw.db")
                .build();
    }
}
