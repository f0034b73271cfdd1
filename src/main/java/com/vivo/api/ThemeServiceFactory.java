package com.vivo.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one ThemeService. Callbacks run on the main thread, where the screens touch their
 * views and lists.
 */
public class ThemeServiceFactory {
    private static ThemeServiceFactory instance = null;

    private final ThemeService service;

    public static synchronized ThemeServiceFactory getInstance() {
        if (instance == null) {
            instance = new ThemeServiceFactory();
        }
        return instance;
    }

    private ThemeServiceFactory() {
        // The items hold the bitmaps the screens draw; the server sends none, and Gson cannot
        // read Bitmap's own fields, so they are left out.
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> type) {
                return type == Bitmap.class;
            }
        }).create();

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Executor mainThread = new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        };

        // Every call gives its full URL, so the base URL is never used.
        service = new Retrofit.Builder()
                .baseUrl("http://store.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(mainThread)
                .build()
                .create(ThemeService.class);
    }

    public ThemeService getService() {
        return service;
    }
}
