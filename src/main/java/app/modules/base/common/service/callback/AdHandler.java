package app.modules.base.common.service.callback;

/** Told when the start-up initializers have finished. */
public interface AdHandler {
    void onFinish();
}
