package master.app.screentime.generated.callback;

import android.view.View;

/**
 * Click callback of the bindings: passes its source id to the binding, which dispatches it.
 * The bindings implement the handler under one of three method names, so the handler declares all three.
 */
public final class ClickListener implements View.OnClickListener {

    public interface Listener {
        void onClick(int sourceId, View view);
    }

    public interface ClickHandler {
        default void onClick(int sourceId, View view) {
        }

        default void onCallbackClick(int sourceId, View view) {
        }

        default void _internalCallbackOnClick(int sourceId, View view) {
        }
    }

    private final Listener listener;
    private final ClickHandler handler;
    private final int sourceId;

    public ClickListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.handler = null;
        this.sourceId = sourceId;
    }

    public ClickListener(ClickHandler handler, int sourceId) {
        this.listener = null;
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(sourceId, view);
        } else {
            handler.onClick(sourceId, view);
            handler.onCallbackClick(sourceId, view);
            handler._internalCallbackOnClick(sourceId, view);
        }
    }
}
