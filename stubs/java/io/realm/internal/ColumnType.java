// In-memory stand-in for Realm (io.realm.internal.ColumnType), not Realm: the column kinds the
// generated proxies and ModelMigration use.
package io.realm.internal;

public enum ColumnType {
    BOOLEAN,
    INTEGER,
    DOUBLE,
    STRING,
    DATE,
    LINK,
    LINK_LIST
}
