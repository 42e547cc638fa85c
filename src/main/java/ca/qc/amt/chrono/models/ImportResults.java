/*
 * Package-private, in-memory holder for three values of an import: an isDirty flag, a
 * dateLastModified string and a jsonData string. It is not a RealmObject, so nothing here is
 * persisted.
 */
package ca.qc.amt.chrono.models;

class ImportResults {
    private boolean isDirty;
    private String dateLastModified;
    private String jsonData;

    public boolean isDirty() {
        return isDirty;
    }

    public void setIsDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }

    public String getDateLastModified() {
        return dateLastModified;
    }

    public void setDateLastModified(String dateLastModified) {
        this.dateLastModified = dateLastModified;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
