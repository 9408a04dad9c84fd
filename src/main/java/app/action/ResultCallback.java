package app.action;

import app.binding.DetailContentBinding;

/**
 * Refresh-failure listener; kind 11 (the only kind the app builds) is the detail panel's refresh
 * button: enabled again with its own text, the error under the panel.
 */
public final class ResultCallback implements RefreshErrorListener {
    public final int kind;
    public final Object target;

    public ResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onError(String message) {
        DetailContentBinding binding = (DetailContentBinding) this.target;
        binding.refreshButton.setEnabled(true);
        binding.refreshButton.setText("Actualizar");
        binding.historyStatus.setText(message);
        binding.historyStatus.setVisibility(0);
    }
}
