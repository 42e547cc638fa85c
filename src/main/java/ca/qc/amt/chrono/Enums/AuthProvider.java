package ca.qc.amt.chrono.Enums;

/**
 * Enum utile pour l'authentification via l'API
 */
public enum AuthProvider {
    LDAP,
    CRM
}
