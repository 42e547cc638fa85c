package ca.qc.amt.chrono.Enums;

/**
 * Enum permettant d'associer les differents statuts d'authentification
 * avec l'appel d'API REST
 */
public enum AuthStatus {
    LoginFailed,
    LoginSucceed,
    AccountLocked,
    AuthApiError,
    AuthWaitingActivation
}
