// In-memory stand-in for Realm (io.realm.RealmConfiguration), not Realm: the file path (in the
// app's files directory) and the schema version of a Realm.
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {

    private final String path;
    private final long schemaVersion;

    private RealmConfiguration(Builder builder) {
        this.path = new File(builder.folder, builder.fileName).getAbsolutePath();
        this.schemaVersion = builder.schemaVersion;
    }

    public String getPath() {
        return path;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public static class Builder {
        private final File folder;
        private String fileName = "default.realm";
        private long schemaVersion = 0;

        public Builder(Context context) {
            this.folder = context.getFilesDir();
        }

        /**
         * Unlike Realm, a null or empty name is not refused here.
         */
        public Builder name(String filename) {
            this.fileName = filename;
            return this;
        }

        /**
         * Unlike Realm, a negative version is not refused here.
         */
        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
