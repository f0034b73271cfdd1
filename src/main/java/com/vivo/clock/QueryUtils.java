/*
 * Runs a content provider query by acquiring an unstable provider through hidden ContentResolver
 * methods found by reflection. It builds the query arguments with createSqlQueryBundle and then
 * calls the provider's own query method. Whenever one of the needed reflective pieces is missing,
 * it falls back to the public ContentResolver.query. Once a provider has been acquired, the
 * finally block releases it on every return path, including the fallbacks inside the try.
 */
package com.vivo.clock;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.evmerel.theme.util.ReflectionUtils;
import com.example.vivotest.ThemeHelper;

import java.lang.reflect.Method;

public class QueryUtils {
    public static Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Context ctx = ThemeHelper.getInstance();
        ContentResolver cr = ctx.getContentResolver();

        Method acquireUnstableProviderMethod = ReflectionUtils.maybeGetMethod(cr.getClass(), "acquireUnstableProvider", Uri.class);
        // When no provider comes back, the public query path is used and nothing needs releasing.
        IContentProvider iContentProvider = (IContentProvider) ReflectionUtils.invoke(acquireUnstableProviderMethod, cr, url);
        if (iContentProvider == null) {
            Log.e("QueryUtils", "fail to acquire unstable provider. use default query");
            return cr.query(url, projection, selection, selectionArgs, sortOrder);
        }

        try {
            Class ICancellationSignal = ReflectionUtils.maybeForName("android.os.ICancellationSignal");
            if (ICancellationSignal == null) {
                return cr.query(url, projection, selection, selectionArgs, sortOrder);
            }

            Method getPackageNameMethod = ReflectionUtils.maybeGetMethod(cr.getClass(), "getPackageName");
            // The caller package name becomes the first argument of the provider query.
            String pkgName = (String) ReflectionUtils.invoke(getPackageNameMethod, cr);

            Method createSqlQueryBundleMethod = ReflectionUtils.maybeGetMethod(cr.getClass(), "createSqlQueryBundle", String.class, String[].class, String.class);
            if (createSqlQueryBundleMethod == null) {
                return cr.query(url, projection, selection, selectionArgs, sortOrder);
            }

            Bundle queryArgs = (Bundle) ReflectionUtils.invoke(createSqlQueryBundleMethod, cr, selection, selectionArgs, sortOrder);

            // The parameter list ends with the ICancellationSignal class loaded above, so the
            // lookup needs that hidden type; null is passed for it in the call.
            Method queryMethod = ReflectionUtils.maybeGetMethod(iContentProvider.getClass(), "query", String.class, Uri.class, String[].class, Bundle.class, ICancellationSignal);
            if (queryMethod == null) {
                return cr.query(url, projection, selection, selectionArgs, sortOrder);
            }

            Cursor cursor = (Cursor) ReflectionUtils.invoke(queryMethod, iContentProvider, pkgName, url, projection, queryArgs, null);

            if (cursor == null) {
                // A null cursor is returned as is, with no fallback to the public query.
                return null;
            }
            // Calling getCount() makes the cursor run its query while the provider is still held,
            // before the finally block releases it.
            cursor.getCount();

            return cursor;
        } finally {
            // This also runs after the fallback returns inside the try.
            Method releaseUnstableProviderMethod = ReflectionUtils.maybeGetMethod(cr.getClass(), "releaseUnstableProvider", IContentProvider.class);
            ReflectionUtils.invoke(releaseUnstableProviderMethod, cr, iContentProvider);
        }
    }
}
