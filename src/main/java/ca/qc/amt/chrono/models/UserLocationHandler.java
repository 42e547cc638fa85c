package ca.qc.amt.chrono.models;

/**
 * UserLocationHandler<br>
 * Interface to define callback methods being used by UserLocationListener<br>
 *
 */
public interface UserLocationHandler {

    /**
     * Method triggered when user is localized.<br>
     * @param longitude is the value of the user's longitude<br>
     * @param latitude is the value of the user's latitude<br>
     */
    void userLocated(double longitude, double latitude);

    /**
     * Method trigger if user couldn't be located.<br>
     */
    void failedToFindLocation();
}
