// In-memory stand-in for Realm, not Realm: the store behind one Realm file path. The Realm file
// format is not rebuilt. A store exists once its file exists on disk; the file itself only holds
// the marker line below (the plainest store, an empty one, as in assets/InitialData.realm). The
// tables and the schema version are kept in memory, in a static map keyed by the absolute path, so
// every Realm instance on the same path in this JVM sees the same data. One write transaction at a
// time: the write lock is held from beginWrite to commitWrite or rollbackWrite, and a rollback puts
// back the rows and values saved when the transaction began.
package io.realm.internal;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Store {

    public static final String MARKER = "in-memory Realm stand-in store";
    public static final long UNVERSIONED = -1;

    private static final Map<String, Store> stores = new HashMap<String, Store>();

    private final String path;
    private final Map<String, Table> tables = new LinkedHashMap<String, Table>();
    private long version = UNVERSIONED;
    private final ReentrantLock writeLock = new ReentrantLock();

    // Saved by beginWrite: per table its columns, rows and a copy of every row's values.
    private Map<Table, Object[]> saved;
    private long savedVersion;

    private Store(String path) {
        this.path = path;
    }

    /**
     * The store at this path. A missing file is created (holding the marker) with an empty store;
     * an existing file must hold the marker, and opens the store kept in memory for it, or an empty
     * one.
     */
    public static synchronized Store open(String path) {
        File file = new File(path);
        Store store = stores.get(path);
        try {
            if (!file.exists()) {
                Files.write(file.toPath(), (MARKER + "\n").getBytes(StandardCharsets.UTF_8));
                store = null;
            } else if (store == null) {
                String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                if (!content.trim().equals(MARKER)) {
                    throw new IllegalStateException(path + " is not a store of the in-memory Realm stand-in");
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (store == null) {
            store = new Store(path);
            stores.put(path, store);
        }
        return store;
    }

    /**
     * Drops the store and deletes its file. False when the file is there and cannot be deleted.
     */
    public static synchronized boolean delete(String path) {
        stores.remove(path);
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    public String getPath() {
        return path;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    synchronized boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    synchronized Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(this, name);
            tables.put(name, table);
        }
        return table;
    }

    synchronized Collection<Table> getTables() {
        return new ArrayList<Table>(tables.values());
    }

    /**
     * True when the calling thread is in this store's write transaction.
     */
    public boolean isInWrite() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkWrite() {
        if (!isInWrite()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * Waits until no other thread is writing, then saves the current state.
     */
    public void beginWrite() {
        writeLock.lock();
        saved = new HashMap<Table, Object[]>();
        for (Table table : getTables()) {
            List<List<Object>> values = new ArrayList<List<Object>>();
            for (Row row : table.rows) {
                values.add(copyCells(row.cells));
            }
            saved.put(table, new Object[]{new ArrayList<Table.Column>(table.columns), new ArrayList<Row>(table.rows), values});
        }
        savedVersion = version;
    }

    public void commitWrite() {
        saved = null;
        writeLock.unlock();
    }

    /**
     * Puts back the saved state: rows added since are detached, deleted rows come back with their
     * values and links. Tables created since stay, empty.
     */
    @SuppressWarnings("unchecked")
    public void rollbackWrite() {
        for (Table table : getTables()) {
            for (Row row : table.rows) {
                row.attached = false;
            }
            Object[] state = saved.get(table);
            if (state == null) {
                table.rows = new ArrayList<Row>();
                continue;
            }
            table.columns = (List<Table.Column>) state[0];
            table.rows = (List<Row>) state[1];
            List<List<Object>> values = (List<List<Object>>) state[2];
            for (int i = 0; i < table.rows.size(); i++) {
                Row row = table.rows.get(i);
                row.cells = values.get(i);
                row.index = i;
                row.attached = true;
            }
        }
        version = savedVersion;
        saved = null;
        writeLock.unlock();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> copyCells(List<Object> cells) {
        List<Object> copy = new ArrayList<Object>(cells.size());
        for (Object cell : cells) {
            copy.add(cell instanceof List ? new ArrayList<Row>((List<Row>) cell) : cell);
        }
        return copy;
    }
}
