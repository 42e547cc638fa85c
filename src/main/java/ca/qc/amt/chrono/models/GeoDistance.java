package ca.qc.amt.chrono.models;

/**
 * Classe utilitaire pour le calcul de distances sur la terre.
 */
public class GeoDistance {

    /**
     * Rayon moyen de la terre en mètres.
     */
    private static final double RAYON_TERRE_METRES = 6371000;

    /**
     * Distance à vol d'oiseau (formule de haversine) entre deux points.
     * @param lat1 Latitude du premier point, en degrés
     * @param lon1 Longitude du premier point, en degrés
     * @param lat2 Latitude du second point, en degrés
     * @param lon2 Longitude du second point, en degrés
     * @return la distance arrondie en mètres
     */
    public static long getDistanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return Math.round(RAYON_TERRE_METRES * c);
    }
}
