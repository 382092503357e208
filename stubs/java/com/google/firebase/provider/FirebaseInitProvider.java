// Stand-in for com.google.firebase.provider.FirebaseInitProvider (Firebase): a small working
// replacement here. It is the push token source: it makes this install's token once and hands it
// to the app's push service, as Firebase would after registering.
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;
import java.util.UUID;

/**
 * Runs at process start. On the first start it stores a new token in its own preferences
 * ("firebase_stub") and sends it, action "com.google.firebase.messaging.NEW_TOKEN" with extra
 * "token", to the app's service that handles "com.google.firebase.MESSAGING_EVENT".
 */
public class FirebaseInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        Context context = getContext();
        SharedPreferences prefs = context.getSharedPreferences("firebase_stub", Context.MODE_PRIVATE);
        if (prefs.getString("token", null) != null)
            return true;
        String token = UUID.randomUUID().toString();
        prefs.edit().putString("token", token).apply();

        Intent query = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (!services.isEmpty()) {
            Intent newToken = new Intent("com.google.firebase.messaging.NEW_TOKEN")
                    .setClassName(context, services.get(0).serviceInfo.name)
                    .putExtra("token", token);
            context.startService(newToken);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
