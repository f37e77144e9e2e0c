/*
 * Stand-in for Google's Instance ID service, which can't be reached here. It makes a random token
 * for each sender and scope, keeps it in the app's SharedPreferences and hands out the same token
 * until it is deleted.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {

    private static final String PREFERENCES = "InstanceID";

    private final SharedPreferences mTokens;

    private InstanceID(Context context) {
        mTokens = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = key(authorizedEntity, scope);
        String token = mTokens.getString(key, null);
        if (token == null) {
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
            mTokens.edit().putString(key, token).commit();
        }
        return token;
    }

    public void deleteToken(String authorizedEntity, String scope) throws IOException {
        mTokens.edit().remove(key(authorizedEntity, scope)).commit();
    }

    private static String key(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        return authorizedEntity + "|" + scope;
    }
}
