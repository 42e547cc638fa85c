/*
 * Groups the callback interfaces that ApiService hands to its background tasks, one for each kind
 * of request, each reporting that request's outcome to the caller.
 */
package ca.qc.amt.chrono.models;

import ca.qc.amt.chrono.Enums.AuthStatus;

import java.util.ArrayList;

/**
 * Class qui contient toutes les interfaces contenant le callback asynchrone des
 * methodes dans l'ApiService
 */
public final class ApiServiceCompletion {
    public interface AuthCompletion {
        public void authCompleted(AuthStatus loginStatus, String crmID);
    }

    public interface SecretQuestionListCompletion {
        public void secretQuestionListFetched(ArrayList<SecretQuestion> questions);
    }

    public interface UsernameValidationCompletion {
        public void checkForUsernameCompleted(boolean doesExist, boolean sendServiceError);
    }

    public interface AccountWasPreviouslyCreatedCompletion {
        public void checkForAccountExistanceCompleted(boolean doesExist, boolean sendServiceError);
    }

    public interface AccountCreationCompletion {
        public void accountCreated(boolean wasCreated, boolean hasError);
    }

    /**
     * Callers compare resultCode with HTTP status codes; TrainHourActivity checks 200 and 412.
     */
    public interface CreateAlertCompletion {
        public void alertCreated(int resultCode);
    }

    public interface DeleteAlertCompletion {
        public void alertDeleted(int resultCode);
    }

    /**
     * The PostCheckMessageCompletion given to checkForAppMessage comes back here, so the receiver
     * can report after the message whether the activity should continue.
     */
    public interface CheckAppMessageCompletion {
        public void messageReceived(int resultCode, String title, String message, boolean forceUpgrade, PostCheckMessageCompletion postCheckMessageCompletion);
    }

    public interface PostCheckMessageCompletion {
        public void shouldContinueAfterMessage(boolean shouldContinueActivity);
    }

    public interface SavePreferenceCompletion {
        public void saveCompletion();
    }
}
