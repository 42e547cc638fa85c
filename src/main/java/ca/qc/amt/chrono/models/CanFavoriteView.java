/*
 * Contract for views that expose and accept a favorite flag.
 */
package ca.qc.amt.chrono.models;

public interface CanFavoriteView {
    Boolean isFavorite();
    void setFavorite(Boolean isFavorite);
}
