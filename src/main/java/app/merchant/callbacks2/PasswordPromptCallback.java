package app.merchant.callbacks2;

/** The password prompt reports to its host: cancelled, or the entered password to check. */
public interface PasswordPromptCallback {
    void onPasswordCancelled();

    void onPasswordEntered(String password);
}
