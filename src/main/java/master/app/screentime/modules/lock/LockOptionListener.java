/*
 * Callbacks reporting, by option index, whether a lock option was selected or cancelled.
 */
package master.app.screentime.modules.lock;

public interface LockOptionListener {
    void onOptionCancelled(int index);
    void onOptionSelected(int index);
}
