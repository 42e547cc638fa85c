/*
 * Plain holder that pairs a train id with a departure value.
 */
package ca.qc.amt.chrono.models;

/**
 * POJO
 */
public class Departure {
    public int trainId;
    public int departure;
}
