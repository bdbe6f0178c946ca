package app.modules.base.common.service.callback;

/** Told when the start-up initializers have finished. */
public interface StartupCallback {
    void onFinish();
}
