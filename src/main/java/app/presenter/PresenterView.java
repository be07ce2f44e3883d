/*
 * UI callbacks a presenter uses for loading state and toast messages.
 */
package app.presenter;

public interface PresenterView {

    void showLoading();

    void showToast(String message);

    void hideLoading();
}
