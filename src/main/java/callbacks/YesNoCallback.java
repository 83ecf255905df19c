/*
 * Callback with one method for each answer to a yes-or-no question.
 */
package callbacks;

public interface YesNoCallback {
    void onYes();

    void onNo();
}
