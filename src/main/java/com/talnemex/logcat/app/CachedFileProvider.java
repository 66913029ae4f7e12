/*
 * Serves files from the app's cache directory, read-only, through content URIs under the authority
 * named by the logcat_provider_id string. onCreate builds a matcher that accepts a single path
 * segment, and openFile maps that segment to a file name in the cache directory. The other
 * operations return null or zero. LogSender builds its attachment URI with getAuthority, so both
 * sides use the same authority.
 */
package com.talnemex.logcat.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.talnemex.logcat.R;
import com.talnemex.utils.LogTv;

import java.io.File;
import java.io.FileNotFoundException;

public class CachedFileProvider extends ContentProvider {


    /**
     * Set in onCreate; openFile depends on onCreate having run with a context.
     */
    private UriMatcher mUriMatcher;

    @Override
    public boolean onCreate() {

        final Context context = getContext();
        if (context == null) {
            // Without a context the provider reports failed creation and the matcher stays unset.
            return false;
        }

        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String auth = getAuthority(context);

        // Creates a URI we process with the provider.
        mUriMatcher.addURI(auth, "*", 1);

        return true;
    }

    /**
     * Shared with LogSender so the URI it builds matches the one this provider registers.
     */
    public static String getAuthority(Context context) {
        return context.getString(R.string.logcat_provider_id);
    }

    @Override
    public int delete(Uri uri, String s, String[] as) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        return null;
    }


    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

        LogTv.v(this, "Called with uri: '" + uri + "'." + uri.getLastPathSegment());
        // Check incoming Uri against the matcher
        switch (mUriMatcher.match(uri)) {

            case 1: {
                // getLastPathSegment returns the decoded segment, so an encoded separator such as
                // "%2F" shows up here as "/" and is rejected below.
                final String name = uri.getLastPathSegment();
                // Only plain file names inside the cache directory are served
                if (name != null && name.contains(File.separator)) {
                    LogTv.v(this, "Unsupported uri: '" + uri + "'.");
                    throw new FileNotFoundException("Unsupported uri: " + uri.toString());
                }
                if (getContext() != null) {
                    // For example, ".../logcat.zip" opens the file logcat.zip in the cache
                    // directory; a missing file makes ParcelFileDescriptor.open throw
                    // FileNotFoundException. The mode argument is not used.
                    final String location = getContext().getCacheDir() + File.separator + name;
                    final File file = new File(location);

                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }
                // With no context, null is returned instead of a descriptor.
                return null;
            }

            default:
                LogTv.v(this, "Unsupported uri: '" + uri + "'.");
                // URIs with no path segment or with several segments end up here.
                throw new FileNotFoundException("Unsupported uri: " + uri.toString());
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String s, String[] as) {
        return 0;
    }
}
