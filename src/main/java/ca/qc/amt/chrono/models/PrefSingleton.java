/*
 * Holds app-wide state in one lazily created instance: received alert ids, alert JSON messages, a
 * socket client, a socket-connected flag and a config-dirty flag, together with helpers over the
 * default SharedPreferences. Initialize must receive a Context before any preference helper runs,
 * because getPreferences builds the SharedPreferences from that context on first use and caches
 * it. Every write goes through an editor finished with apply, so it is stored asynchronously.
 * Strings and ints are kept under caller keys, plus the fixed keys "jsondata" and "latestMsgId".
 */
package ca.qc.amt.chrono.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;

import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONObject;

import socket.SocketIO;

/**
 * PrefSingleton<br>
 * Singleton class used to hold shared preferences<br>
 * Singleton is accessed with {@link #getInstance()}
 */

public class PrefSingleton {

    private static PrefSingleton mInstance = null;
    protected ArrayList<String> alertsReceived_;
    private Context mContext;
    private SharedPreferences mPreferences;
    public SocketIO socket;
    public boolean socketAlreadyConnected;
    public ArrayList<JSONObject> alertMessages_;
    /**
     * Kept only in memory and never written to SharedPreferences; Initialize does not reset it, so
     * it starts false.
     */
    private boolean configFilesAreDirty;

    // Private constructor mandatory with singleton pattern
    private PrefSingleton(){}

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PrefSingleton getInstance(){
        if(mInstance == null)
        {
            mInstance = new PrefSingleton();
        }
        return mInstance;
    }

    /**
     * Each call replaces both lists with empty ones and clears the connected flag, so earlier
     * alerts are dropped.
     */
    public void Initialize(Context ctxt){
        socketAlreadyConnected = false;
        mContext = ctxt;
        alertsReceived_ = new ArrayList<>();
        alertMessages_ = new ArrayList<>();

        // If the socket URL is malformed, the exception goes to Crashlytics and the socket keeps
        // its previous value, which is null on the first call.
        try {
            socket = new SocketIO(Constants.getSocketUrl());
        } catch (MalformedURLException e) {
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }
    }
    public ArrayList<String> getAlertsReceived() {
        return alertsReceived_;
    }

    /**
     * Caches the SharedPreferences on first success; until Initialize has set a Context, it logs
     * and returns null.
     */
    protected SharedPreferences getPreferences() {
        if (mPreferences == null) {
            if (mContext == null) {
                Crashlytics.getInstance().core.log("getPreferences error... preference context is null... must crash!");
                return null;
            }
            mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
        return mPreferences;
    }

    public void addAlertReceived(String alertid) {
        alertsReceived_.add(alertid);
    }


    /**
     * Save a json string in shared preferences
     * @param jsoncontent is the string to save
     */
    public void saveJSON(String jsoncontent) {
        final SharedPreferences.Editor preferencesEditor = getPreferences().edit();
        preferencesEditor.putString("jsondata", jsoncontent);
        preferencesEditor.apply();
    }

    public void writePreference(String key, String value) {
        final SharedPreferences.Editor preferencesEditor = getPreferences().edit();
        preferencesEditor.remove(key);
        preferencesEditor.putString(key, value);
        preferencesEditor.apply();
    }

    public boolean containsPreference(String key){
        return getPreferences().contains(key);
    }

    public String readPreference(String key) {
        // The fallback when nothing is stored depends on the key: "language" gives "fr", and any
        // other key gives the key itself, e.g. an unset "title" reads back as "title".
        if("language".equals(key)) return getPreferences().getString(key, "fr");
        return getPreferences().getString(key, key);
    }

    public void setLatestMessageId(int msgid) {
        writeIntPreference("latestMsgId", msgid);
    }

    public int getLatestMessageId() {
        return readIntPreference("latestMsgId");
    }

    private void writeIntPreference(String key, int value) {
        final SharedPreferences.Editor preferencesEditor = getPreferences().edit();
        preferencesEditor.remove(key);
        preferencesEditor.putInt(key, value);
        preferencesEditor.apply();
    }

    private int readIntPreference(String key) {
        // Returns -1 for an absent key, so getLatestMessageId gives -1 until setLatestMessageId
        // has been called.
        return getPreferences().getInt(key, -1);
    }

    public boolean isConfigFilesAreDirty() {
        return configFilesAreDirty;
    }

    public void setConfigFilesAreDirty(boolean configFilesAreDirty) {
        this.configFilesAreDirty = configFilesAreDirty;
    }
}
