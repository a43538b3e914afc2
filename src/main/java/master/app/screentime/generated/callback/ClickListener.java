package master.app.screentime.generated.callback;

import android.view.View;

/** Click callback of the bindings: passes its source id to the binding, which dispatches it. */
public final class ClickListener implements View.OnClickListener {

    /**
     * One handler can serve many views; sourceId says which one was clicked.
     */
    public interface ClickHandler {
        void onClick(int sourceId, View view);
    }

    private final ClickHandler handler;
    private final int sourceId;

    public ClickListener(ClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        // The view is passed along as well as the id.
        handler.onClick(sourceId, view);
    }
}
